/*
 * Constant key strings for payment parameters. Some field names differ from their literal keys,
 * such as gameID, whose key is nGameID.
 */
package com.dradebex.base;

public class PayParam {

	public static final String idLogin = "idLogin";
	public static final String orderId = "orderId";
	public static final String remark = "remark";
	public static final String gameID = "nGameID";
	public static final String bigChannelId = "nBigChannelID";
	public static final String msgData = "msgData";
	public static final String channelName = "ChannelName";
}
