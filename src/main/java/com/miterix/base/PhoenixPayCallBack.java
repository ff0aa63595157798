package com.miterix.base;

/**
 * 支付回调接口
 *
 */
	public interface PhoenixPayCallBack {
		/**
		 * 第三方支付结果
		 * @param showType
		 */
		public void onThirdPayResult(int showType);
		
		/**
		 * 支付之后
		 * @param isPaySuccessed
		 */
		public void onPayResult(int isPaySuccessed);
	}
