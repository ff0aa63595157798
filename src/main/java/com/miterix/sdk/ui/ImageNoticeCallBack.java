/*
 * Callback that receives an integer result code through onEvent.
 */
package com.miterix.sdk.ui;

public interface ImageNoticeCallBack
{
	public void onEvent(int resultcode);
}
