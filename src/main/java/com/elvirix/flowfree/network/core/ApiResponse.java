package com.elvirix.flowfree.network.core;

import org.json.JSONException;

/**
 * 解析 HTTP 返回的 JSON 文本
 */
public abstract class ApiResponse<T> {

	public abstract T parseJSON(String body) throws JSONException;
}
