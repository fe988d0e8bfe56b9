/*
 * Reads the userInfo child of a SOAP response and copies three of its fields into a new
 * ContactInfo: whether flow can be given, the signature and the image URL.
 */
package com.elvirix.flowfree.parser;

import android.content.Context;
import android.os.Handler;

import com.elvirix.flowfree.network.core.WSBaseParser;
import com.elvirix.flowfree.po.ContactInfo;
import com.elvirix.flowfree.util.Utils;

import org.ksoap2.serialization.SoapObject;

public class UserDetailInfoParser extends WSBaseParser<ContactInfo> {

	private Utils utils;
	public UserDetailInfoParser(Context context, Handler handler) {
		super(context, handler);
		utils = Utils.getInstance(context);
	}
	@Override
	public ContactInfo parserWS(SoapObject result) throws Exception {
		//获取 联系人详细页 用户信息
		SoapObject userInfoSoap = (SoapObject) result.getProperty("userInfo");
		// canGiveFlow is read as a boolean through Utils.getSoapBoolean; other ContactInfo fields
		// stay unset.
		boolean isCanGiveFlow = utils.getSoapBoolean(userInfoSoap, "canGiveFlow");
		String signature = utils.getSoapString(userInfoSoap, "signature");
		String userPicUrl = utils.getSoapString(userInfoSoap, "userImg");
		ContactInfo userInfo = new ContactInfo();
		userInfo.setCanGiveFlow(isCanGiveFlow);
		userInfo.setUserImg(userPicUrl);
		userInfo.setSignature(signature);
		
		return userInfo;
	}
}
