/*
 * Base activity that sets up several interstitial ad SDKs, keeps them in step with the activity
 * lifecycle, and shows one ad when a subclass calls handleAds. onCreate sets up StartApp and
 * Vungle, while Chartboost and AdMob are set up only through initAds; the AD_MOB branch relies on
 * the interstitial that only initAds creates. NewAdManager decides whether an ad is shown and
 * which type comes next. If the chosen network has nothing ready, handleAdFailure tries the
 * manager's default type. The ignoreResume flag, set when an ad is shown, makes the following
 * handleAds call skip showing another.
 */
package com.zalritor.diff1.presentation;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.zalritor.diff1.infrastructure.BeanProvider;
import com.zalritor.diff1.infrastructure.GlobalDefines;
import com.zalritor.diff1.infrastructure.advertising.CrossAdManager;
import com.zalritor.diff1.infrastructure.advertising.NewAdManager;
import com.zalritor.diff1.infrastructure.advertising.NewAdManager.AD_TYPE;
import com.vungle.publisher.VunglePub;

import org.apache.commons.lang3.StringUtils;

public class AdActivity extends Activity {

	final VunglePub vunglePub = VunglePub.getInstance();
	/**
	 * Checked once in onCreate; Chartboost ads are attempted only when Google Play services report
	 * SUCCESS.
	 */
	protected boolean playServicesAvailable;

	private AdDisplayListener startAppListener;
	protected StartAppAd startAppAd;
	protected InterstitialAd interstitialAdMob;

	/**
	 * Set when an ad goes on screen and cleared by the next handleAds call, so returning from the
	 * ad does not trigger another one straight away.
	 */
	protected boolean ignoreResume;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		playServicesAvailable = (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS);

