package com.zalritor.diff1.infrastructure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.zalritor.core.domain.ShoppingBundle;
import com.zalritor.core.infrastructure.events.AddHintsEvent;
import com.zalritor.core.infrastructure.events.AddLivesEvent;
import com.zalritor.core.infrastructure.events.AddTimeBoostEvent;
import com.zalritor.core.infrastructure.events.DisableAdsEvent;
import com.zalritor.core.infrastructure.events.PricesUpdatedEvent;
import com.zalritor.core.infrastructure.events.PurchaseFinishedEvent;
import com.zalritor.core.infrastructure.events.ShoppingSuccessEvent;
import com.zalritor.core.infrastructure.util.IabBroadcastReceiver;
import com.zalritor.core.infrastructure.util.IabHelper;
import com.zalritor.core.infrastructure.util.IabResult;
import com.zalritor.core.infrastructure.util.Inventory;
import com.zalritor.core.infrastructure.util.Purchase;
import com.zalritor.core.infrastructure.util.SkuDetails;
import com.zalritor.diff1.R;
import com.zalritor.diff1.events.SkipLevelEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Defined app IAB2 SKUs, that need to match SKUs that get imported from Google Play
 * Helper class for Google Play In App Purchase payments
 */
public class PurchaseHelper implements IabBroadcastReceiver.IabBroadcastListener {

    static final String TAG = "PurchaseHelper";
	private static final String EURO = "\u20AC"; // Unicode value for € sign

	public static final String SKU10 = "hints_10";
	public static final String SKU30 = "hints_30";
	public static final String SKU75 = "hints_75";
	public static final String SKU200 = "hints_200";
	public static final String SKU_SKIP = "skip_level";

    private Context context;
	private List SKUs;
	private HashMap<String, ShoppingBundle> iapHints;
	private HashMap<String, String> iapDefaultPrices; // default Prices
	private HashMap<String, String> iapRealPrices; // store prices
	private HashMap<String, Double> iapRealPriceValues;
	private List<ShoppingBundle> shoppingOptions;
    private Inventory mInventory;

	// The helper object
	IabHelper mHelper;

    // Broadcast receiver for the IABv3
    IabBroadcastReceiver mBroadcastReceiver;

	// Signals if IABv3 restoring should performed
    private boolean shouldRestorePurchases = false;

    public PurchaseHelper(Context context) {
		// IAB2 SKUs
        this.context = context;
		SKUs = new ArrayList<String>();
		SKUs.add(SKU10);
		SKUs.add(SKU30);
		SKUs.add(SKU75);
		SKUs.add(SKU200);
		SKUs.add(SKU_SKIP);

		// Match SKUs to shopping options
		iapHints = new HashMap<String, ShoppingBundle>();

		// Default prices
		iapDefaultPrices = new HashMap<String, String>();

		iapHints.put(SKU10, ShoppingBundle.ITEM1);
        iapDefaultPrices.put(SKU10, "2.99" + EURO);

		iapHints.put(SKU30, ShoppingBundle.ITEM2);
        iapDefaultPrices.put(SKU30, "7.49" + EURO);

		iapHints.put(SKU75, ShoppingBundle.ITEM3);
        iapDefaultPrices.put(SKU75, "14.99" + EURO);

		iapHints.put(SKU200, ShoppingBundle.ITEM4);
        iapDefaultPrices.put(SKU200, "29.99" + EURO);

		iapHints.put(SKU_SKIP, ShoppingBundle.ITEM_SKIP_LEVEL);
        iapDefaultPrices.put(SKU_SKIP, "1.49" + EURO);

        // Init IABv3
        initIabHelper(context);

        // Set flag to indicate that we want to restore pending purchases
        shouldRestorePurchases = true;
	}

	public List getSKUs() {
		return SKUs;
	}

	public ShoppingBundle typeForSKU(String SKU) {
		return iapHints.get(SKU);
	}

	public String defaultPriceForSKU(String SKU) {
		return iapDefaultPrices.get(SKU);
	}

	public String realPriceForSKU(String SKU) {
		return iapRealPrices == null ? null : iapRealPrices.get(SKU);
	}

	public Double realPriceValueForSKU(String SKU) {
		return iapRealPriceValues == null ? null : iapRealPriceValues.get(SKU);
	}

    /**
     * Init IAB helper, library, billing.
     * @param context
     */
	private void initIabHelper(final Context context) {
        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.e(TAG, "Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null)return;

                // Important: Dynamically register for broadcast messages about updated purchases.
                // The receiver must be registered after IabHelper is setup, but before the
                // first inventory query.
                mBroadcastReceiver = new IabBroadcastReceiver(PurchaseHelper.this);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                context.registerReceiver(mBroadcastReceiver, broadcastFilter);

                // IAB is fully set up. Now, let's load the prices and inventory it to see what
                // the user owns.
                Log.d(TAG, "Setup successful. Querying inventory.");
                try {
                    mHelper.queryInventoryAsync(true, SKUs, null, mGotInventoryListener);
                }
                catch (IabHelper.IabAsyncInProgressException e) {
                    Log.e(TAG, "Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Log.e(TAG, "Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Update the prices in the UI
            iapRealPrices = new HashMap<String, String>();
            iapRealPriceValues = new HashMap<String, Double>();
            for (Object sku : SKUs) {
                SkuDetails details = inventory.getSkuDetails((String) sku);
                if (details != null) {
                    iapRealPrices.put((String) sku, details.getPrice());
                    iapRealPriceValues.put((String) sku, details.getPriceAmountMicros() / 1000000d);
                }
            }
            mInventory = inventory;

            // Update UI
            BeanProvider.eventBus().post(new PricesUpdatedEvent());

            // Check for purchases to be restored
            if (shouldRestorePurchases) {
                restorePurchasesNow();
            }
        }
    };

    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        }
        catch (IabHelper.IabAsyncInProgressException e) {
            Log.e(TAG, "Error querying inventory. Another async operation in progress.");
        }

    }

