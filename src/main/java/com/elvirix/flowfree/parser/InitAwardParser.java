/*
 * Builds a CareFreeInfo from a SOAP reply, holding the carefree coin total, whether a flow card
 * exchange is allowed, and the prize count.
 */
package com.elvirix.flowfree.parser;

import android.content.Context;
import android.os.Handler;

import com.elvirix.flowfree.network.core.WSBaseParser;
import com.elvirix.flowfree.po.CareFreeInfo;
import com.elvirix.flowfree.util.Utils;

import org.ksoap2.serialization.SoapObject;

public class InitAwardParser extends WSBaseParser<CareFreeInfo> {
	private Utils utils;

	public InitAwardParser(Context context, Handler handler) {
		super(context, handler);
		utils = Utils.getInstance(context);
	}

	@Override
	public CareFreeInfo parserWS(SoapObject response) throws Exception {
		if (super.checkResponse(response) != null) {
			CareFreeInfo careFreeInfo = new CareFreeInfo();
			int allCarefreeNum = utils.getSoapInteger(response, "allCarefreeNum");
			boolean canExchangeFlowCard = utils.getSoapBoolean(response,
					"canExchangeFlowCard");
			int userPrizeCount = utils.getSoapInteger(response, "userPrizeCount");
			careFreeInfo.setMonthAllCarefreeNum(allCarefreeNum);
			careFreeInfo.setExchenge(canExchangeFlowCard);
			// A negative prize count is stored as zero: -1 becomes 0, while 3 stays 3.
			careFreeInfo.setUserPriseCount(userPrizeCount < 0 ? 0
					: userPrizeCount);
			return careFreeInfo;
		} else {
			// A rejected reply surfaces as a NullPointerException rather than as a null return.
			throw new NullPointerException();
		}
	}

}
