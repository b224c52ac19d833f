/*
 * Stores the cross-promotion lists and a per-day reward count in the default SharedPreferences.
 * Lists are saved as comma-joined strings and split back on load. Rewards are kept as a pair: the
 * start of the day of the last reward, in milliseconds, and a count. A count stored on a different
 * day reads as zero, and addRewardForToday clears the old pair before counting.
 */
package com.zalritor.diff1.infrastructure.advertising;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public class CrossAdPersister
{

	private static final String TODAY_DATE_KEY = "todayDate";
	private static final String TODAY_REWARDS_KEY = "todayRewards";
	private final static String TO_BE_PROMOTED_KEY = "toBePromoted";
	private final static String ALREADY_PROMOTED_KEY = "alreadyPromoted";

	public static void persistSettings(Context context, CrossAdManager manager)
	{
		String toBePromoted = getToBePromotedString(manager);
		String alreadyPromoted = getAlreadyPromotedString(manager);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Both lists are written in one synchronous commit, so the two stored strings are always
		// saved together.
		prefs.edit().putString(TO_BE_PROMOTED_KEY, toBePromoted).putString(ALREADY_PROMOTED_KEY, alreadyPromoted).commit();
	}

	private static String getToBePromotedString(CrossAdManager manager)
	{
		List<String> toBePromotedList = manager.getToBePromotedApps();
		return getStringFromList(toBePromotedList);
	}

	private static String getAlreadyPromotedString(CrossAdManager manager)
	{
		List<String> alreadyPromotedList = manager.getAlreadyPromotedApps();
		return getStringFromList(alreadyPromotedList);
	}

	private static String getStringFromList(List<String> list)
	{
		String result = "";
		// ["a","b"] builds "a,b," and trimming gives "a,b"; an empty list gives "". An id
		// containing a comma would come back as two entries.
		for (String app : list)
			result += app + ",";
		if (result.endsWith(","))
			result = result.substring(0, result.length() - 1);
		return result;
	}

	public static void loadPersistedSettings(Context context, CrossAdManager manager)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		String toBePromoted = prefs.getString(TO_BE_PROMOTED_KEY, "");
		String alreadyPromoted = prefs.getString(ALREADY_PROMOTED_KEY, "");
		
		List<String> toBePromotedList = getListFromString(toBePromoted);
		List<String> alreadyPromotedList = getListFromString(alreadyPromoted);
		
		manager.setAlreadyPromotedApps(alreadyPromotedList);
		manager.setToBePromotedApps(toBePromotedList);
	}

	private static List<String> getListFromString(String apps)
	{
		// "a,b" gives [a, b], and "" gives a one-element list holding "". The ArrayList wrapper is
		// needed because Arrays.asList is fixed-size, and the manager later clears the list and
		// removes entries.
		return new ArrayList<String>(Arrays.asList(apps.split(",")));
	}

	public static void addRewardForToday(Context context)
	{
		// This must run before the read: if the stored day is not today, counting restarts from
		// zero, so 3 rewards yesterday become 1 after this call.
		clearOldRewards(context);
		int alreadyAwarded = getGivenRewardsForToday(context);
		alreadyAwarded++;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		//Save today:
		Date today = today();
		// The count is stored as a long and read back with a cast to int.
		prefs.edit().putLong(TODAY_DATE_KEY, today.getTime()).putLong(TODAY_REWARDS_KEY, alreadyAwarded).commit();
	}

	private static void clearOldRewards(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		long millis = prefs.getLong(TODAY_DATE_KEY, 0);
		// A value of 0 means no reward has been stored yet.
		if (millis != 0)
		{
			Date lastReward = new Date(millis);
			
			Date today = today();
			
			//If dates are different, clear old date
			if (lastReward.compareTo(today) != 0)
			{
				// @formatter:off
				prefs.edit()
				.remove(TODAY_DATE_KEY)
				.remove(TODAY_REWARDS_KEY)
				.commit();
				// @formatter:on
			}
		}
	}
	
	public static int getGivenRewardsForToday(Context context)
	{
		int todayRewards = 0;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		long millis = prefs.getLong(TODAY_DATE_KEY, 0);
		if (millis != 0)
		{
			Date lastReward = new Date(millis);
			
			Date today = today();
			//If dates are same, load rewards
			if (lastReward.compareTo(today) == 0)
				todayRewards = (int)prefs.getLong(TODAY_REWARDS_KEY, 0);
		}
		return todayRewards;
	}

	private static Date today()
	{
		// Truncating to DAY_OF_MONTH zeroes the hour, minute, second and millisecond in the
		// default time zone, so every call on the same day yields an equal Date.
		return DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH);
	}
}
