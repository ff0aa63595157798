package com.miterix.sdk.struct;

/**
 * Package-private, so only code in com.miterix.sdk.struct can use it.
 */
enum enSendDataType { //所有发送请求同步到本地记录
    ChongzhiRecord, // 充值记录
};
