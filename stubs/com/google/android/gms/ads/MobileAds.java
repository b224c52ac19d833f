/*
 * Stand-in for the AdMob ad network's start-up call; nothing is reached.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	public static void initialize(Context context, String applicationId) {
	}
}
