package com.dradebex.pay;

/**
 * Callback for loading Google payment.
 *
 */
public interface QueryListener {

	/**
	 * Load purchase data.
	 * @param thirdResult signed data from google.
	 * @param signature signature of signed data.
	 */
	public void onQueryEvent(String thirdResult, String signature);

}
