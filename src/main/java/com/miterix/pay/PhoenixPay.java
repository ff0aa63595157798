/*
 * Wraps the PhoenixPayBase payment layer as a lazily created singleton. getInstance builds one
 * instance bound to the first Context it receives, and init runs the base setup and then checks
 * the pay mode against the operatorid string resource. pay and exitGame each show a two-button
 * dialog and turn the chosen button into a callback. A payment's outcome therefore comes only from
 * which dialog button is chosen.
 */
package com.miterix.pay;

import android.content.Context;

import com.miterix.base.PhoenixPayBase;
import com.miterix.base.PhoenixPayCallBack;
import com.miterix.base.PhoenixPayExitCallBack;
import com.miterix.base.PhoenixPayOrderInfo;
import com.miterix.common.PhoenixUtil;

public class PhoenixPay extends PhoenixPayBase {

    public static PhoenixPay sPhoenixPay;

    public static PhoenixPay getInstance(Context context) {
        // Later calls return the existing instance and ignore their context argument.
        if (sPhoenixPay == null)
            sPhoenixPay = new PhoenixPay(context);
        return sPhoenixPay;
    }

    public PhoenixPay(Context context) {
        setContext(context);
    }

    public void init() {
        initBase();
        checkPayMode(getActivity().getString(R.string.operatorid));
    }

    public void pay(String strOrder, final PhoenixPayOrderInfo orderInfo, PhoenixPayCallBack mPayCallBack) {
        // Kept in a field because the dialog answers later; a second pay call made before the
        // first dialog answers replaces the callback that both dialogs report to.
        this.mPayCallBack = mPayCallBack;

        PhoenixUtil.createDialog(mContext, "", R.string.paytext, "支付失败", "支付成功", new PhoenixUtil.PhoenixDlgCallBack() {
            @Override
            public void onResult(int nChoose) {
                // Choice 0 reports result 2, and any other choice reports result 1.
                if (nChoose == 0)
                    PhoenixPay.this.mPayCallBack.onPayResult(2);
                else
                    PhoenixPay.this.mPayCallBack.onPayResult(1);
            }
        }).show();
    }

    public void exitGame(final PhoenixPayExitCallBack exitCallBack) {
        PhoenixUtil.createDialog(mContext, "", R.string.exit, "确定", "返回", new PhoenixUtil.PhoenixDlgCallBack() {
            @Override
            public void onResult(int nChoose) {
                // Choice 0 calls onExit, and any other choice calls onCancel.
                if (nChoose == 0)
                    exitCallBack.onExit();
                else
                    exitCallBack.onCancel();
            }
        }).show();
    }

    public void moreGame() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * Always reports music as enabled.
     */
    public int isMusicEnabled() {
        return 1;
    }

}
