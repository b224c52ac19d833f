/*
 * Stand-in for the AppLovin ad network's interstitial: no network is reached, so no ad is ever
 * ready and the app's own fallback runs.
 */
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

public class AppLovinInterstitialAd {

	public static boolean isAdReadyToDisplay(Context context) {
		return false;
	}

	public static void show(Activity activity) {
	}
}
