/*
 * Declares what a give or ask-for request carries: sender and receiver identifiers, currency count
 * and type, flow size, message and request type. It also declares setters for the message, the
 * contact and the Context.
 */
package com.elvirix.flowfree.interfaces;

import android.content.Context;

import com.elvirix.flowfree.po.ContactInfo;

/**
 * 赠送（GiveVo，type "0"）和索要（AskForVo，type "1"）请求的参数；setter 可链式调用
 */
public interface IGiveOrAskForParam {

	String getSenderImsi();

	String getSenderUserNo();

	String getNeedCurrencyCount();

	String getExchangeFlowSize();

	String getReceiverImsi();

	String getReceiverUserNo();

	String getCurrencyType();

	String getMessage();

	String getType();

	IGiveOrAskForParam setMessage(String message);

	IGiveOrAskForParam setContactInfo(ContactInfo contactInfo);

	IGiveOrAskForParam setContext(Context context);
}
