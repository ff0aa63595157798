/*
 * Sends three kinds of order-check requests to the server through PhoenixSDK, and each request
 * goes out only when Tools.isConnect reports a connection; otherwise doNoNet runs. Server replies
 * come in through updataQuery, which passes the order id to the matching update method of
 * OrderQuery.
 */
package com.miterix.util;

import com.miterix.orderquery.OrderQuery;
import com.miterix.sdk.PhoenixSDK;
import com.miterix.sdk.tools.Tools;

public class OrderQueryHelper extends OrderQuery {
	
	public static OrderQueryHelper sOrderQueryHelper;

	/**
	 * @return OrderQueryHelper
	 */
	public static OrderQueryHelper getInstance() {
		// The instance is created on the first call and reused by every call after that.
		if (sOrderQueryHelper == null) {
			sOrderQueryHelper = new OrderQueryHelper();
		}
		return sOrderQueryHelper;
	}
	
	@Override
	public void reqAllBillingCheck(String data) {
		if (Tools.isConnect(getActivity())) {
			PhoenixSDK.getInstance(getActivity()).sendMsgToServer(66, data, 0, 10000);
		}else{
			doNoNet();
		}
	}

	@Override
	public void reqBillingCheck(String data) {
		if (Tools.isConnect(getActivity())) {
			PhoenixSDK.getInstance(getActivity()).sendMsgToServer(36, data, 0, 10000);
		}else{
			doNoNet();
		}		
	}

	@Override
	public void reqBillingArrival(String data) {
		if (Tools.isConnect(getActivity())) {
			PhoenixSDK.getInstance(getActivity()).sendMsgToServer(64, data, 0, 10000);
		}else{
			doNoNet();
		}
	}
	
	// server replies come back with the request command + 1
	@Override
	public void updataQuery(int command, String orderId) {
		// Example: reqBillingCheck sends command 36, its reply arrives as 37, and the order id
		// goes to updateBillingCheck. Commands not listed here are ignored.
		switch (command) {		
		case 67:
			updateAllBillingCheck(orderId);
			break;
		case 37:
			updateBillingCheck(orderId);
			break;
		case 65:
			updateBillingArrival(orderId);
			break;
		default:
			break;
		}
	}
}
