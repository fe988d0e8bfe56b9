/*
 * Parses the SOAP reply received after praise points are granted into a CareFreeInfo with two
 * integers read via Utils.getSoapInteger: the count just obtained and the month's total. A null
 * from checkResponse throws before anything is read or logged.
 */
package com.elvirix.flowfree.parser;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.elvirix.flowfree.network.core.WSBaseParser;
import com.elvirix.flowfree.po.CareFreeInfo;
import com.elvirix.flowfree.util.Utils;

import org.ksoap2.serialization.SoapObject;

/**
 * 获取表扬积分后 解析返回的 轻舞飞扬豆个数等信息
 */
public class PriseResultParser extends WSBaseParser<CareFreeInfo> {
	private Utils utils;
	private final static String TAG = PriseResultParser.class.getSimpleName();
	public PriseResultParser(Context context, Handler handler) {
		super(context, handler);
		utils = Utils.getInstance(context);
	}
	
	@Override
	public CareFreeInfo parserWS(SoapObject result) throws Exception {
		if(super.checkResponse(result) == null){
			throw new Exception();
		}
		// The whole response is logged at info level only after it passes the check.
		Log.i(TAG, result.toString());
		//创建 轻舞飞扬 豆详情信息
		CareFreeInfo careFreeInfo = new CareFreeInfo();
		//用户积分后拿到的轻舞飞扬豆的个数
		int carefreeNum = utils.getSoapInteger(result, "carefreeNum");
		//用户在当月积分到的轻舞飞扬豆的个数
		int monthAllCarefreeNum = utils.getSoapInteger(result, "monthAllCarefreeNum");
		//将信息存到 轻舞飞扬 豆详情信息类中
		careFreeInfo.setCarefreeNum(carefreeNum);
		careFreeInfo.setMonthAllCarefreeNum(monthAllCarefreeNum);
		//最后把信息返回
		return careFreeInfo;
	}
 
}
