/*
 * Static builders for the JSON request bodies of the HTTP endpoints. Each method puts its
 * arguments into a new JSONObject under fixed keys and hands it to toEntity, which serializes it
 * into a StringEntity with the JSON content type.
 */
package com.elvirix.flowfree.protocol;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP 接口的 JSON 请求体（UTF-8）
 */
public class JSONRequestBodys {

	/**
	 * 根据 IMSI 查询手机号
	 */
	public static StringEntity getCellPhoneNumberParam(String imsi, String type)
			throws UnsupportedEncodingException, JSONException {
		JSONObject json = new JSONObject();
		// JSONObject.put with a null value removes the key instead of storing null, so a null
		// argument leaves that field out of the body.
		json.put("imsi", imsi);
		json.put("type", type);
		return toEntity(json);
	}

	/**
	 * 查询流量卡
	 */
	public static StringEntity getFlowCardParam(String phoneNum, String queryType, String type)
			throws UnsupportedEncodingException, JSONException {
		JSONObject json = new JSONObject();
		json.put("phoneNum", phoneNum);
		json.put("queryType", queryType);
		json.put("type", type);
		return toEntity(json);
	}

	/**
	 * 查询套餐流量
	 */
	public static StringEntity getSimCardInfoParm(String phoneNum, String type)
			throws UnsupportedEncodingException, JSONException {
		JSONObject json = new JSONObject();
		json.put("phoneNum", phoneNum);
		json.put("type", type);
		return toEntity(json);
	}

	/**
	 * 意见反馈
	 */
	public static StringEntity getFeedBackParams(String phoneNum, String imsi, String contact, String content)
			throws UnsupportedEncodingException, JSONException {
		JSONObject json = new JSONObject();
		json.put("phoneNum", phoneNum);
		json.put("imsi", imsi);
		json.put("contact", contact);
		json.put("content", content);
		return toEntity(json);
	}

	private static StringEntity toEntity(JSONObject json) {
		// ContentType.APPLICATION_JSON carries the UTF-8 charset, so non-ASCII text such as
		// feedback content is sent encoded as UTF-8.
		return new StringEntity(json.toString(), ContentType.APPLICATION_JSON);
	}
}
