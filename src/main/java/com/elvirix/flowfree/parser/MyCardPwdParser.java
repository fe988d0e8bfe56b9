/*
 * Parses the SOAP cardinfos list into MyFlowCardInfo entries, after checkResponse has accepted the
 * reply. Each card's account and password pass through FlowFreeUtil.getSplitSpaceStr. The display
 * name is chosen from string resources by card type, and the expiry status becomes a boolean.
 */
package com.elvirix.flowfree.parser;

import android.content.Context;
import android.os.Handler;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.network.core.WSBaseParser;
import com.elvirix.flowfree.po.MyFlowCardInfo;
import com.elvirix.flowfree.util.FlowFreeUtil;
import com.elvirix.flowfree.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class MyCardPwdParser extends WSBaseParser<List<MyFlowCardInfo>> {

	private Utils utils;

	public MyCardPwdParser(Context context, Handler handler) {
		super(context, handler);
		utils = Utils.getInstance(context);
	}

	@Override
	public List<MyFlowCardInfo> parserWS(SoapObject response) throws Exception {
		// A rejected reply throws an Exception with no message instead of returning an empty list.
		if (checkResponse(response) == null)
			throw new Exception();
		List<MyFlowCardInfo> cardInfos = new ArrayList<MyFlowCardInfo>();
		SoapObject cardsObject = (SoapObject) response.getProperty("cardinfos");
		// Cards keep the server's order, and a cardinfos element with no children gives an empty
		// list.
		int cardInfoCount = cardsObject.getPropertyCount();
		for (int i = 0; i < cardInfoCount; i++) {
			MyFlowCardInfo info = new MyFlowCardInfo();
			SoapObject cardObject = (SoapObject) cardsObject.getProperty(i);
			String cardType = utils.getSoapString(cardObject, "cardType");
			String cardFlowSize = utils.getSoapString(cardObject, "cardflow");
			String cardAccount = utils.getSoapString(cardObject, "cardid");
			String cardPwd = utils.getSoapString(cardObject, "cardpwd");
			String expiryStatus = utils.getSoapString(cardObject, "expirystatus");
			String expiryDateStr = utils.getSoapString(cardObject, "expiryDate");

			info.setCardAccount(FlowFreeUtil.getSplitSpaceStr(cardAccount));
			// Type "1" gets the normal card label; every other value, including null, gets the
			// sales card label.
			info.setCardName("1".equals(cardType) ? context.getResources()
					.getString(R.string.normal_card) : context.getResources()
					.getString(R.string.sales_card));
			info.setCardType(cardType);
			info.setCardPwd(FlowFreeUtil.getSplitSpaceStr(cardPwd));
			info.setCardType(cardType);
			info.setExpiryDate(expiryDateStr);
			info.setCardSize(cardFlowSize);
			// Only the status "-1" marks a card as expired; any other value, such as "0", leaves
			// it unexpired.
			info.setExpired("-1".equals(expiryStatus));

			cardInfos.add(info);
		}
		return cardInfos;
	}

}
