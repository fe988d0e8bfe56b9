/*
 * Parses a SOAP friends reply into ContactInfo entries, one for each child of friendsInfo. It
 * first scans sysParitiesLst for active exchange rates and splits them into a carefree coin list
 * and a bowed money list. It then fills each friend's fields, attaches both lists, and sets the
 * show-bowed-money flag by comparing the friend's jianghuNum with the first bowed rate.
 * checkResponse is not called here.
 */
package com.elvirix.flowfree.parser;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.network.core.WSBaseParser;
import com.elvirix.flowfree.po.ContactInfo;
import com.elvirix.flowfree.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class MyFriendParser extends WSBaseParser<List<ContactInfo>> {

	private Utils utils;
	private FlowPreference preference;

	public MyFriendParser(Context context, Handler handler) {
		super(context, handler);
		utils = Utils.getInstance(context);
		preference=FlowPreference.getInstance(context);
	}

	@Override
	public List<ContactInfo> parserWS(SoapObject response) throws Exception {
		SoapObject friendsLstObject = (SoapObject) response
				.getProperty("friendsInfo");
		// The reply is expected to carry both elements, since neither is checked for null before
		// its children are counted.
		SoapObject sysParitiesLstObject = (SoapObject) response
				.getProperty("sysParitiesLst");
		/******* 专门处理兑换比例 ************/
		int rateCount = sysParitiesLstObject.getPropertyCount();
		//江湖币列表
		List<String> bowedExchangeRatesList = new LinkedList<String>();
		//自由币列表
		List<String> carefreeExchangeRatesList = new LinkedList<String>();
		for (int j = 0; j < rateCount; j++) {
			SoapObject rateObject = (SoapObject) sysParitiesLstObject.getProperty(j);
			String currency = utils.getSoapString(rateObject, "currency");
			String flowSize = utils.getSoapString(rateObject, "flowSize");
			String type = utils.getSoapString(rateObject, "type");
			String flag = utils.getSoapString(rateObject, "flag");
			// Only rates flagged "1" are kept; any other flag, or a missing one, drops the rate.
			if ("1".equals(flag)) {
				// Type "1" rates go to the carefree list and type "2" rates to the bowed list,
				// while other types are ignored. Each rate adds its currency and then its
				// flowSize, so the lists hold pairs: rates (type 2, 100, 10) and (type 2, 200, 25)
				// give [100, 10, 200, 25], and index 0 is the first rate's currency.
				if ("1".equals(type)) {
					carefreeExchangeRatesList.add(currency);
					carefreeExchangeRatesList.add(flowSize);
				} else if ("2".equals(type)) {
					bowedExchangeRatesList.add(currency);
					bowedExchangeRatesList.add(flowSize);
				}
			}
		}
		/********* 以上设置兑换比例 ************/
		//好友列表信息
		List<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();
		int count = friendsLstObject.getPropertyCount();
		// Friends keep the server's order; an empty friendsInfo returns an empty list even when
		// rates were found.
		for (int i = 0; i < count; i++) {
			SoapObject friendsInfoObject = (SoapObject) friendsLstObject
					.getProperty(i);
			boolean caNGiveFlow = utils.getSoapBoolean(friendsInfoObject,
					"canGiveFlow");
			String carefreeNum = utils.getSoapString(friendsInfoObject,
					"carefreeNum");
			String flowStatus = utils.getSoapString(friendsInfoObject,
					"flowStatus");
			String imsi = utils.getSoapString(friendsInfoObject, "imsi");
			String phonenum = utils.getSoapString(friendsInfoObject, "phonenum");
			String remainData = utils.getSoapString(friendsInfoObject,
					"remainData");
			String signature = utils.getSoapString(friendsInfoObject,
					"signature");

			String totalData = utils.getSoapString(friendsInfoObject,
					"totalData");
			String UserImg = utils.getSoapString(friendsInfoObject, "userImg");
			String bowedNum = utils.getSoapString(friendsInfoObject, "jianghuNum"); 

			ContactInfo friendInfo = new ContactInfo();
			// Without an active type "2" rate the flag stays unset. The flag is set only when the
			// count strictly exceeds the first rate's currency amount, e.g. 120 against 100 is true
			// and 100 against 100 is false. Non-numeric text throws NumberFormatException.
			if (!TextUtils.isEmpty(bowedNum) && !bowedExchangeRatesList.isEmpty()) {
				friendInfo.setShowBowedMoney(Integer.valueOf(bowedNum) > Integer.valueOf(bowedExchangeRatesList.get(0)));
			}
			friendInfo.setCarefreeNum(carefreeNum);
			friendInfo.setCanGiveFlow(caNGiveFlow);
			friendInfo.setFlowStatus(flowStatus);
			friendInfo.setImsi(imsi);
			friendInfo.setPhonenum(phonenum);
			friendInfo.setRemainData(remainData);
			friendInfo.setSignature(signature);
			friendInfo.setTotalData(totalData);
			friendInfo.setUserImg(UserImg);
			// The same two list instances are passed to the setters of every friend in this reply.
			friendInfo.setBowedExchangeRates(bowedExchangeRatesList);
			friendInfo.setCareFreeExchangeRates(carefreeExchangeRatesList);

			contactInfoList.add(friendInfo);
		}

		return contactInfoList;
	}
}
