package com.valvilio.entity;

/**
 * 统一下单返回的微信支付参数
 */
public class WxPayEntity {
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
