/*
 * Decides which ad network to show next by cycling through a pipeline array built from
 * NewAdSettings. The constructor loads settings from AdSettingsPersister, and setAdSettings saves
 * new settings and rebuilds the pipeline. A separate global on/off flag lives in a private
 * preferences file. disableAdsGlobally switches it off, either when called directly or when a
 * DisableAdsEvent is posted on the EventBus this object registers with. The class also works out
 * the cross-promotion reward from the daily limit and the count held by CrossAdManager.
 */
package com.zalritor.diff1.infrastructure.advertising;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalritor.core.infrastructure.events.DisableAdsEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NewAdManager
{
	private static final long AD_INTERVAL_LIMIT = 5000;
	private static final String PREFS_KEY = "GlobalPrefs";
	public static final String RATING_PREFS = "rating_prefs";

	private AD_TYPE[] adPipeline;
	private int levelsPlayedSinceRatingQuestion = 0;
	private int currentIndex = 0;
	private int levelsPlayedSinceAd = 0;
	/**
	 * shouldDisplayAdsGlobally is set from preferences in the constructor and defaults to true.
	 */
	boolean shouldDisplayAdsGlobally, userHasEnteredGame = false, skipAd = false;
	NewAdSettings adSettings = new NewAdSettings();
	
	Context context;

	public NewAdManager(Context context, EventBus eventBus)
	{
		this.context = context;
		this.adSettings = AdSettingsPersister.loadPersistedSettings(context);
		buildAdPipeline();
		loadDisplayAdsGlobal();
		// Once registered, onEventMainThread receives each DisableAdsEvent posted on this bus.
		eventBus.register(this);
	}
	
	public void setAdSettings(NewAdSettings adSettings)
	{
		this.adSettings = adSettings;
		AdSettingsPersister.persistSettings(context, adSettings);
		// currentIndex is kept, so the next pick continues from its old position and wraps to 0 if
		// the new pipeline is shorter.
		buildAdPipeline();
	}
	
	public void disableAdsGlobally()
	{
		shouldDisplayAdsGlobally = false;
		saveDisplayAdsGlobal();
	}
	
	private void loadDisplayAdsGlobal()
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
		// The key spelling must match the one in saveDisplayAdsGlobal.
		shouldDisplayAdsGlobally = prefs.getBoolean("AdsEnabledGlobaly", true);
	}

	// @formatter:off
	public void saveDisplayAdsGlobal()
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
		prefs.edit()
		.putBoolean("AdsEnabledGlobaly", shouldDisplayAdsGlobally)
		.commit();
	}
	// @formatter:on

	private void buildAdPipeline()
	{
		List<AD_TYPE> adList = adSettings.getAdList();
		// A non-empty ad list takes precedence; the per-network counts are used only when the list
		// is null or empty.
		if (adList == null || adList.isEmpty())
			buildAdPipelineOld();
		else
			buildAdPipelineNew();
	}

	private void buildAdPipelineOld()
	{
		// Negative counts are clamped to 0. With the defaults (cross 0, the rest 1) the pipeline
		// is [START_APP, CHARTBOOST, MOB, APP_LOVIN, VUNGLE].
		int cross = (adSettings.getCrossFrequency() >= 0) ? adSettings.getCrossFrequency() : 0;
		int startApp = (adSettings.getStartAppFrequency() >= 0) ? adSettings.getStartAppFrequency() : 0;
		int chartboost = (adSettings.getChartboostFrequency() >= 0) ? adSettings.getChartboostFrequency() : 0;
		int adMob = (adSettings.getAdMobFrequency() >= 0) ? adSettings.getAdMobFrequency() : 0;
		int appLovin = (adSettings.getAppLovinFrequency() >= 0) ? adSettings.getAppLovinFrequency() : 0;
		int vungle = (adSettings.getVungleFrequency() >= 0) ? adSettings.getVungleFrequency() : 0;

		int pipelineSize = cross + startApp + chartboost + adMob + appLovin + vungle;
		adPipeline = new AD_TYPE[pipelineSize];

		int i;
		for (i = 0; i < cross; i++)
			adPipeline[i] = AD_TYPE.AD_CROSS;
		for (i = cross; i < (cross + startApp); i++)
			adPipeline[i] = AD_TYPE.AD_START_APP;
		for (i = (cross + startApp); i < (cross + startApp + chartboost); i++)
			adPipeline[i] = AD_TYPE.AD_CHARTBOOST;
		for (i = (cross + startApp + chartboost); i < (cross + startApp + chartboost + adMob); i++)
			adPipeline[i] = AD_TYPE.AD_MOB;
		for (i = (cross + startApp + chartboost + adMob); i < (cross + startApp + chartboost + adMob + appLovin); i++)
			adPipeline[i] = AD_TYPE.AD_APP_LOVIN;
		// Vungle fills the remaining slots up to the array length.
		for (i = (cross + startApp + chartboost + adMob + appLovin); i < adPipeline.length; i++)
			adPipeline[i] = AD_TYPE.AD_VUNGLE;
	}

	private void buildAdPipelineNew()
	{
		List<AD_TYPE> adList = adSettings.getAdList();

		adPipeline = new AD_TYPE[adList.size()];

		for (int i = 0; i < adList.size(); i++)
		{
			adPipeline[i] = adList.get(i);
		}
	}

	public AD_TYPE getNextAdType()
	{
		// An empty pipeline, for example when all counts are 0, yields AD_INVALID.
		if (adPipeline == null || adPipeline.length == 0)
			return AD_TYPE.AD_INVALID;

		// Round robin: with a length of 3 the index runs 0, 1, 2, and index 3 wraps back to 0.
		if (currentIndex >= adPipeline.length)
			currentIndex = 0;

		AD_TYPE type = adPipeline[currentIndex];
		currentIndex++;

		return type;
	}
	
	public AD_TYPE getDefaultAdType()
	{
		return adSettings.getDefaultAd();
	}

	public boolean shouldDisplayAdsGlobal()
	{
		return shouldDisplayAdsGlobally;
	}

	public enum AD_TYPE
	{
		/**
		 * AD_INVALID is what getNextAdType returns when the pipeline has no entries.
		 */
		AD_INVALID(-1), AD_CROSS(0), AD_START_APP(1), AD_CHARTBOOST(2), AD_MOB(3), AD_APP_LOVIN(4), AD_VUNGLE(5);

		private int code;

		AD_TYPE(int code)
		{
			this.code = code;
		}
	}

	public int getCrossRewardTotalHints(CrossAdManager crossAdManager)
	{
		int givenRewards = crossAdManager.getGivenRewardsForToday();
		int availableRewards = adSettings.getCrossLimit(); //number of rewards per day
		// With a limit of 2, one reward today returns crossCoins and two rewards return 0; a limit
		// of 0 or less always gives 0.
		return (availableRewards > givenRewards && availableRewards > 0) ? adSettings.getCrossCoins() : 0;
	}
	
	/**
	 * EventBus calls this on the main thread for each DisableAdsEvent, and the change is persisted
	 * at once.
	 */
	public void onEventMainThread(DisableAdsEvent event)
	{
		disableAdsGlobally();
	}
}
