/*
 * Reduces a SOAP reply to a success flag, which is true when checkResponse returns a non-null
 * value and false otherwise.
 */
package com.elvirix.flowfree.parser;

import android.content.Context;
import android.os.Handler;

import com.elvirix.flowfree.network.core.WSBaseParser;

import org.ksoap2.serialization.SoapObject;

public class CommonParser extends WSBaseParser<Boolean> {

	public CommonParser(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public Boolean parserWS(SoapObject response) throws Exception {
		if (checkResponse(response) != null) {
			return true;
		} else {
			return false;
		}
	}

}
