package com.dradebex.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play's in-app billing helper (a billing service); no store is reached.
 * Setup succeeds and the inventory lists the purchases the store holds. A purchase flow ends
 * unpaid, unless a test has called approveNextPurchase; an approved purchase is held until it is
 * consumed. As the store's helper, it runs one operation at a time: another while the inventory
 * or a consumption is under way throws IllegalStateException. Setup and purchase flows are
 * answered at once; the inventory and consumptions later, on the main thread.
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
	private final Handler mHandler = new Handler(Looper.getMainLooper());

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

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	/**
	 * Both arguments are ignored; the real helper binds the billing service with the context and
	 * checks purchase signatures with the key.
	 */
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

	/**
	 * Unlike the real helper, a repeat call does not throw, and the listener hears before this
	 * returns.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		mSetupDone = true;
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		flagStartAsync("refresh inventory");
		mHandler.post(new Runnable() {
			public void run() {
				Inventory inventory;
				synchronized (IabHelper.class) {
					inventory = new Inventory(sHeld);
				}
				flagEndAsync();
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	/**
	 * No activity is started; the listener hears before this returns, not through
	 * handleActivityResult after the store's screen.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetupDone("launchPurchaseFlow");
		flagStartAsync("launchPurchaseFlow");
		mRequestCode = requestCode;
		Purchase purchase = null;
		synchronized (IabHelper.class) {
			if (sApproveNext) {
				sApproveNext = false;
				purchase = new Purchase("GPA.STANDIN-" + (++sOrderCount), sku, extraData);
				sHeld.put(sku, purchase);
			}
		}
		flagEndAsync();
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
		// Only the request codes are compared; the real helper also reads the intent, checks the
		// signature and calls the purchase listener.
		return requestCode == mRequestCode;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		consumeAsync(Collections.singletonList(purchase), listener, null);
	}

	public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
		consumeAsync(purchases, null, listener);
	}

	/**
	 * Consumes the purchases as one operation; the one listener given hears the results.
	 */
	private void consumeAsync(final List<Purchase> purchases, final OnConsumeFinishedListener single,
			final OnConsumeMultiFinishedListener multi) {
		checkSetupDone("consume");
		flagStartAsync("consume");
		mHandler.post(new Runnable() {
			public void run() {
				List<IabResult> results = new ArrayList<IabResult>();
				for (Purchase purchase : purchases) {
					boolean held;
					synchronized (IabHelper.class) {
						held = sHeld.remove(purchase.getSku()) != null;
					}
					results.add(held ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume")
							: new IabResult(8, "Item not owned"));
				}
				flagEndAsync();
				if (single != null) {
					single.onConsumeFinished(purchases.get(0), results.get(0));
				}
				if (multi != null) {
					multi.onConsumeMultiFinished(purchases, results);
				}
			}
		});
	}

	public void flagEndAsync() {
		mAsyncInProgress = false;
	}

	private void flagStartAsync(String operation) {
		if (mAsyncInProgress) {
			throw new IllegalStateException("Can't start " + operation + ": another billing operation is in progress.");
		}
		mAsyncInProgress = true;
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
