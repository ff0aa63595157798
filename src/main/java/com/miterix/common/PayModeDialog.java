/*
 * Shows a non-cancellable payment-choice dialog with the item name and amount, and reports the
 * user's pick of Alipay, WeChat or close to a listener. show stores the listener, so it must run
 * before any button can be tapped. Each button calls the listener, then posts a message to
 * mHandler, whose handler dismisses the dialog. The Back key is swallowed, so only the three
 * buttons end the dialog.
 */
package com.miterix.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class PayModeDialog {
	
	public interface PPChooseDlgListener {
		public void onResult(int index);
	}
	
	private Dialog mDialog = null;
	
	private Button mBtnClose;
	private Button mBtnAlipay;
	private Button mBtnWechat;
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * running the constructor, which therefore needs one, typically the UI thread.
	 */
	private Handler mHandler;
	
	private TextView mTextAmount;
	private TextView mTextItemName;
	
	private Context mContext;
	private PPChooseDlgListener mListener; 
	
	public PayModeDialog(Context context) {
		setContext(context);
		// setCancelable(false) stops Back and outside taps from cancelling; the key listener below
		// also consumes Back outright.
		mDialog = new Dialog(context, R.style.PhoenixPayChooseDlgTheme);
        mDialog.setCancelable(false);
        
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.phoenixpay_paydlg);

		mBtnClose = (Button) window.findViewById(R.id.phoenixpay_btn_close);
		mBtnAlipay = (Button) window.findViewById(R.id.phoenixpay_btn_alipay);
	    mBtnWechat = (Button) window.findViewById(R.id.phoenixpay_btn_wechat);
        
        mTextAmount = (TextView) window.findViewById(R.id.phoenixpay_text_amount);
        mTextItemName = (TextView) window.findViewById(R.id.phoenixpay_text_itemname);
        
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
        
        
        mBtnClose.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The listener runs while the dialog is still showing; dismissal happens later,
				// when the posted message is handled.
				mListener.onResult(PhoenixCode.PAY_DLG_CANCEL);
				
				mHandler.sendEmptyMessage(0);
			}
		});
        
        
        mBtnAlipay.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				mListener.onResult(PhoenixCode.PAY_DLG_ALIPAY);
				
				mHandler.sendEmptyMessage(0);
			}
		});
        
        mBtnWechat.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				mListener.onResult(PhoenixCode.PAY_DLG_WECHAT);
				
				mHandler.sendEmptyMessage(0);
			}
		});
        
        
        
        // Assigned after the click listeners are set, which works because a click can only arrive
        // once the dialog is shown, after the constructor returns.
        mHandler = new Handler() {  
            public void handleMessage(Message msg) {
            	PhoenixUtil.Log("PayModeDialog = hide");
            	dismiss();
            }
     
     
        }; 
       
	}
	
	public void show(String gameItem, String money, PPChooseDlgListener listener) {
		if(mDialog != null) {
			// The amount string is inserted verbatim between a fixed prefix and suffix, with no
			// number formatting.
			mTextAmount.setText("支付金额：" + money + "元");
			mTextItemName.setText(gameItem);
			
			mListener = listener;
			
			mDialog.show();
		}
	}
	
	/**
	 * hide only makes the dialog invisible and keeps it for another show; dismiss tears it down.
	 */
	public void hide() {
		if(mDialog != null) {
			mDialog.hide();
		}
	}
	
	public void dismiss() {
		if(mDialog != null) {
			mDialog.dismiss();
		}
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		this.mContext = context;
	}
}
