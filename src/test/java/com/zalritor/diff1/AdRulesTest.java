/*
 * Checks how answers from the ad settings server shape the ad rotation, the default ad, the global
 * ad switch and the daily cross reward, feeding each answer through AdServer and reading the
 * results through BeanProvider.
 */
package com.zalritor.diff1;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalritor.diff1.infrastructure.BeanProvider;
import com.zalritor.diff1.infrastructure.advertising.CrossAdManager;
import com.zalritor.diff1.infrastructure.advertising.NewAdManager;
import com.zalritor.diff1.infrastructure.advertising.NewAdManager.AD_TYPE;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AdRulesTest extends AppTest {

	/** The settings server answers, and the answer is applied. */
	private static NewAdManager settings(String answer) {
		AdServer.settings(answer);
		BeanProvider.newSettingsLoader().updateAdSettings();
		// The download runs at once but delivers its result on the main looper, so idling applies
		// it before the manager is read.
		idle(10);
		return BeanProvider.newAdManager();
	}

	private static List<AD_TYPE> next(int count) {
		List<AD_TYPE> types = new ArrayList<>();
		for (int i = 0; i < count; i++)
			types.add(BeanProvider.newAdManager().getNextAdType());
		return types;
	}

	private static List<AD_TYPE> list(AD_TYPE... types) {
		return java.util.Arrays.asList(types);
	}

	@Test
	public void pipelineFromCountsThenFromTheListInRoundRobin() {
		// Without settings each of the five types comes once, and the sixth call wraps around to
		// the first.
		assertEquals(list(AD_TYPE.AD_START_APP, AD_TYPE.AD_CHARTBOOST, AD_TYPE.AD_MOB, AD_TYPE.AD_APP_LOVIN,
				AD_TYPE.AD_VUNGLE, AD_TYPE.AD_START_APP), next(6));
		settings("StartApp=-3;Chartboost=0;Vungle=2");
		assertEquals(list(AD_TYPE.AD_VUNGLE, AD_TYPE.AD_VUNGLE, AD_TYPE.AD_VUNGLE), next(3));
		// Zero and negative counts leave the list empty: the counts, clamped at 0, build the
		// pipeline. The position carries over a rebuild.
		settings("StartApp=-3;Chartboost=0");
		assertEquals(list(AD_TYPE.AD_VUNGLE, AD_TYPE.AD_MOB, AD_TYPE.AD_APP_LOVIN, AD_TYPE.AD_VUNGLE), next(4));
		settings("AppLovin=1;Cross=2");
		// A count is how often a type comes per round: AppLovin=1 and Cross=2 make a round of
		// three, so the fourth call is AppLovin again.
		assertEquals(list(AD_TYPE.AD_APP_LOVIN, AD_TYPE.AD_CROSS, AD_TYPE.AD_CROSS, AD_TYPE.AD_APP_LOVIN), next(4));
		BeanProvider.newAdManager().disableAdsGlobally();
		// A newly built manager still reports ads off, so the switch outlives the instance that
		// set it.
		assertFalse(new NewAdManager(app, BeanProvider.eventBus()).shouldDisplayAdsGlobal());
	}

	@Test
	public void badOrEmptyValues() {
		// An unknown DefaultAd gives AD_INVALID, an empty Hints gives no reward, and AdMob=x and
		// the unknown key add nothing, leaving Cross as the only type.
		NewAdManager ads = settings("Hints=;CrossLimit=abc;DefaultAd=foo;AdMob=x;Cross=1;Unknown=4");
		assertEquals(AD_TYPE.AD_INVALID, ads.getDefaultAdType());
		assertEquals(0, ads.getCrossRewardTotalHints(BeanProvider.crossAdManager()));
		assertEquals(list(AD_TYPE.AD_CROSS, AD_TYPE.AD_CROSS), next(2));
		// The lower-case name admob is accepted.
		assertEquals(AD_TYPE.AD_MOB, settings("DefaultAd=admob").getDefaultAdType());
		// An empty answer keeps what was there.
		assertEquals(AD_TYPE.AD_MOB, settings("").getDefaultAdType());
	}

	@Test
	public void dailyRewardLimitAndDayChange() {
		NewAdManager ads = settings("Hints=3;CrossLimit=2");
		CrossAdManager cross = BeanProvider.crossAdManager();
		int[] rewards = new int[3];
		for (int i = 0; i < 3; i++) {
			rewards[i] = ads.getCrossRewardTotalHints(cross);
			cross.markAsRewarded();
		}
		// CrossLimit=2 allows two rewards a day, so the third lookup, made after two marks, gives
		// 0.
		assertArrayEquals(new int[] { 3, 3, 0 }, rewards);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Moving the stored day back 24 hours makes the next read see a new day and restart the
		// count.
		prefs.edit().putLong("todayDate", prefs.getLong("todayDate", 0) - 24 * 3600 * 1000L).commit();
		assertEquals(0, cross.getGivenRewardsForToday());
		assertEquals(3, ads.getCrossRewardTotalHints(cross));
		cross.markAsRewarded();
		assertEquals(1, cross.getGivenRewardsForToday());
	}
}
