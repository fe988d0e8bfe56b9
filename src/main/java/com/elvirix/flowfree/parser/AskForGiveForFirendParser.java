/*
 * Parses the SOAP reply to a flow give or ask-for request into a single AskForGiveInfo. The
 * top-level resultCode and describe are stored alongside the fields of one UserPresentDetailBean
 * found under userPresentDetailLst. The parser does not call checkResponse, so a failing result
 * code still produces a filled object for the caller to inspect.
 */
package com.elvirix.flowfree.parser;

import android.content.Context;
import android.os.Handler;

import com.elvirix.flowfree.network.core.WSBaseParser;
import com.elvirix.flowfree.po.AskForGiveInfo;
import com.elvirix.flowfree.util.Utils;

import org.ksoap2.serialization.SoapObject;

public class AskForGiveForFirendParser extends WSBaseParser<AskForGiveInfo> {

	private Utils utils;

	public AskForGiveForFirendParser(Context context, Handler handler) {
		super(context, handler);
		utils = Utils.getInstance(context);
	}

	@Override
	public AskForGiveInfo parserWS(SoapObject response) throws Exception {
		AskForGiveInfo info = new AskForGiveInfo();

		String resultCode = utils.getSoapString(response, "resultCode");
		String describe = utils.getSoapString(response, "describe");

		SoapObject userPresentDetailLstObject = (SoapObject) response
				.getProperty("userPresentDetailLst");
		// The bean is looked up by name rather than by index, so only one detail record ends up in
		// the result.
		SoapObject userPresentDetailBeanObject = (SoapObject) userPresentDetailLstObject
				.getProperty("UserPresentDetailBean");

		String cardflow = utils.getSoapString(userPresentDetailBeanObject,
				"cardflow");
		String id = utils.getSoapString(userPresentDetailBeanObject, "id");
		String createTime = utils.getSoapString(userPresentDetailBeanObject,
				"createTime");
		String senderImsi = utils.getSoapString(userPresentDetailBeanObject,
				"senderImsi");
		String senderPhoneNum = utils.getSoapString(
				userPresentDetailBeanObject, "senderPhoneNum");
		String senderIsRead = utils.getSoapString(userPresentDetailBeanObject,
				"senderIsRead");
		String status = utils.getSoapString(userPresentDetailBeanObject,
				"status");
		String type = utils.getSoapString(userPresentDetailBeanObject, "type");
		String receiverImsi = utils.getSoapString(userPresentDetailBeanObject,
				"receiverImsi");
		String receiverPhoneNum = utils.getSoapString(
				userPresentDetailBeanObject, "receiverPhoneNum");
		String cardPwd = utils.getSoapString(userPresentDetailBeanObject,
				"cardPwd");
		String message = utils.getSoapString(userPresentDetailBeanObject,
				"message");

		info.setId(id);
		info.setCardflow(cardflow);
		info.setCreateTime(createTime);
		info.setSenderImsi(senderImsi);
		info.setSenderPhoneNum(senderPhoneNum);
		// Any value other than exactly "no" counts as read, including a missing one: "no" gives
		// false, while "yes" or null gives true.
		info.setSenderIsRead(!"no".equals(senderIsRead));
		info.setStatus(status);
		info.setType(type);
		info.setReceiverPhoneNum(receiverPhoneNum);
		info.setReceiverImsi(receiverImsi);
		info.setCardPwd(cardPwd);
		// The result code and description come from the envelope level, not from the detail bean.
		info.setResultCode(resultCode);
		info.setResultDesc(describe);
		info.setMessage(message);
		return info;
	}

}
