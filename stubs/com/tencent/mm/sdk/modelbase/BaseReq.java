/*
 * Stand-in for the WeChat SDK (WeChat Pay is a billing service that can't be had here): a request
 * sent to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * Empty here, unlike the SDK's BaseReq, which declares getType and checkArgs.
 */
public abstract class BaseReq {
}
