/*
 * Summarises the JSON queryList of flow cards into two totals, one for rechargeFlag "1" cards and
 * one for rechargeFlag "3" cards. Each total carries the latest expirationTime seen for its flag.
 * Cards with any other flag are skipped, and a flag with no cards leaves its CardTypeInfo null.
 */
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
	public FlowCardInfo parseJSON(String body) throws JSONException {
		FlowCardInfo cardInfo = new FlowCardInfo();
		JSONObject obj = new JSONObject(body);

		JSONArray queryList = (JSONArray) obj.get("queryList");
		int normalMaxDate = 0;
		long normalTotal = 0;
		FlowCardInfo.CardTypeInfo countryInfo = null;

		// The maximum dates start at 0, so only a positive expirationTime can replace them.
		int salesMaxDate = 0;
		long salesTotal = 0;
		FlowCardInfo.CardTypeInfo salesInfo = null;

		for (int i = 0; i < queryList.length(); i++) {
			JSONObject card = queryList.getJSONObject(i);
			String type = card.get("rechargeFlag").toString();
			if (type.equals("3")) {
				salesTotal += card.getLong("balance");
				int currentDate = card.getInt("expirationTime");
				salesMaxDate = currentDate > salesMaxDate ? currentDate : salesMaxDate;

				// A fresh CardTypeInfo holding the running values is built for every matching
				// card, so the last one holds the full sum: balances 100 and 50 with expirations
				// 20 and 30 end as total 150 and date "30".
				salesInfo = (new FlowCardInfo()).new CardTypeInfo(type, String.valueOf(salesMaxDate), salesTotal);
			} else if (type.equals("1")) {
				normalTotal += card.getLong("balance");
				int currentDate = card.getInt("expirationTime");
				normalMaxDate = currentDate > normalMaxDate ? currentDate : normalMaxDate;

				countryInfo = (new FlowCardInfo()).new CardTypeInfo(type, String.valueOf(normalMaxDate), normalTotal);
			}
		}
		cardInfo.setCountryCards(countryInfo);
		cardInfo.setSalesPromotions(salesInfo);

		Log.i(TAG, cardInfo.toString());

		return cardInfo;
	}

}
