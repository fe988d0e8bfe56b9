/*
 * Turns a SOAP response into a MyTalentDetailInfo that holds the user's cards, the two
 * exchange-rate lists and two count strings. The constructor puts a screen-width icon directory in
 * a static field, and getExchangeRateInfo appends it to every icon path, so the parser constructed
 * last decides it for all instances. parserWS first checks the response through checkResponse. It
 * then reads cardinfos into MyFlowCardInfo objects and walks careFreeSysParitiesLst and
 * jianghuSysParitiesLst in step, converting each entry with getExchangeRateInfo.
 */
package com.elvirix.flowfree.parser;

import android.content.Context;
import android.os.Handler;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.network.core.WSBaseParser;
import com.elvirix.flowfree.po.ExchangeRateInfo;
import com.elvirix.flowfree.po.MyFlowCardInfo;
import com.elvirix.flowfree.po.MyTalentDetailInfo;
import com.elvirix.flowfree.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 
 * 描述：获取我的卡信息，兑换率信息，天赋信息的解析类
 *
 */
public class MyTalentDetailParser extends WSBaseParser<MyTalentDetailInfo> {

	private Context mContext;
	/**
	 * Obtained once in the constructor; every getSoapString call in this class goes through it.
	 */
	private Utils utils ;
	//用于图片名字中添加不同尺寸的路径
	private static String andoird_icon_path;
	
	
	public MyTalentDetailParser(Context context, Handler handler) {
		super(context, handler);
		utils = Utils.getInstance(context);
		int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
		// Width buckets: up to 480 px gives /android/480/, 481 to 720 px gives /android/720/, and
		// anything wider gives /android/1080/, so a 540 px screen loads the 720 icons.
		if(widthPixels <= 480){
			andoird_icon_path = "/android/480/";
		} else if(widthPixels <= 720 && widthPixels > 480){
			andoird_icon_path = "/android/720/";
		}else {
			andoird_icon_path = "/android/1080/";
		}
	}

