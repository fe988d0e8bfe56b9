/*
 * Reads the allCarefreeNum count from a SOAP reply into a CareFreeInfo.
 */
package com.elvirix.flowfree.parser;

import android.content.Context;
import android.os.Handler;

import com.elvirix.flowfree.network.core.WSBaseParser;
import com.elvirix.flowfree.po.CareFreeInfo;

import org.ksoap2.serialization.SoapObject;

/**
 * 自由币解析器
 */
public class CarefreeParser extends WSBaseParser<CareFreeInfo> {

	public CarefreeParser(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public CareFreeInfo parserWS(SoapObject response)
			throws NumberFormatException {
		// This stays null when checkResponse rejects the reply, so callers must handle a null
		// result.
		CareFreeInfo info = null;
		if (super.checkResponse(response) != null) {
			info = new CareFreeInfo();
			// The text is parsed with Integer.valueOf, so a non-numeric value such as "12a" throws
			// the declared NumberFormatException.
			info.setMonthAllCarefreeNum(Integer.valueOf(response.getProperty(
					"allCarefreeNum").toString()));
		}
		return info;
	}

}
