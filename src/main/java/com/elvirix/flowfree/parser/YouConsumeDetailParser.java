/*
 * Builds one detail record from a SOAP reply. It reads the result code, description, coin totals
 * and video count from the top level, and currency and flow size from the SystemParitiesBean
 * inside sysParitiesLst. Three booleans are derived: two from exact result-code matches and one
 * from comparing currency with allJianghuNum. Unlike the video parser, it never calls
 * checkResponse, so every reply goes straight to field extraction.
 */
package com.elvirix.flowfree.parser;

import android.content.Context;
import android.os.Handler;

import com.elvirix.flowfree.network.core.WSBaseParser;
import com.elvirix.flowfree.po.YouConsumeIGiveDetailInfo;
import com.elvirix.flowfree.util.Utils;

import java.util.LinkedList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class YouConsumeDetailParser extends WSBaseParser<YouConsumeIGiveDetailInfo>{
	private Utils utils;
	public YouConsumeDetailParser(Context context, Handler handler) {
		super(context, handler);
		utils=Utils.getInstance(context);
	}

	@Override
	public YouConsumeIGiveDetailInfo parserWS(SoapObject soapObject)
			throws Exception {
      // A fresh record is built per call, so no state carries over between parses.
      YouConsumeIGiveDetailInfo youConsumeIGiveDetailInfo= new YouConsumeIGiveDetailInfo();
      String resultCode=utils.getSoapString(soapObject, "resultCode");
      String describe=utils.getSoapString(soapObject, "describe");
      String allJianghuNum=utils.getSoapString(soapObject, "allJianghuNum");
      int allVideosCount=utils.getSoapInteger(soapObject, "allVideosCount");
      String dailyMaxJianghuNum=utils.getSoapString(soapObject, "dailyMaxJianghuNum");
      
      // Both levels are cast to SoapObject and dereferenced directly, so the reply must contain
      // this nested structure for parsing to continue.
      SoapObject sysPrtLst=(SoapObject)soapObject.getProperty("sysParitiesLst");
      SoapObject sysParBean=(SoapObject)sysPrtLst.getProperty("SystemParitiesBean");
      String currency =utils.getSoapString(sysParBean, "currency");
      String flowSize=utils.getSoapString(sysParBean, "flowSize");
      //封装对象
      youConsumeIGiveDetailInfo.setBowedCount(allJianghuNum);
      youConsumeIGiveDetailInfo.setVideoTotalCount(allVideosCount);
      youConsumeIGiveDetailInfo.setDailyMaxBowedCount(dailyMaxJianghuNum);
      // The order is fixed: currency at index 0 and flowSize at index 1. Readers of the exchange
      // rate depend on that order.
      List<String> exchangeRate =new LinkedList<String>();
      exchangeRate.add(currency);
      exchangeRate.add(flowSize);
      youConsumeIGiveDetailInfo.setExchangeRate(exchangeRate);
      youConsumeIGiveDetailInfo.setResultDesc(describe);
      // equals is called on the literal, so a null or any other code leaves the flag false rather
      // than throwing.
      if("350003".equals(resultCode)){
    	//当日打赏金币已基本
    	youConsumeIGiveDetailInfo.setBeyondDailyBowed(true);
      }else{
    	  youConsumeIGiveDetailInfo.setBeyondDailyBowed(false);
      }
      if("350005".equals(resultCode)){
        //当前月打赏金币额度用完
    	  youConsumeIGiveDetailInfo.setBeyondMonthBowed(true);
      }else{
    	  youConsumeIGiveDetailInfo.setBeyondMonthBowed(false);
      }
      //用户拥有的金币是否多于所需金币数量
      int rmdCurrency=Integer.valueOf(currency).intValue();
      int rmdAllJianghuNum=Integer.valueOf(allJianghuNum).intValue();
      // Strictly less than: currency 100 with allJianghuNum 150 gives true, while 100 with 100
      // gives false.
      if(rmdCurrency<rmdAllJianghuNum){
    	  youConsumeIGiveDetailInfo.setConformGive(true);
      }else{
    	  youConsumeIGiveDetailInfo.setConformGive(false);
      }
		return youConsumeIGiveDetailInfo;
	}
}
