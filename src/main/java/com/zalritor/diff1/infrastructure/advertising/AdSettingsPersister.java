/*
 * Saves ad tuning values to the app's default SharedPreferences and rebuilds a NewAdSettings
 * object from them. persistSettings writes seven integers under fixed keys in one synchronous
 * commit. loadPersistedSettings starts from NewAdSettings defaults and overrides only the values
 * it finds. Because the frequency setters on NewAdSettings append to its ad list, loading also
 * fills that list in the order cross, StartApp, Chartboost.
 */
package com.zalritor.diff1.infrastructure.advertising;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AdSettingsPersister
{
	
	/**
	 * These key names are the stored format on the device; renaming one makes values saved earlier
	 * unreadable, and loading then falls back to the defaults.
	 */
	private final static String crossFrequency_KEY = "crossFrequency";
	private final static String crossCoins_KEY = "crossCoins";
	private final static String revFrequency_KEY = "revFrequency";
	private final static String chartboostFrequency_KEY = "chartboostFrequency";
	private final static String displayAdAfterNLevels_KEY = "displayAdAfterNLevels";
	private final static String videoCoins_KEY = "videoCoins";
	private final static String crossLimit_KEY = "crossLimit";
	
	public static void persistSettings(Context context, NewAdSettings adSettings)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		
		// @formatter:off
		prefs.edit()
		.putInt(crossFrequency_KEY, adSettings.getCrossFrequency())
		.putInt(revFrequency_KEY, adSettings.getStartAppFrequency())
		.putInt(chartboostFrequency_KEY, adSettings.getChartboostFrequency())
		.putInt(crossCoins_KEY, adSettings.getCrossCoins())
		.putInt(crossLimit_KEY, adSettings.getCrossLimit())
		.putInt(displayAdAfterNLevels_KEY, adSettings.getDisplayAdAfterNLevels())
		.putInt(videoCoins_KEY, adSettings.getVideoHints())
		.commit();
		// @formatter:on
	}

	public static NewAdSettings loadPersistedSettings(Context context)
	{
		// -999 marks a missing key, so a stored value of exactly -999 counts as absent and the
		// default is kept.
		int invalidValue = -999;
		NewAdSettings adSettings = new NewAdSettings();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

		// Order matters because the cross, StartApp and Chartboost setters each append to the ad
		// list; stored values 1, 2, 0 give [CROSS, START_APP, START_APP].
		int val = prefs.getInt(crossFrequency_KEY, invalidValue);
		if (val != invalidValue)
			adSettings.setCrossFrequency(val);
		val = prefs.getInt(revFrequency_KEY, invalidValue);
		if (val != invalidValue)
			adSettings.setStartAppFrequency(val);
		val = prefs.getInt(chartboostFrequency_KEY, invalidValue);
		if (val != invalidValue)
			adSettings.setChartboostFrequency(val);
		val = prefs.getInt(crossCoins_KEY, invalidValue);
		if (val != invalidValue)
			adSettings.setCrossCoins(val);
		val = prefs.getInt(crossLimit_KEY, invalidValue);
		if (val != invalidValue)
			adSettings.setCrossLimit(val);
		val = prefs.getInt(displayAdAfterNLevels_KEY, invalidValue);
		if (val != invalidValue)
			adSettings.setDisplayAdAfterNLevels(val);
		val = prefs.getInt(videoCoins_KEY, invalidValue);
		if (val != invalidValue)
			adSettings.setVideoCoins(val);

		return adSettings;
	}
}
