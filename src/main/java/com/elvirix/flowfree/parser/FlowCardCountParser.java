/*
 * Reads the flow card count from a JSON reply.
 */
package com.elvirix.flowfree.parser;

import com.elvirix.flowfree.network.core.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowCardCountParser extends ApiResponse<String> {

	@Override
	public String parseJSON(String body) throws JSONException {
		JSONObject jsonObj = new JSONObject(body);
		String resultCode = jsonObj.getString("resultCode");
		// Only the code "000000" reads the count field; any other code gives "0" without touching
		// count.
		String flowCardCount = "000000".equals(resultCode) ? jsonObj.getString("count") : "0";
		return flowCardCount;
	}

}
