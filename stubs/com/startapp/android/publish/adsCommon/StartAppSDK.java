/*
 * Stand-in for the StartApp ad network's start-up call; nothing is reached.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String appId, boolean returnAds) {
	}
}