	@Override
	public MyTalentDetailInfo parserWS(SoapObject result) throws Exception {
		
		/**
		 * 首先判断从服务器获取的数据是否为空，如果为空就抛出异常
		 */
		if(super.checkResponse(result)==null){
			// A null from checkResponse aborts parsing with a bare Exception before any property
			// of result is read.
			throw new Exception();
		}
		/**
		 * 实例化天赋信息类
		 */
		MyTalentDetailInfo myTalentInfo = new MyTalentDetailInfo();
		/**
		 * 实例化我的卡信息类集合
		 */
		List<MyFlowCardInfo> myCardInfos = new ArrayList<MyFlowCardInfo>();
		
		/**
		 * 获取到服务器返回的cardinfos对象，此对象包含了多张卡的卡信息，先解析卡信息
		 */
		SoapObject cardinfo = (SoapObject) result.getProperty("cardinfos");
		/**
		 * 拿到cardinfos的个数，循环遍历
		 */
		int cardinfoCounts = cardinfo.getPropertyCount();
		// One MyFlowCardInfo is made per child of cardinfos, in server order; an empty cardinfos
		// yields an empty list, not null.
		for(int i = 0; i < cardinfoCounts; i++){
			MyFlowCardInfo myFlowCardInfo = new MyFlowCardInfo();
			/**
			 * 拿到每个 cardinfo 对象
			 */
			SoapObject tempCardInfo = (SoapObject) cardinfo.getProperty(i);
			/**
			 * 获得这张卡的一系列信息
			 */
			String cardType = utils.getSoapString(tempCardInfo, "cardType");
			String cardFlowSize = utils.getSoapString(tempCardInfo, "cardflow");
			String cardAccount = utils.getSoapString(tempCardInfo, "cardid");
			String cardPwd = utils.getSoapString(tempCardInfo, "cardpwd");
			String expiredSatus = utils.getSoapString(tempCardInfo, "expirystatus");
			String expiryDate = utils.getSoapString(tempCardInfo, "expiryDate");
			/*
			 * 将上面的参数保存到MyFlowCardInfo类中
			 */
			myFlowCardInfo.setCardAccount(cardAccount);
			// The display name comes from string resources: cardType "1" selects normal_card, and
			// any other value selects sales_card.
			myFlowCardInfo.setCardName(context.getResources().getString("1".equals(cardType) ? R.string.normal_card:R.string.sales_card));
			myFlowCardInfo.setCardType(cardType);
			myFlowCardInfo.setCardPwd(cardPwd);
			myFlowCardInfo.setCardType(cardType);
			myFlowCardInfo.setExpiryDate(expiryDate);
			myFlowCardInfo.setCardSize(cardFlowSize);
			// Only the exact string "-1" marks the card expired.
			myFlowCardInfo.setExpired("-1".equals(expiredSatus));
			/**
			 * 将新实例化的myFlowCardInfo存入到列表中
			 */
			myCardInfos.add(myFlowCardInfo);
		}
		
		List<ExchangeRateInfo> list = new LinkedList<ExchangeRateInfo>(); 
		//从服务器获取无忧豆天赋名人名言中的人数
		String allCarefreeNum = utils.getSoapString(result, "allCarefreeNum");
		//从服务器获取轻舞飞扬豆名人名言中的人数
		String allJianghuNum = utils.getSoapString(result, "allJianghuNum");
		
		
		/*
		 * 获取兑换率信息
		 */
		SoapObject careFreeSysParitiesLst = (SoapObject) result.getProperty("careFreeSysParitiesLst");
		SoapObject jianghuSysParitiesLst = (SoapObject) result.getProperty("jianghuSysParitiesLst");
		/**
		 * 拿到careFreeSysParitiesLst的个数，循环遍历
		 */
		int proCount = careFreeSysParitiesLst.getPropertyCount();
		
		// The loop count comes from the care-free list alone, and the same index reads the jianghu
		// list, so jianghuSysParitiesLst must have at least as many entries.
		for(int i = 0; i < proCount; i++){
			ExchangeRateInfo carefreeExchangeInfo;
			ExchangeRateInfo jianghuExchangeInfo;
			/**
			 * 拿到两种流量的每一项，此对象包含了某一种流量的具体信息
			 */
			SoapObject careFreeTemp = (SoapObject) careFreeSysParitiesLst.getProperty(i);
			SoapObject jianghuTemp = (SoapObject) jianghuSysParitiesLst.getProperty(i);
			
			carefreeExchangeInfo = getExchangeRateInfo(careFreeTemp);
			jianghuExchangeInfo = getExchangeRateInfo(jianghuTemp);
			
			// Entries are interleaved, so with two rates each the list becomes care-free 0,
			// jianghu 0, care-free 1, jianghu 1; even positions hold care-free entries and odd
			// positions hold jianghu ones.
			list.add(carefreeExchangeInfo);
			list.add(jianghuExchangeInfo);
		}
		
		myTalentInfo.setCareFreeCount(allCarefreeNum);
		// The jianghu count is stored through setBowedCount.
		myTalentInfo.setBowedCount(allJianghuNum);
		myTalentInfo.setList(list);
		myTalentInfo.setMyCardInfos(myCardInfos);
		
		return myTalentInfo;
	}
	/**
	 * 将 SoapObject类对象中兑换率信息取出存入ExchangeRateInfo类中
	 * @param tempSoapObj SoapObject对象
	 * @return ExchangeRateInfo对象
	 */
	public ExchangeRateInfo getExchangeRateInfo(SoapObject tempSoapObj) {
		/*
		 * 获取当前这条兑换率的值
		 */
		
		String currency = utils.getSoapString(tempSoapObj, "currency");
		/*
		 * 获取当前这条兑换率的兑换大小
		 */
		String flowSize = utils.getSoapString(tempSoapObj, "flowSize");
		String iconName = utils.getSoapString(tempSoapObj, "iconName");
		String iconPath = utils.getSoapString(tempSoapObj, "iconPath");
		/*
		 * 获得每条兑换率的标志
		 */
		String flag = utils.getSoapString(tempSoapObj, "flag");
		ExchangeRateInfo exchangeRateInfo = new ExchangeRateInfo();
		//flag为"1"时此兑换项可用
		exchangeRateInfo.setEndable("1".equals(flag));
		//把flowSize（流量大小）的值保存到兑换信息类中
		exchangeRateInfo.setExchangeFlowSize(flowSize);
		// The URL is iconPath, then the width directory, then iconName: iconPath "p" and iconName
		// "x.png" on a 720 px screen give "p/android/720/x.png".
		exchangeRateInfo.setIconUrl(iconPath.concat(andoird_icon_path).concat(iconName));
		//把currency（货币）的值保存到兑换信息类中
		exchangeRateInfo.setRequiredMoney(currency);
		return exchangeRateInfo;
	}
	
}