    public void buyStuff(String strSKU, final int nRequestCode, final Activity parentActivity) {
        buyProduct(parentActivity, strSKU, nRequestCode);
    }

    /**
     * Launches the Google IABv3 purchase flow
     *
     * @param activity
     * @param sku
     * @param rc
     */
    private void buyProduct(Activity activity, String sku, int rc) {
        setWaitScreen(true);
        Log.d(TAG, "Launching purchase flow for gas.");
        // An empty developer payload is used; see verifyDeveloperPayload().
        String payload = "";
        try {
            mHelper.launchPurchaseFlow(activity, sku, rc, mPurchaseFinishedListener, payload);
        }
        catch (IabHelper.IabAsyncInProgressException e) {
            Log.e(TAG, "Error launching purchase flow. Another async operation in progress.");
            setWaitScreen(false);
        }
    }

	/** Posts a PurchaseFinishedEvent when the wait screen is dismissed. */
	private void setWaitScreen(boolean set) {
        if (!set) {
            BeanProvider.eventBus().post(new PurchaseFinishedEvent());
        }
	}

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                Log.e(TAG, "Error purchasing: " + result);
                setWaitScreen(false);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                Log.e(TAG, "Error purchasing. Authenticity verification failed.");
                setWaitScreen(false);
                return;
            }

            Log.d(TAG, "Purchase successful.");
            String sku = purchase.getSku();
            if (ifIsValidSKU(sku)) {
                consume(sku, true);
                setWaitScreen(false);
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Log.e(TAG, "Error consuming gas. Another async operation in progress.");
                    return;
                }
            }
        }
    };

	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		return true;
	}

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
        }
    };

    /**
     * Consumes iap
     * @param sku
     * @param showMessage
     */
	private void consume(String sku, boolean showMessage) {
        if (sku.equals(SKU_SKIP)) {
            BeanProvider.eventBus().postSticky(new SkipLevelEvent());
        } else {
            ShoppingBundle type = typeForSKU(sku);

            BeanProvider.eventBus().post(new AddHintsEvent(type.getHintsCount()));
            BeanProvider.eventBus().post(new AddTimeBoostEvent(type.getTimeBoostCount()));
            BeanProvider.eventBus().post(new AddLivesEvent(type.getLivesCount()));
            BeanProvider.eventBus().post(new DisableAdsEvent());

            if (showMessage) {
                BeanProvider.eventBus().postSticky(new ShoppingSuccessEvent(type));
            }
        }
    }

    private boolean ifIsValidSKU(String sku) {
        boolean result = false;
        for (Object SKUtmp : SKUs) {
            if (SKUtmp.equals(sku)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    private void resetPurchases(Inventory inventory) {
        for (Object sku : SKUs) {
            Purchase purchase = inventory.getPurchase((String)sku);
            consumeExistingItem(purchase);
        }
    }

    private void consumeExistingItem(Purchase purchase) {
        if (purchase != null && verifyDeveloperPayload(purchase)) {
            try {
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                // No problem, if the async thread is busy, the item may be consumed the next time
            }
        }
    }

    private void restoreExistingItem(Purchase purchase) {
        if (purchase != null && verifyDeveloperPayload(purchase)) {
            String sku = purchase.getSku();
            consume(sku, false);
            try {
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                Log.e(TAG, "Error consuming gas. Another async operation in progress.");
            }
        }
    }

    private boolean hasRealPrices() {
        return realPriceForSKU(SKU_SKIP) != null;
    }

    public void restorePurchases() {
        if (mInventory != null) {
            restorePurchasesNow();
        } else {
            try {
                shouldRestorePurchases = true;
                mHelper.queryInventoryAsync(true, SKUs, null, mGotInventoryListener);
            }
            catch (IabHelper.IabAsyncInProgressException e) {
                Log.e(TAG, "Error querying inventory. Another async operation in progress.");
            }
        }
    }

    private void restorePurchasesNow() {
        if (mInventory == null) {
            throw new RuntimeException("Inventory not ready yet");
        }
        for (Object sku : SKUs) {
            Purchase purchase = mInventory.getPurchase((String) sku);
            restoreExistingItem(purchase);
        }
    }

    public List<ShoppingBundle> getShoppingOptions() {
        if (shoppingOptions == null) {
            shoppingOptions = new ArrayList<ShoppingBundle>(Arrays.asList(ShoppingBundle.ITEM1, ShoppingBundle.ITEM2,
                    ShoppingBundle.ITEM3, ShoppingBundle.ITEM4, ShoppingBundle.ITEM_SKIP_LEVEL));
        }
        return shoppingOptions;
    }

    public String getSkipLevelMessage() {
        String template = context.getString(R.string.skip_level_content);
        ShoppingBundle item = ShoppingBundle.ITEM_SKIP_LEVEL;
        return String.format(template, item.getPrice());
    }
}
