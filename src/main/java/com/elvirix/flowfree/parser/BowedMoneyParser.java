/*
 * Extracts the allJianghuNum total from a SOAP reply as a string, after checkResponse has accepted
 * the reply.
 */
package com.elvirix.flowfree.parser;

import android.content.Context;
import android.os.Handler;

import com.elvirix.flowfree.network.core.WSBaseParser;
import com.elvirix.flowfree.util.Utils;

import org.ksoap2.serialization.SoapObject;

public class BowedMoneyParser extends WSBaseParser<String> {

	private Utils utils;

	public BowedMoneyParser(Context context, Handler handler) {
		super(context, handler);
		utils = Utils.getInstance(context);
	}

	@Override
	public String parserWS(SoapObject response) throws Exception {
		// A rejected reply is reported as an Exception with no message, not as a null or empty
		// value.
		if (checkResponse(response) == null) {
			throw new Exception();
		}
		String bowedMoney = utils.getSoapString(response, "allJianghuNum");
		return bowedMoney;
	}
}
