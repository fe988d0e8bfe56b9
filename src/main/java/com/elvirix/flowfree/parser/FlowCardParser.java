package com.elvirix.flowfree.parser;

import android.util.Log;

import com.elvirix.flowfree.network.core.ApiResponse;
import com.elvirix.flowfree.po.FlowCardInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowCardParser extends ApiResponse<FlowCardInfo> {

	private static final String TAG = FlowCardParser.class.getSimpleName();

	@Override
	public FlowCardInfo parseJSON(String jsonObject) throws JSONException {
		FlowCardInfo cardInfo = new FlowCardInfo();
		JSONObject obj = new JSONObject(jsonObject);

		JSONArray sjaArray = (JSONArray) obj.get("queryList");
		int maxDate = 0;
		long total = 0;
		FlowCardInfo.CardTypeInfo countryInfo = null;

		int maxDate2 = 0;
		long total2 = 0;
		FlowCardInfo.CardTypeInfo salesInfo = null;

		for (int i = 0; i < sjaArray.length(); i++) {
			JSONObject sjo = sjaArray.getJSONObject(i);
			String type = sjo.get("rechargeFlag").toString();
			if (type.equals("3")) {
				total2 += sjo.getLong("balance");
				int currentDate = sjo.getInt("expirationTime");
				maxDate2 = currentDate > maxDate2 ? currentDate : maxDate2;

				// The info is rebuilt on each match, so it ends with the running total and the
				// latest expiration. For example, balances 100 and 50 with expirations 20 and 30
				// give total 150 and date "30". A type with no entries stays null.
				salesInfo = (new FlowCardInfo()).new CardTypeInfo(type, String.valueOf(maxDate2), total2);
			} else if (type.equals("1")) {
				total += sjo.getLong("balance");
				int currentDate = sjo.getInt("expirationTime");
				maxDate = currentDate > maxDate ? currentDate : maxDate;

				countryInfo = (new FlowCardInfo()).new CardTypeInfo(type, String.valueOf(maxDate), total);
			}
		}
		cardInfo.setCountryCards(countryInfo);
		cardInfo.setSalesPromotions(salesInfo);

		Log.i(TAG, cardInfo.toString());

		return cardInfo;
	}

}
