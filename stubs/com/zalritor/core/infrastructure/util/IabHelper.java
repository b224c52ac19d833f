/*
 * Stand-in for the Play billing store (its in-app billing helper): no store is reached here.
 * See IabHelper for what it answers.
 */
package com.zalritor.core.infrastructure.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers unpaid: setup succeeds, an inventory query answers from this stand-in's own state
 * (nothing owned, no store prices) and a purchase flow ends in a failed result. Only a test's own
 * call to givePrice, leaveOwned or letThrough changes that. Answers arrive later on the main
 * thread, as the store's do.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	private static final Map<String, SkuDetails> prices = new HashMap<String, SkuDetails>();
	private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
	private static final Set<String> letThrough = new HashSet<String>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: the store gives this price. */
	public static void givePrice(String sku, String price, long priceAmountMicros) {
		prices.put(sku, new SkuDetails(price, priceAmountMicros));
	}

	/** For tests only: the user owns an unconsumed purchase of this SKU. */
	public static void leaveOwned(String sku) {
		owned.put(sku, new Purchase(sku, ""));
	}

	/** For tests only: the next purchase of this SKU goes through. */
	public static void letThrough(String sku) {
		letThrough.add(sku);
	}

	/** For tests only: the store forgets all of the above. */
	public static void clearStore() {
		prices.clear();
		owned.clear();
		letThrough.clear();
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		queryInventoryAsync(false, null, null, listener);
	}

	public void queryInventoryAsync(boolean querySkuDetails, List moreItemSkus, List moreSubsSkus,
			final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		final Inventory inventory = new Inventory(querySkuDetails ? new HashMap<String, SkuDetails>(prices)
				: new HashMap<String, SkuDetails>(), new HashMap<String, Purchase>(owned));
		handler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		final boolean paid = letThrough.remove(sku);
		final Purchase purchase = paid ? new Purchase(sku, extraData) : null;
		if (paid) {
			owned.put(sku, purchase);
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(paid ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
						: new IabResult(IABHELPER_USER_CANCELLED, "No billing store: purchase refused"), purchase);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		owned.remove(purchase.getSku());
		handler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume"));
			}
		});
	}

	/** No purchase flow waits for an activity result here. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public static class IabAsyncInProgressException extends Exception {
	}
}
