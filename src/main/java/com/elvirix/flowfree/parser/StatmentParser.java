/*
 * Reads the "notice" and "key" strings from a JSON reply and returns them in a HashMap under
 * notification_content and server_key. If either field is absent, getString throws a
 * JSONException.
 */
package com.elvirix.flowfree.parser;

import android.util.Log;

import com.elvirix.flowfree.network.core.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatmentParser  extends ApiResponse<Map<String, String>>{

	private final static String TAG = StatmentParser.class.getSimpleName();
	
	
	@Override
	public Map<String, String> parseJSON(String result) throws JSONException {
		JSONObject resultObject = new JSONObject(result);
		// The raw reply is logged before any field is read.
		Log.i(TAG, "paramString="+result);
		Map<String, String> map = new HashMap<String, String>();
		String noticString = resultObject.getString("notice");
		String key = resultObject.getString("key");
		map.put("notification_content",noticString );
		map.put("server_key",key );
		return map;
	}

	

}
