package com.elvirix.flowfree.network.core;

/**
 * SOAP 请求的回调，全部在主线程执行：onStart，然后 onSuccess 或 onFailure，最后 onFinish
 */
public abstract class AsyncSoapResponseHandler<T> {

	public void onStart() {
	}

	public abstract void onSuccess(T t);

	public abstract void onFailure(Exception e);

	public void onFinish() {
	}
}
