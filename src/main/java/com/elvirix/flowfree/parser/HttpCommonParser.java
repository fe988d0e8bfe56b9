/*
 * Returns the result field of a JSON body as a string; a missing key or invalid JSON throws
 * JSONException.
 */
package com.elvirix.flowfree.parser;

import com.elvirix.flowfree.network.core.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCommonParser extends ApiResponse<String> {

	@Override
	public String parseJSON(String body) throws JSONException {
		JSONObject jsonObj = new JSONObject(body);
		String result = jsonObj.getString("result");
		return result;
	}

}
