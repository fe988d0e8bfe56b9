/*
 * Reads the userNo field from a JSON body; getString throws JSONException when the key is absent.
 */
package com.elvirix.flowfree.parser;

import com.elvirix.flowfree.network.core.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CellPhoneNumberParser extends ApiResponse<String> {

	@Override
	public String parseJSON(String body) throws JSONException {
		JSONObject jsonObj = new JSONObject(body);
		String userNo = jsonObj.getString("userNo");
		return userNo;
	}

}
