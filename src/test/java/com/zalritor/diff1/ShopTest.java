/*
 * Drives the shop and the level-skip offer through the IabHelper test hooks: givePrice sets store
 * prices, letThrough lets the next purchase of one SKU succeed, and leaveOwned leaves an
 * unconsumed purchase. Billing answers are posted to the main looper, so each action is followed
 * by idle() before anything is checked. perks() reads hints, time boosts and lives together, so
 * one assertion catches any wrong grant.
 */
package com.zalritor.diff1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.zalritor.core.infrastructure.events.PurchaseFinishedEvent;
import com.zalritor.core.infrastructure.util.IabHelper;
import com.zalritor.diff1.infrastructure.BeanProvider;
import com.zalritor.diff1.presentation.LevelFailedWaitActivity;
import com.zalritor.diff1.presentation.ShopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;


public class ShopTest extends AppTest {

	/** The shop as the lives button in a level opens it. */
	private ShopActivity openShop() {
		play();
		game.get().findViewById(R.id.lives_button).performClick();
		ShopActivity shop = next(game.get(), ShopActivity.class).get();
		// Lets the posted billing setup and inventory answers arrive before the shop is read.
		idle(10);
		return shop;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int[] perks() {
		return new int[] { BeanProvider.hintService().get(), BeanProvider.timeBoostService().get(), BeanProvider.lifeService().get() };
	}

	@Test
	public void buyAPack() {
		IabHelper.givePrice("hints_30", "4.99 $", 4990000);
		ShopActivity shop = openShop();
		assertEquals("Pack 4", text(shop, R.id.pack_label_4));
		// Only hints_30 has a price, and it appears on but_buy_2 exactly as the store formats it.
		assertEquals("4.99 $", text(shop, R.id.but_buy_2));
		// No letThrough yet, so this purchase is refused: perks stay 5,5,5, no dialog opens and
		// ads stay on.
		shop.findViewById(R.id.but_buy_1).performClick();
		idle(10);
		assertArrayEquals(new int[] { 5, 5, 5 }, perks());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(BeanProvider.newAdManager().shouldDisplayAdsGlobal());
		IabHelper.letThrough("hints_10");
		shop.findViewById(R.id.buy_area_1).performClick();
		idle(10);
		// Pack 1 (hints_10) takes 5,5,5 to 9,11,15, i.e. 4 hints, 6 boosts and 10 lives, and any
		// paid pack turns global ads off.
		assertArrayEquals(new int[] { 9, 11, 15 }, perks());
		assertFalse(BeanProvider.newAdManager().shouldDisplayAdsGlobal());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You bought pack 1.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertTrue(shop.isFinishing());
	}

	@Test
	public void skipLevel() {
		play();
		// After 81 s the level's time has run out and the game has started LevelFailedWaitActivity
		// for a result.
		idle(81000);
		IntentForResult started = shadowOf(game.get()).getNextStartedActivityForResult();
		LevelFailedWaitActivity failed = Robolectric.buildActivity(LevelFailedWaitActivity.class, started.intent).setup().get();
		idle(1100);
		failed.findViewById(R.id.skip_level_but_without_text).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Skip this level for 0.99\u20ac?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		// The first confirm is refused, so the level index stays 0 and the wait screen stays open.
		assertEquals(0, BeanProvider.gameService().getLevelIndex());
		assertFalse(failed.isFinishing());
		IabHelper.letThrough("skip_level");
		failed.findViewById(R.id.skip_level_but_without_text).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		// Once skip_level goes through, the index moves to 1 and the wait screen finishes.
		// Returning RESULT_CANCELED to the game then shows the 1-based title "Level 2".
		assertEquals(1, BeanProvider.gameService().getLevelIndex());
		assertTrue(failed.isFinishing());
		back(started, Activity.RESULT_CANCELED, failed);
		assertEquals("Level 2", text(game.get(), R.id.title));
		countdown();
	}

	@Test
	public void restorePurchases() {
		IabHelper.leaveOwned("hints_30");
		openShop();
		// The owned hints_30 is granted when the shop opens: 5,5,5 becomes 17,23,35, i.e. 12
		// hints, 18 boosts and 30 lives.
		assertArrayEquals(new int[] { 17, 23, 35 }, perks());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
		idle(10);
		// The PURCHASES_UPDATED broadcast makes the shop query again, and the unchanged perks show
		// the purchase was granted only once.
		assertArrayEquals(new int[] { 17, 23, 35 }, perks());
	}

	/** An unknown SKU and the skip SKU grant no pack; a refused purchase ends the wait. */
	@Test
	public void purchaseRules() {
		ShopActivity shop = openShop();
		Finished finished = new Finished();
		BeanProvider.eventBus().register(finished);
		BeanProvider.purchaseHelper().buyStuff("hints_75", 1, shop);
		idle(10);
		// Exactly one PurchaseFinishedEvent arrives for the refused hints_75.
		assertEquals(1, finished.count);
		IabHelper.letThrough("gold_1000");
		BeanProvider.purchaseHelper().buyStuff("gold_1000", 1, shop);
		IabHelper.letThrough("skip_level");
		BeanProvider.purchaseHelper().buyStuff("skip_level", 1, shop);
		idle(10);
		// Both purchases went through, yet perks stay at the starting 5,5,5 and ads stay on.
		assertArrayEquals(new int[] { 5, 5, 5 }, perks());
		assertTrue(BeanProvider.newAdManager().shouldDisplayAdsGlobal());
	}

	/**
	 * Counts the PurchaseFinishedEvent deliveries it gets after being registered on the app's
	 * event bus.
	 */
	public static class Finished {
		int count;

		public void onEvent(PurchaseFinishedEvent event) {
			count++;
		}
	}
}
