/* Stand-in for the Google Play billing sample's IabHelper: there is no Play Store here, so nothing is paid unless a test allows it. */
package com.android.vending.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Answers unpaid: setup succeeds, the inventory is empty and a purchase flow ends "User canceled.".
 * Listeners are called synchronously. Only the two static test hooks change that; their state is
 * static, so it holds across helper instances.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";
    private static final String SIGNATURE = "stand-in-signature-not-from-google-play";

    /** Skus whose next purchase flow goes through (test hook allowNextPurchase). */
    private static final Set<String> allowedPurchases = new HashSet<>();
    /** Owned, unconsumed purchases by sku. */
    private static final Map<String, Purchase> ownedPurchases = new LinkedHashMap<>();
    private static int orderCounter;

    /**
     * The public key is only measured for the log, while the sample's helper uses it to verify
     * purchase signatures.
     */
    public IabHelper(Context context, String publicKey) {
        Log.i(TAG, "new IabHelper publicKey length=" + (publicKey == null ? 0 : publicKey.length()));
    }

    /**
     * Test hook: the next purchase flow of this sku succeeds, and consuming that purchase succeeds.
     */
    public static void allowNextPurchase(String sku) {
        Log.i(TAG, "allowNextPurchase " + sku);
        synchronized (IabHelper.class) {
            allowedPurchases.add(sku);
        }
    }

    /**
     * Test hook: leaves an owned, unconsumed purchase of this sku in the inventory.
     */
    public static void addOwnedPurchase(String sku, String payload) {
        Purchase purchase = newPurchase(sku, payload);
        Log.i(TAG, "addOwnedPurchase " + purchase);
        synchronized (IabHelper.class) {
            ownedPurchases.put(sku, purchase);
        }
    }

    /**
     * No billing service is bound and no setup flag is kept, so the other calls here work without
     * startSetup, whereas the sample's helper throws IllegalStateException until setup is done.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        Log.i(TAG, "startSetup -> success");
        listener.onIabSetupFinished(new IabResult(IabResult.RESPONSE_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        Inventory inventory;
        synchronized (IabHelper.class) {
            inventory = new Inventory(ownedPurchases);
        }
        Log.i(TAG, "queryInventoryAsync -> " + inventory);
        listener.onQueryInventoryFinished(new IabResult(IabResult.RESPONSE_OK, "Inventory refresh successful."),
                inventory);
    }

    /**
     * No buy intent or activity is started and act is unused; the sample's helper starts Play's
     * purchase activity and finishes through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        boolean allowed;
        synchronized (IabHelper.class) {
            allowed = allowedPurchases.remove(sku);
        }
        if (!allowed) {
            IabResult result = new IabResult(IabResult.RESPONSE_USER_CANCELED, "User canceled.");
            Log.i(TAG, "launchPurchaseFlow sku=" + sku + " requestCode=" + requestCode + " payload=" + extraData
                    + " -> " + result);
            listener.onIabPurchaseFinished(result, null);
            return;
        }
        Purchase purchase = newPurchase(sku, extraData);
        synchronized (IabHelper.class) {
            ownedPurchases.put(sku, purchase);
        }
        IabResult result = new IabResult(IabResult.RESPONSE_OK, "Success");
        Log.i(TAG, "launchPurchaseFlow sku=" + sku + " requestCode=" + requestCode + " payload=" + extraData
                + " -> " + result + " " + purchase);
        listener.onIabPurchaseFinished(result, purchase);
    }

    /**
     * Consuming only drops the sku from the static map when the order ids match; nothing reaches a
     * store.
     */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        boolean owned = false;
        if (purchase != null) {
            synchronized (IabHelper.class) {
                Purchase kept = ownedPurchases.get(purchase.getSku());
                if (kept != null && kept.getOrderId().equals(purchase.getOrderId())) {
                    ownedPurchases.remove(purchase.getSku());
                    owned = true;
                }
            }
        }
        IabResult result;
        if (owned) {
            result = new IabResult(IabResult.RESPONSE_OK, "Successful consume of sku " + purchase.getSku());
        } else {
            result = new IabResult(IabResult.RESPONSE_ITEM_NOT_OWNED, "Error consuming purchase: item not owned.");
        }
        Log.i(TAG, "consumeAsync " + purchase + " -> " + result);
        listener.onConsumeFinished(purchase, result);
    }

    /**
     * Purchase flows finish synchronously, so no flow is ever waiting for an activity result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "handleActivityResult requestCode=" + requestCode + " resultCode=" + resultCode
                + " -> false (no purchase flow waiting)");
        return false;
    }

    public void dispose() {
        Log.i(TAG, "dispose");
    }

    private static Purchase newPurchase(String sku, String payload) {
        String orderId;
        synchronized (IabHelper.class) {
            orderCounter++;
            orderId = "GPA.STAND-IN." + System.currentTimeMillis() + "." + orderCounter;
        }
        String json;
        try {
            JSONObject object = new JSONObject();
            object.put("orderId", orderId);
            object.put("productId", sku);
            object.put("developerPayload", payload == null ? "" : payload);
            json = object.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Purchase(sku, payload, orderId, json, SIGNATURE);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
