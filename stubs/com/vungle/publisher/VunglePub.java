/*
 * Stand-in for the Vungle ad network: no network is reached, so start-up fails and no ad is ever
 * playable; the app's own fallback runs.
 */
package com.vungle.publisher;

import android.content.Context;

public class VunglePub {
	private static final VunglePub instance = new VunglePub();

	public static VunglePub getInstance() {
		return instance;
	}

	public void init(Context context, String appId, String[] placements, VungleInitListener listener) {
		listener.onFailure(new IllegalStateException("no ad network here"));
	}

	public void loadAd(String placementId) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public boolean isAdPlayable(String placementId) {
		return false;
	}

	public Object getGlobalAdConfig() {
		return null;
	}

	public void playAd(String placementId, Object adConfig) {
	}
}
