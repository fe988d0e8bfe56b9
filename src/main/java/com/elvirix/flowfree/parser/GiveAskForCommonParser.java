/*
 * Wraps the resultCode and describe fields of a SOAP reply in a BaseInfo.
 */
package com.elvirix.flowfree.parser;

import android.content.Context;
import android.os.Handler;

import com.elvirix.flowfree.network.core.WSBaseParser;
import com.elvirix.flowfree.po.BaseInfo;
import com.elvirix.flowfree.util.Utils;

import org.ksoap2.serialization.SoapObject;

public class GiveAskForCommonParser extends WSBaseParser<BaseInfo> {

	private Utils utils;

	public GiveAskForCommonParser(Context context, Handler handler) {
		super(context, handler);
		utils = Utils.getInstance(context);
	}

	@Override
	public BaseInfo parserWS(SoapObject response) throws Exception {
		// checkResponse is not called here; both fields are copied whatever the outcome, leaving
		// the caller to judge success from the result code.
		String resultCode = utils.getSoapString(response, "resultCode");
		String describe = utils.getSoapString(response, "describe");
		BaseInfo info = new BaseInfo();
		info.setResultCode(resultCode);
		info.setResultDesc(describe);
		return info;
	}

}
