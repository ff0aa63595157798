package com.dradebex.pay;

/**
 * Part of the Google Play billing stand-in (a billing service): the outcome of a billing call,
 * a response code (0 for success) with its message.
 */
public class IabResult {

	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		// The message is kept as given; the real result appends the response description.
		mResponse = response;
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult(" + mResponse + ": " + mMessage + ")";
	}
}
