package com.dradebex.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Google Play's in-app billing helper (a billing service); no store is reached.
 * Setup succeeds and the inventory lists the purchases the store holds. A purchase flow ends
 * unpaid, unless a test has called approveNextPurchase; an approved purchase is held until it is
 * consumed. Listeners are answered at once.
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	private static final Map<String, Purchase> sHeld = new LinkedHashMap<String, Purchase>();
	private static boolean sApproveNext = false;
	private static int sOrderCount = 0;

	private boolean mDebugLog = false;
	private boolean mSetupDone = false;
	private boolean mAsyncInProgress = false;
	private int mRequestCode = -1;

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

	public IabHelper(Context context, String base64PublicKey) {
	}

	/**
	 * For tests only: the next purchase flow ends paid.
	 */
	public static synchronized void approveNextPurchase() {
		sApproveNext = true;
	}

	/**
	 * For tests only: the store holds this purchase, as if a purchase had not been consumed.
	 */
	public static synchronized void holdPurchase(Purchase purchase) {
		sHeld.put(purchase.getSku(), purchase);
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		mSetupDone = true;
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		Inventory inventory;
		synchronized (IabHelper.class) {
			inventory = new Inventory(sHeld);
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetupDone("launchPurchaseFlow");
		if (mAsyncInProgress) {
			throw new IllegalStateException("Another billing operation is in progress.");
		}
		mAsyncInProgress = true;
		mRequestCode = requestCode;
		Purchase purchase = null;
		synchronized (IabHelper.class) {
			if (sApproveNext) {
				sApproveNext = false;
				purchase = new Purchase("GPA.STANDIN-" + (++sOrderCount), sku, extraData);
				sHeld.put(sku, purchase);
			}
		}
		mAsyncInProgress = false;
		log("purchase flow for " + sku + (purchase != null ? ": paid" : ": unpaid"));
		if (purchase != null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Unpaid"), null);
		}
	}

	/**
	 * A result for the purchase screen's request code belongs to billing.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return requestCode == mRequestCode;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		checkSetupDone("consume");
		boolean held;
		synchronized (IabHelper.class) {
			held = sHeld.remove(purchase.getSku()) != null;
		}
		if (listener != null) {
			listener.onConsumeFinished(purchase, held ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume")
					: new IabResult(8, "Item not owned"));
		}
	}

	public void flagEndAsync() {
		mAsyncInProgress = false;
	}

	public void dispose() {
		mSetupDone = false;
	}

	private void checkSetupDone(String operation) {
		if (!mSetupDone) {
			throw new IllegalStateException("IabHelper is not set up. Can't perform " + operation);
		}
	}

	private void log(String msg) {
		if (mDebugLog) {
			Log.d("IabHelper", msg);
		}
	}
}
