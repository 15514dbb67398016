/*
 * Stand-in for the WeChat SDK (WeChat Pay is a billing service that can't be had here): WeChat's
 * answer to a request. errCode 0 means success.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * Lacks the SDK's ErrCode constants, transaction and checkArgs; only errCode, errStr and getType
 * are declared.
 */
public abstract class BaseResp {
	public int errCode;
	public String errStr;

	public abstract int getType();
}
