/*
 * Stand-in for the AppLovin ad network's start-up call; nothing is reached.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

	public static void initializeSdk(Context context) {
	}
}
