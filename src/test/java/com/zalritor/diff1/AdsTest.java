/*
 * Drives the home, pause and level-failed screens under Robolectric to check when the
 * cross-promotion dialog appears, what hints it gives, which store pages it opens, and how the
 * promoted list and the ad settings survive a restart.
 */
package com.zalritor.diff1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalritor.core.infrastructure.events.DisableAdsEvent;
import com.zalritor.diff1.infrastructure.BeanProvider;
import com.zalritor.diff1.infrastructure.advertising.NewAdManager.AD_TYPE;
import com.zalritor.diff1.presentation.HomeActivity;
import com.zalritor.diff1.presentation.LevelFailedWaitActivity;
import com.zalritor.diff1.presentation.PauseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class AdsTest extends AppTest {

	private HomeActivity home() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idle(10);
		return home;
	}

	/** The cross dialog shown last, or null; it is forgotten once asked for. */
	private static AlertDialog crossDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog.reset();
		// Resetting makes the next call see only a dialog shown after this one; a dialog that is
		// no longer showing counts as none.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle(10);
	}

	@Test
	public void interstitials() {
		AdServer.crossList("diff2;diff3");
		home().findViewById(R.id.play_but).performClick();
		assertNull("no ad on the first run", crossDialog());
		home();
		// StartApp has no ad ready: the default ad, cross promotion, shows instead.
		assertNotNull(crossDialog());
		// Only a pause screen opened with SHOW_AD shows an ad; the plain one built next shows
		// none.
		Intent pause = new Intent(app, PauseActivity.class).putExtra(PauseActivity.SHOW_AD, true);
		Robolectric.buildActivity(PauseActivity.class, pause).setup();
		assertNotNull(crossDialog());
		Robolectric.buildActivity(PauseActivity.class, new Intent(app, PauseActivity.class)).setup();
		assertNull(crossDialog());
		Robolectric.buildActivity(LevelFailedWaitActivity.class).setup();
		assertNotNull(crossDialog());
		// Posting DisableAdsEvent on the bus is enough for home to show no dialog afterwards.
		BeanProvider.eventBus().post(new DisableAdsEvent());
		home();
		assertNull(crossDialog());
	}

	@Test
	public void crossPromotion() {
		AdServer.crossList("diff2;diff3");
		AdServer.settings("Hints=3;CrossLimit=1;DefaultAd=Cross");
		home().findViewById(R.id.play_but).performClick();
		// Dropping the started game empties the queue of started activities, so later checks see
		// only what the dialog opens.
		shadowOf(app).clearNextStartedActivities();
		HomeActivity home = home();
		AlertDialog dialog = crossDialog();
		assertEquals("Try our latest game! (+3 hints)", shadowOf(dialog).getMessage().toString());
		// Declining opens nothing and leaves 5 hints; accepting below adds the 3 from Hints=3,
		// making 8.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(5, BeanProvider.hintService().get());
		home = home();
		click(crossDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.zalritor.diff2", shadowOf(home).getNextStartedActivity().getDataString());
		assertEquals(8, BeanProvider.hintService().get());
		// Today's one reward is given: the next app comes without one.
		home = home();
		assertEquals("Try our latest game!", shadowOf(crossDialog()).getMessage().toString());
		LevelFailedWaitActivity failed = Robolectric.buildActivity(LevelFailedWaitActivity.class).setup().get();
		crossDialog();
		// diff2 was already opened, so the failed screen's free game button goes to diff3; with
		// both opened, no cross URL remains.
		failed.findViewById(R.id.free_game_but).performClick();
		assertEquals("market://details?id=com.zalritor.diff3", shadowOf(failed).getNextStartedActivity().getDataString());
		assertEquals("", BeanProvider.crossAdManager().getCrossURL());
	}

	@Test
	public void settingsAndCrossList() throws Exception {
		AdServer.crossList("diff2;diff1;diff3");
		AdServer.settings("Cross=2;StartApp=1;Hints=3;CrossLimit=2;DefaultAd=Cross");
		home();
		// The cross list also names this app, diff1, and it is left out of the promoted apps.
		assertEquals(Arrays.asList("diff2", "diff3"), BeanProvider.crossAdManager().getToBePromotedApps());
		BeanProvider.crossAdManager().markAsVisited("market://details?id=com.zalritor.diff2");
		// Cross=2 and StartApp=1 give a rotation of two cross ads followed by one StartApp ad.
		AD_TYPE[] pipeline = { AD_TYPE.AD_CROSS, AD_TYPE.AD_CROSS, AD_TYPE.AD_START_APP };
		for (AD_TYPE type : pipeline)
			assertEquals(type, BeanProvider.newAdManager().getNextAdType());
		AdServer.clear();
		restart();
		AdServer.crossList("diff2;diff3");
		assertEquals(Arrays.asList("diff3"), BeanProvider.crossAdManager().getToBePromotedApps());
		// After the restart with cleared servers, Hints=3 is still applied, and diff2, marked
		// visited, stays out of the list both before and after home reloads it.
		assertEquals(3, BeanProvider.newAdManager().getCrossRewardTotalHints(BeanProvider.crossAdManager()));
		home();
		assertEquals(Arrays.asList("diff3"), BeanProvider.crossAdManager().getToBePromotedApps());
	}
}
