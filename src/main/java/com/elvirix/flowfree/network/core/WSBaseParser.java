/*
 * Base for SOAP result parsers: a subclass builds T from a response in parserWS and may pass the
 * response through checkResponse first. checkResponse keeps only successful responses and reports
 * one failure code to the Handler given to the constructor.
 */
package com.elvirix.flowfree.network.core;

import android.content.Context;
import android.os.Handler;

import org.ksoap2.serialization.SoapObject;

/**
 * 解析 SOAP 返回结果（getResponse 的 out 对象）
 */
public abstract class WSBaseParser<T> {

	protected Context context;
	private Handler handler;

	public WSBaseParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public abstract T parserWS(SoapObject response) throws Exception;

	/**
	 * resultCode 为 "000000" 时返回 response，否则返回 null；
	 * 结果码为 200001（流量卡不足）时通知 handler
	 */
	protected SoapObject checkResponse(SoapObject response) {
		if (response == null) {
			return null;
		}
		Object resultCode = response.getProperty("resultCode");
		String code = resultCode != null ? resultCode.toString() : null;
		if ("000000".equals(code)) {
			return response;
		}
		// A null handler only skips the message; the method still returns null.
		if ("200001".equals(code) && handler != null) {
			handler.sendEmptyMessage(200001);
		}
		return null;
	}
}
