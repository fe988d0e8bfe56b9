package com.elvirix.flowfree.parser;

import com.elvirix.flowfree.network.core.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCommonParser extends ApiResponse<String> {

	@Override
	public String parseJSON(String jsonObject) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonObject);
		String result = jsonObj.getString("result");
		return result;
	}

}
