/*
 * Wraps Google in-app billing behind a singleton that is created on first use. initSdk starts
 * asynchronous setup, and only a successful setup sets mInitSuccess and queries the inventory,
 * which consumes every owned purchase that matches a local product code. pay checks the network,
 * the helper and the init flag, then launches the purchase flow on the UI thread with the order id
 * as payload. A finished purchase is sent to the query listener and consumed, and the consume
 * listener reports 1 on success or 2 on failure to the callback saved by the latest pay call. The
 * host must forward onActivityResult and call exit on shutdown.
 */
package com.dradebex.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.miterix.base.PhoenixPayCallBack;
import com.miterix.base.PhoenixPayDataInfo;
import com.miterix.base.PhoenixPayOrderInfo;
import com.miterix.common.PhoenixUtil;
import com.dradebex.base.ComponentSdkInfo;
import com.dradebex.base.DradeBexBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DradeBex extends DradeBexBase {

    /**
     * Null until initSdk runs; the setup and inventory callbacks stop early when it is null.
     */
    private IabHelper mIabHelper = null;
    /**
     * Set only inside the successful setup callback, so pay fails with 2 until setup has finished.
     */
    private boolean mInitSuccess = false;

    /**
     * Overwritten by each pay call, so the purchase and consume listeners always report to the
     * most recent caller.
     */
    private PhoenixPayCallBack mPayCallBack = null;
    private QueryListener mGoogleQueryListener = null;

    public static DradeBex sDradeBex;

    private static final int RC_REQUEST = 10001;

    /**
     * Static, so it holds the order id of the latest pay call, which is sent as the developer
     * payload.
     */
    private static String mIapSecKey = null;

    public static DradeBex getInstance() {
        if (sDradeBex == null) {
            sDradeBex = new DradeBex();
        }
        return sDradeBex;
    }

    public void initSdk(final Context context, final ComponentSdkInfo componentData,
                        boolean isDebug, QueryListener GoogleQueryListener) {
        mContext = context;
        mComponentInfo = componentData;
        mGoogleQueryListener = GoogleQueryListener;
        initPayMode(isDebug);
        mIabHelper = new IabHelper(mContext, mComponentInfo.getGoogleKey());
        mIabHelper.enableDebugLogging(mComponentInfo.isDebug());
        // Setup is asynchronous and initSdk returns at once, so a pay call made before this
        // listener runs sees mInitSuccess false and gets 2.
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            @Override
            public void onIabSetupFinished(IabResult result) {
                PhoenixUtil.Log("Setup finished.");
                // On failure mInitSuccess stays false, so every later pay call reports 2 after the
                // alert.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mIabHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of
                // stuff we own
                // here we want to do gotInventoryListener
                PhoenixUtil.Log("Setup successful. Querying inventory.");
                // The flag is set before the query, so pay still works if the query below throws.
                mInitSuccess = true;
                //里面会尝试消耗漏单的
                try {
                    mIabHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IllegalStateException e) {
                    // The exception is only logged; no callback or alert follows.
                    PhoenixUtil.Log("error :" + e.getMessage());
                }
            }
        });

    }

    // retrieve all product buy or not
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            PhoenixUtil.Log("Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mIabHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }
            //根据本地商品列表逐个检查,是没有结单的话，就消耗掉
            HashMap<String, PhoenixPayDataInfo> infoMaps = mComponentInfo.getInfoMaps();
            // 一次只能有一个异步操作：漏单一起消耗
            List<Purchase> leftOvers = new ArrayList<Purchase>();
            // A null or empty map skips the loop, so nothing is consumed.
            if (null != infoMaps && infoMaps.size() > 0) {
                for (Map.Entry<String, PhoenixPayDataInfo> entry : infoMaps.entrySet()) {
                    String outId = entry.getKey();
                    PhoenixPayDataInfo itemInfo = entry.getValue();
                    if (itemInfo != null) {
                        // Lookup is by product code, not by map key; for example, two keys sharing
                        // one code add the same purchase to the list twice.
                        Purchase iabPurchase = inventory.getPurchase(itemInfo.getGooglePayCode());
                        //如果有结单的话就消耗
                        if (null != iabPurchase && verifyDeveloperPayload(iabPurchase)) {
                            PhoenixUtil.Log("We have gas. Consuming it.");
                            PhoenixUtil.Log("key = " + outId + ", code = " + itemInfo.getGooglePayCode());
                            leftOvers.add(iabPurchase);
                        }
                    }
                }
            }
            if (!leftOvers.isEmpty()) {
                // The listener is null, so results from consuming leftovers never reach
                // mPayCallBack.
                mIabHelper.consumeAsync(leftOvers, null);
            }
            PhoenixUtil.Log("Query inventory was successful.");
        }
    };

    public void pay(int type, final PhoenixPayDataInfo itemInfo, final PhoenixPayOrderInfo payOrder,
                    PhoenixPayCallBack payCallBack) {
        mPayCallBack = payCallBack;
        mPayMode = type;
        // Every early exit reports 2, the same code used for failures in the listeners below.
        if (!networkReachable()) {
            PhoenixUtil.Log("Network Unreachable");
            // The callback is used without a null check, so callers must pass a non-null one.
            mPayCallBack.onThirdPayResult(2);
            return;
        }

        if (mIabHelper == null || mContext == null) {
            mPayCallBack.onThirdPayResult(2);
            return;
        }
        if (!mInitSuccess) { // is IabHelper init success
            PhoenixUtil.Log("初始化GooglePay失败");
            mPayCallBack.onThirdPayResult(2);
            return;
        }
        // Runs on the UI thread, so pay returns before the flow starts, and the outcome arrives
        // later through mPurchaseFinishedListener.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The static payload is written just before the launch, so it matches this
                    // order.
                    mIapSecKey = payOrder.getOrderId();
                    mIabHelper.launchPurchaseFlow(getActivity(),
                            itemInfo.getGooglePayCode(), RC_REQUEST,
                            mPurchaseFinishedListener, mIapSecKey);
                } catch (IllegalStateException e) {
                    PhoenixUtil.Log("Please retry in a few seconds.");
                    // Clears the helper's pending-operation state before reporting failure, so a
                    // retry is not blocked.
                    mIabHelper.flagEndAsync();
                    mPayCallBack.onThirdPayResult(2);
                }
            }
        });
    }

    /**
     * Passes the purchase data to the query listener; any non-null purchase is accepted.
     */
    private boolean verifyDeveloperPayload(Purchase p) {
        // A null purchase is the only case that returns false, and the listener is not called for
        // it.
        if (p == null) {
            return false;
        }
        PhoenixUtil.Log("payloadRe = " + p.getDeveloperPayload());
        if (mGoogleQueryListener != null) {
            // The JSON and signature are passed unchanged, and the return value does not depend on
            // the listener.
            mGoogleQueryListener.onQueryEvent(p.getOriginalJson(), p.getSignature());
        }

        return true;
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            PhoenixUtil.Log("Purchase finished: " + result + ", purchase: "
                    + purchase);

            // A failed result reports 2 before the payload check, so the query listener sees only
            // successful purchases.
            if (result.isFailure()) {
                PhoenixUtil.Log("Error purchasing: " + result);
                mPayCallBack.onThirdPayResult(2);
                return;
            } else if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                mPayCallBack.onThirdPayResult(2);
                return;
            }
            PhoenixUtil.Log("Purchasing Success!");
            // Success is not reported here; it waits for mConsumeFinishedListener.
            mIabHelper.consumeAsync(purchase, mConsumeFinishedListener);
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            PhoenixUtil.Log("Consumption finished. Purchase: " + purchase + ", result: " + result);
            // 1 is the only success code sent to the callback.
            if (result.isSuccess()) {
                PhoenixUtil.Log("Consumption successful. Provisioning.");
                if (mPayCallBack != null) {
                    mPayCallBack.onThirdPayResult(1);
                }
            } else {
                PhoenixUtil.Log("Error while consuming: " + result);
                if (mPayCallBack != null) {
                    mPayCallBack.onThirdPayResult(2);
                }
            }
            PhoenixUtil.Log("End consumption flow.");
        }
    };

    /*
     * When exit game, should call this function first if using google pay this
     * function will dispose iabhelper
     */
    public void exit() {
        if (mIabHelper != null) {
            // Skipped when initSdk never ran. The field keeps its reference after dispose.
            mIabHelper.dispose();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false when initSdk never ran, so the caller handles the result itself.
        if (mIabHelper == null || mContext == null) {
            return false;
        }
        PhoenixUtil.Log("onActivityResult(" + requestCode + "," + resultCode
                + "," + data);
        // The helper's return value tells the caller whether this result was handled.
        return mIabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    private void complain(String message) {
        PhoenixUtil.Log("**** Error: " + message);
        // Every error goes both to the log and to a dialog.
        alert("Error: " + message);
    }

    private void alert(String message) {
        // Built on mContext, so complain works only after initSdk has set a context that can show
        // dialogs.
        AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        PhoenixUtil.Log("Showing alert dialog: " + message);
        bld.create().show();
    }

    private boolean networkReachable() {
        // Starts false, so a missing active network or any exception reads as unreachable.
        boolean bIsReachable = false;
        try {
            ConnectivityManager conMan = (ConnectivityManager) (mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo netInfo = conMan.getActiveNetworkInfo();
            if (netInfo != null) {
                bIsReachable = netInfo.isAvailable();
            }
        } catch (Exception e) {
            PhoenixUtil.Log("Fail to check network status");
        }
        PhoenixUtil.Log("NetWork reachable : " + bIsReachable);
        return bIsReachable;
    }

}