		initInApp();
		initVungle();
	}

	private void initVungle() {
		vunglePub.loadAd(GlobalDefines.getVunglePlacementID(this));
	}

	protected void initAds() {

		initChartBoost();

		initAdMob();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Chartboost.onStart(this);

		// Caches the Home Screen interstitial on each start so that displayAd can find one ready.
		Chartboost.cacheInterstitial("Home Screen");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each resume asks both loaders to refresh, so cross-promotion data and ad settings are
		// fetched again in the background.
		BeanProvider.crossAdLoader().updateIfNecessary();
		BeanProvider.newSettingsLoader().updateIfNecessary();

		Chartboost.onResume(this);

		vunglePub.onResume();

		// Registered here and unregistered in onPause, so sticky events are delivered only while
		// the activity is in the foreground.
		BeanProvider.eventBus().registerSticky(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		Chartboost.onPause(this);
		vunglePub.onPause();
		BeanProvider.eventBus().unregister(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		Chartboost.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Chartboost.onDestroy(this);
	}

	/**
	 * Example: after an AdMob ad is shown, ignoreResume is true. The next call clears it without
	 * showing anything, and the call after that may show an ad again.
	 */
	protected void handleAds() {
		if(ignoreResume) {
			ignoreResume = false;
		} else {
			displayAd();
		}
	}

	private void displayAd() {
		NewAdManager adManager = BeanProvider.newAdManager();
		if(adManager.shouldDisplayAdsGlobal()) {
			AD_TYPE adType = adManager.getNextAdType();
			Log.e("Displaying ad", adType.toString());
			displayAd(adType);
		}
	}

	private void displayAd(AD_TYPE adType) {
		switch(adType) {
		case AD_CHARTBOOST:
			// Without Play services, Chartboost is treated as a failure, so the default ad type is
			// tried instead.
			if(!playServicesAvailable) {
				handleAdFailure(AD_TYPE.AD_CHARTBOOST);
				break;
			}
			if(Chartboost.hasInterstitial("Home Screen")) {
				ignoreResume = true;
				Chartboost.showInterstitial("Home Screen");

				// Caching right after showing prepares the next interstitial; when none was
				// cached, a request is made and this turn falls back to the default type.
				Chartboost.cacheInterstitial("Home Screen");
			} else {
				Chartboost.cacheInterstitial("Home Screen");
				handleAdFailure(AD_TYPE.AD_CHARTBOOST);
			}
			break;
		case AD_CROSS:
			// A cross ad is shown only when a URL is available. An empty URL shows nothing and,
			// unlike the other types, does not fall back.
			CrossAdManager crossManager = BeanProvider.crossAdManager();
			String crossURL = crossManager.getCrossURL();
			if (!StringUtils.isEmpty(crossURL))
				AdHelper.displayCrossAd(crossURL, this);
			break;
		case AD_MOB:
			if(interstitialAdMob.isLoaded()) {
				interstitialAdMob.show();
				ignoreResume = true;
			} else {
				handleAdFailure(AD_TYPE.AD_MOB);
			}
			break;
		case AD_START_APP:
			if(startAppAd.isReady()) {
				// Set before showing; if StartApp later reports adNotDisplayed, the listener
				// clears it again.
				ignoreResume = true;
				AdHelper.displayInAppInterstitial(startAppAd, getStartAppAdListener());
			} else {
				handleAdFailure(AD_TYPE.AD_START_APP);
			}

			break;
		case AD_APP_LOVIN:
			if(AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
				ignoreResume = true;
				AppLovinInterstitialAd.show(this);
			} else {
				handleAdFailure(AD_TYPE.AD_APP_LOVIN);
			}
			break;
        case AD_VUNGLE:
			String placementID = GlobalDefines.getVunglePlacementID(this);
			if(vunglePub.isAdPlayable(placementID)) {
				vunglePub.playAd(placementID, vunglePub.getGlobalAdConfig());
				ignoreResume = true;
			} else {
				handleAdFailure(AD_TYPE.AD_VUNGLE);
			}
			break;
		default:
			break;
		}
	}

	// ---------------------------------------
	// Start Chartboost
	// ---------------------------------------
	private void initChartBoost() {
		// Configure the Chartboost SDK
		Chartboost.startWithAppId(this, 
				GlobalDefines.getChartboostAppID(this), 
				GlobalDefines.getChartboostAppSignature(this));
		// The delegate also sets ignoreResume whenever Chartboost reports an interstitial
		// displayed.
		Chartboost.setDelegate(getChartBoostDelegate());
		Chartboost.onCreate(this);
	}

	private ChartboostDelegate getChartBoostDelegate() {
		return new ChartboostDelegate() {
			@Override
			public void didFailToLoadInterstitial(String location,
					CBError.CBImpressionError error) {
				super.didFailToLoadInterstitial(location, error);

			}

			@Override
			public void didDisplayInterstitial(String location) {
				super.didDisplayInterstitial(location);
				ignoreResume = true;
			}
		};
	}
	// ---------------------------------------
	// End Chartboost
	// ---------------------------------------

	// ---------------------------------------
	// Start AdMob
	// ---------------------------------------
	private void initAdMob() {
		// Create the interstitial.
		interstitialAdMob = new InterstitialAd(this);
		interstitialAdMob.setAdUnitId(GlobalDefines.getAdMobId(this));
		interstitialAdMob.setAdListener(getAdMobListener());

		requestNewAdMobInterstitial();
	}

	/**
	 * Called at setup and again each time an interstitial closes, so a new one is loading before
	 * the next display.
	 */
	private void requestNewAdMobInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("9D5D682AEDA9D409AFB65FDBCED1DB15").build();

		interstitialAdMob.loadAd(adRequest);
	}


	private AdListener getAdMobListener() {
		return new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();				
				requestNewAdMobInterstitial();
			}
		};
	}
	// ---------------------------------------
	// End AdMob
	// ---------------------------------------

	// ---------------------------------------
	// Start InApp
	// ---------------------------------------
	private void initInApp() {
		StartAppSDK.init(this, GlobalDefines.getInAppApplicationID(this), false);		
		StartAppAd.disableSplash();
		startAppAd = new StartAppAd(this);

		startAppAd.loadAd();
	}

	// ---------------------------------------
	// End InApp
	// ---------------------------------------

	private AdDisplayListener getStartAppAdListener() {
		// Created once and reused, so every StartApp display shares the same listener.
		if(startAppListener == null) {
			startAppListener = new AdDisplayListener() {

				@Override
				public void adHidden(Ad ad) {
				}

				@Override
				public void adDisplayed(Ad ad) {
				}

				@Override
				public void adClicked(Ad ad) {
				}

				@Override
				public void adNotDisplayed(Ad ad) {
					// Failure can be reported after showAd returned. No ad showed, so the next
					// resume must not be skipped; a fallback that shows one sets the flag again.
					ignoreResume = false;
					handleAdFailure(AD_TYPE.AD_START_APP);
				}
			};
		}

		return startAppListener;
	}

	/**
	 * Falls back to the default type at most one level deep: the retry stops when the failed type
	 * already is the default, and cross failures never fall back. Example: if AdMob is not loaded
	 * and the default is AD_VUNGLE, Vungle is shown if playable; if Vungle also fails, adType
	 * equals the default and nothing more happens. An AD_INVALID default reaches the switch's
	 * default branch and shows nothing.
	 */
	private void handleAdFailure(AD_TYPE adType) {
		Log.e("Handling ad failure for", adType.name());
		if(adType != AD_TYPE.AD_CROSS) {
			AD_TYPE defaultAd = BeanProvider.newAdManager().getDefaultAdType();
			if(adType != defaultAd) {
				displayAd(defaultAd);
			}
		}
	}
}
