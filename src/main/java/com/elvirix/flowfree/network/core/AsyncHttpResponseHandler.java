/*
 * Base callback for HTTP JSON requests: a subclass passes its parser to the constructor and
 * implements onSuccess and onFailure, while onStart and onFinish are optional hooks that do
 * nothing by default.
 */
package com.elvirix.flowfree.network.core;

import org.apache.http.Header;

/**
 * HTTP(JSON) 请求的回调，全部在主线程执行：onStart，然后 onSuccess（2xx 且解析成功）或
 * onFailure，最后 onFinish
 */
public abstract class AsyncHttpResponseHandler<T> {

	final ApiResponse<T> parser;

	public AsyncHttpResponseHandler(ApiResponse<T> parser) {
		this.parser = parser;
	}

	public void onStart() {
	}

	public abstract void onSuccess(T t);

	/**
	 * @param statusCode 网络错误时为 0
	 */
	public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

	public void onFinish() {
	}
}
