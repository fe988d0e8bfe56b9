/*
 * Reads the first exchange-rate bean under sysParitiesLst and returns it as a list of currency
 * followed by flowSize, but only after checkResponse accepts the reply.
 */
package com.elvirix.flowfree.parser;

import android.content.Context;
import android.os.Handler;

import com.elvirix.flowfree.network.core.WSBaseParser;
import com.elvirix.flowfree.util.Utils;

import java.util.LinkedList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class BowedExchangeRateParser extends WSBaseParser<List<String>> {
	private Utils utils;
	/**
	 * This list is created once per parser in the constructor, and each accepted parserWS call
	 * appends to this same list and returns it.
	 */
	private List<String> exchangeList;

	public BowedExchangeRateParser(Context context, Handler handler) {
		super(context, handler);
		utils = Utils.getInstance(context);
		exchangeList = new LinkedList<String>();
	}

	@Override
	public List<String> parserWS(SoapObject response) throws Exception {
		// When checkResponse rejects the reply, nothing is appended and the list is returned as it
		// is, which is empty on a first call.
		if (checkResponse(response) != null) {
			SoapObject sysParitiesLstObject = (SoapObject) response
					.getProperty("sysParitiesLst");
			SoapObject systemParitiesBeanObject = (SoapObject) sysParitiesLstObject
					.getProperty("SystemParitiesBean");
			String currency = utils.getSoapString(systemParitiesBeanObject,
					"currency");
			String flowSize = utils.getSoapString(systemParitiesBeanObject,
					"flowSize");
			
			exchangeList.add(currency);
			exchangeList.add(flowSize);
		}

		return exchangeList;
	}
}
