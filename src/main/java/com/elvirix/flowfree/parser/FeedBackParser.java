/*
 * Checks a JSON feedback reply for a success key; getString throws JSONException when the body is
 * not JSON or lacks that key.
 */
package com.elvirix.flowfree.parser;

import com.elvirix.flowfree.network.core.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈解析器
 */
public class FeedBackParser extends ApiResponse<Boolean> {

	@Override
	public Boolean parseJSON(String body) throws JSONException {
		JSONObject jsonObj = new JSONObject(body);
		jsonObj.getString("success");

		return null;
	}
}
