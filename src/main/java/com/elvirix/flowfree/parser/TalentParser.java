/*
 * Parser for String results whose parserWS ignores the SOAP response and returns null.
 */
package com.elvirix.flowfree.parser;

import android.content.Context;
import android.os.Handler;

import com.elvirix.flowfree.network.core.WSBaseParser;

import org.ksoap2.serialization.SoapObject;

public class TalentParser extends WSBaseParser<String> {

	public TalentParser(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public String parserWS(SoapObject result) throws Exception {
		return null;
	}

}
