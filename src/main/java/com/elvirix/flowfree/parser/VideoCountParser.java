/*
 * Returns the allVideosCount value of a SOAP response as an Integer, read through
 * Utils.getSoapInteger.
 */
package com.elvirix.flowfree.parser;

import android.content.Context;
import android.os.Handler;

import com.elvirix.flowfree.network.core.WSBaseParser;
import com.elvirix.flowfree.util.Utils;

import org.ksoap2.serialization.SoapObject;

public class VideoCountParser extends WSBaseParser<Integer> {
	private Utils utils;
	public VideoCountParser(Context context, Handler handler) {
		super(context, handler);
		utils = Utils.getInstance(context);
	}

	@Override
	public Integer parserWS(SoapObject result) throws Exception {
		 
		int videoCoung = utils.getSoapInteger(result, "allVideosCount");
		// The int is autoboxed to match the Integer type parameter.
		return videoCoung;
	}

}
