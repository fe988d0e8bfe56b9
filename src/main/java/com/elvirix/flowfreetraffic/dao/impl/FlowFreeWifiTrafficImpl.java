/*
 * Stores Wi-Fi traffic for the base recorder, whose lifecycle hooks these overrides simply pass
 * to. The protected callbacks merge a fresh reading (apiTrafficInfo) with its stored row
 * (dbTrafficInfo, null when absent). Wi-Fi totals come from the reading alone, or from the stored
 * totals plus the change in temp counters.
 */
package com.elvirix.flowfreetraffic.dao.impl;

import android.content.Context;

import com.elvirix.flowfreetraffic.DBUtil;
import com.elvirix.flowfreetraffic.TrafficUtil;
import com.elvirix.flowfreetraffic.po.TrafficInfo;

import java.util.List;

public class FlowFreeWifiTrafficImpl extends BaseFlowFreeTraffic{

	public FlowFreeWifiTrafficImpl(Context context) {
		super(context);
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void netChange() {
		super.netChange();
	}

	@Override
	public void shutdown() {
		super.shutdown();
	}

	@Override
	public void crossDay() {
		super.crossDay();
	}

	@Override
	public void crossMonth() {
		super.crossMonth();
	}

	/**
	 * A null dbTrafficInfo means no stored row exists, and that alone picks insert over update.
	 * dealCrossDay reuses this to store the earlier day's share.
	 */
	@Override
	protected void dealTraffic(TrafficInfo apiTrafficInfo,
			TrafficInfo dbTrafficInfo) {

		DBUtil dbUtil = getDBUtil();
		if(dbTrafficInfo == null){
			dbUtil.insertWifiTraffic(apiTrafficInfo);
		}else{
			dbUtil.updateWifiTraffic(apiTrafficInfo,dbTrafficInfo);
		}
		
	}

	/**
	 * Unlike dealTraffic, temp counters are written as 0. getIntersectionTraffic adds api temp
	 * minus stored temp, so a stored 0 makes a next temp_rx of 800 count all 800.
	 */
	@Override
	protected void dealShutDownTraffic(TrafficInfo apiTrafficInfo,
			TrafficInfo dbTrafficInfo) {
		DBUtil dbUtil = getDBUtil();
		if(dbTrafficInfo == null){
			TrafficInfo trafficInfo = dbUtil.setWifiTrafficInfo(apiTrafficInfo);
			trafficInfo.setTemp_rx(0);
			trafficInfo.setTemp_tx(0);
			dbUtil.insert(trafficInfo);
		}else{
			TrafficInfo trafficInfo =  dbUtil.setWifiTrafficInfo(apiTrafficInfo,dbTrafficInfo);
			trafficInfo.setTemp_rx(0);
			trafficInfo.setTemp_tx(0);
			dbUtil.updateWifiTraffic(trafficInfo);
		}
		
	}

	
	
	/**
	 * The same apiTrafficInfo serves both days, so its date must be yesterday during dealTraffic
	 * and today only after it. Otherwise the earlier day's bytes land under today.
	 */
	@Override
	protected void dealCrossDay(TrafficInfo apiTrafficInfo,
			TrafficInfo dbTrafficInfo) {
		TrafficUtil trafficUtil = getTrafficUtil();
		String yesterday = trafficUtil.getYesterday();
		String today = trafficUtil.getDateForToday();
		
		apiTrafficInfo.setDate(yesterday);
		dealTraffic(apiTrafficInfo,dbTrafficInfo);  //处理前一天的流量
		
		apiTrafficInfo.setDate(today);  //处理当前这一天的流量
		DBUtil dbUtil = getDBUtil();
		if(dbTrafficInfo == null){
			dbUtil.initCrossDayTraffic2Wifi(apiTrafficInfo);
		}else{
			dbUtil.initCrossDayTraffic2Wifi(apiTrafficInfo,dbTrafficInfo);
		}		
	}

	@Override
	public List<TrafficInfo> getTrafficList() {
		return super.getTrafficList();
	}

	/**
	 * dbTrafficInfo must be non-null. Mobile totals are copied from it, and Wi-Fi totals add the
	 * temp delta: api temp_rx 500, stored 200 and day_wifi_rx 1000 give day_rx 1300. The argument
	 * is modified and returned.
	 */
	@Override
	protected TrafficInfo getIntersectionTraffic(TrafficInfo apiTrafficInfo,
			TrafficInfo dbTrafficInfo) {
		apiTrafficInfo.setDayMobileBytes(dbTrafficInfo.getDay_mobile_rx() + dbTrafficInfo.getDay_mobile_tx());
		apiTrafficInfo.setMonthMobileBytes(dbTrafficInfo.getMonth_mobile_rx()+dbTrafficInfo.getMonth_mobile_tx());
		
		long day_rx = apiTrafficInfo.getTemp_rx()-dbTrafficInfo.getTemp_rx()+dbTrafficInfo.getDay_wifi_rx();
		long day_tx = apiTrafficInfo.getTemp_tx()-dbTrafficInfo.getTemp_tx()+dbTrafficInfo.getDay_wifi_tx();
		apiTrafficInfo.setDayWifiBytes(day_rx+day_tx);

		long month_rx = apiTrafficInfo.getTemp_rx()-dbTrafficInfo.getTemp_rx()+dbTrafficInfo.getMonth_wifi_rx();
		long month_tx = apiTrafficInfo.getTemp_tx()-dbTrafficInfo.getTemp_tx()+dbTrafficInfo.getMonth_wifi_tx();
		apiTrafficInfo.setMonthWifiBytes(month_rx+month_tx);
		
		
		return apiTrafficInfo;
	}

	/**
	 * With no stored row, the whole temp reading counts as both day and month Wi-Fi, so temp_rx
	 * 300 plus temp_tx 100 gives 400 for each.
	 */
	@Override
	protected TrafficInfo getApiTrafficInfo(TrafficInfo apiTrafficInfo) {
		apiTrafficInfo.setDayWifiBytes(apiTrafficInfo.getTemp_rx()+apiTrafficInfo.getTemp_tx());
		apiTrafficInfo.setMonthWifiBytes(apiTrafficInfo.getTemp_rx()+apiTrafficInfo.getTemp_tx());
		return apiTrafficInfo;
	}
	
	
}
