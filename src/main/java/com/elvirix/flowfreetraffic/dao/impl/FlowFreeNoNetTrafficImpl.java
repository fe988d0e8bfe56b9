/*
 * Variant used when no network is active: netChange and the per-app hooks do nothing, and the
 * displayed totals come only from stored rows. init still seeds rows from the current counters
 * through the base class, and shutdown hands off to DBUtil.update2ShutDown. crossDay copies
 * yesterday's rows into today with the day counters zeroed and the month counters kept.
 * getTrafficList lists today's stored rows with totals from getDBTrafficInfo instead of merging
 * them with a snapshot.
 */
package com.elvirix.flowfreetraffic.dao.impl;

import android.content.Context;

import com.elvirix.flowfreetraffic.DBUtil;
import com.elvirix.flowfreetraffic.TrafficUtil;
import com.elvirix.flowfreetraffic.po.TrafficInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 无网络时的流量实现
 * @ClassName: FlowFreeNoNetTrafficImpl 
 */
public class FlowFreeNoNetTrafficImpl extends BaseFlowFreeTraffic  {

	public FlowFreeNoNetTrafficImpl(Context context) {
		super(context);
	}

	/**
	 * 初始化
	 * @see com.elvirix.flowfreetraffic.dao.impl.BaseFlowFreeTraffic#init()
	 */
	public void init() {
		super.init();
	}

	/**
	 * 网络状态发生变化时
	 * @see com.elvirix.flowfreetraffic.dao.impl.BaseFlowFreeTraffic#netChange()
	 */
	public void netChange() {
		return;
	}

	/**
	 * 关机或结束App时
	 * @see com.elvirix.flowfreetraffic.dao.impl.BaseFlowFreeTraffic#shutdown()
	 */
	public void shutdown() {
		DBUtil dbUtil = getDBUtil();
		// Unlike the base version, this takes no counter snapshot and leaves the update entirely
		// to DBUtil.
		dbUtil.update2ShutDown();
	}

	/**
	 * 跨天流量处理
	 * @see com.elvirix.flowfreetraffic.dao.impl.BaseFlowFreeTraffic#crossDay()
	 */
	public void crossDay() {
		DBUtil dbUtil = getDBUtil();
		TrafficUtil trafficUtil = getTrafficUtil();
		// Reads no counters: each of yesterday's rows is redated to today and re-inserted, so
		// month totals carry over while day totals restart at 0. For example, a stored month
		// mobile rx of 9000 stays 9000.
		List<TrafficInfo> dbTrafficList = dbUtil.findTrafficInfoList(trafficUtil.getYesterday());		
		for(TrafficInfo dbInfo:dbTrafficList){
			dbInfo.setDate(trafficUtil.getDateForToday());
			if(dbInfo!=null){
				dbInfo.setMonth_mobile_rx(dbInfo.getMonth_mobile_rx());
				dbInfo.setMonth_mobile_tx(dbInfo.getMonth_mobile_tx());
				dbInfo.setMonth_wifi_rx(dbInfo.getMonth_wifi_rx());
				dbInfo.setMonth_wifi_tx(dbInfo.getMonth_wifi_tx());
			}
			dbInfo.setDay_mobile_rx(0);
			dbInfo.setDay_mobile_tx(0);
			dbInfo.setDay_wifi_rx(0);
			dbInfo.setDay_wifi_tx(0);
			dbUtil.insert(dbInfo);
		}
		
	}

	/**
	 * 跨月流量的处理
	 * @see com.elvirix.flowfreetraffic.dao.impl.BaseFlowFreeTraffic#crossMonth()
	 */
	@Override
	public void crossMonth() {
		super.crossMonth();   
	}
	

	/**
	 * 网络状态发生变化时
	 * @see com.elvirix.flowfreetraffic.dao.impl.BaseFlowFreeTraffic#dealTraffic(com.elvirix.flowfreetraffic.po.TrafficInfo, com.elvirix.flowfreetraffic.po.TrafficInfo)
	 */
	@Override
	protected void dealTraffic(TrafficInfo apiTrafficInfo,
			TrafficInfo dbTrafficInfo) {
		return;
	}
	
	/**
	 *关机或App结束时
	 * @see com.elvirix.flowfreetraffic.dao.impl.BaseFlowFreeTraffic#dealShutDownTraffic(com.elvirix.flowfreetraffic.po.TrafficInfo, com.elvirix.flowfreetraffic.po.TrafficInfo)
	 */
	@Override
	protected void dealShutDownTraffic(TrafficInfo apiTrafficInfo,
			TrafficInfo dbTrafficInfo) {	
		return;
	}
	
	/**
	 *跨天时
	 * @see com.elvirix.flowfreetraffic.dao.impl.BaseFlowFreeTraffic#dealCrossDay(com.elvirix.flowfreetraffic.po.TrafficInfo, com.elvirix.flowfreetraffic.po.TrafficInfo)
	 */
	@Override
	protected void dealCrossDay(TrafficInfo apiTrafficInfo,
			TrafficInfo dbTrafficInfo) {
		return;
	}

	/**
	 * 获得展示给NoNet用户的list列表
	 * @see com.elvirix.flowfreetraffic.dao.impl.BaseFlowFreeTraffic#getTrafficList()
	 */
	@Override
	public List<TrafficInfo> getTrafficList() {
		DBUtil dbUtil = getDBUtil();
		List<TrafficInfo> list = new ArrayList<TrafficInfo>();
		// Only today's stored rows are listed; an app with traffic but no row for today does not
		// appear.
		List<TrafficInfo> dbTrafficList = dbUtil.findTrafficInfoList(getTrafficUtil().getDateForToday());
		for(int i=0;i<dbTrafficList.size();i++){
			TrafficInfo trafficInfo = dbTrafficList.get(i);
			TrafficInfo dbTrafficInfo = getDBTrafficInfo(trafficInfo);
			list.add(dbTrafficInfo);
		}
		return list;
	}


	
	@Override
	protected TrafficInfo getIntersectionTraffic(TrafficInfo apiTrafficInfo,
			TrafficInfo dbTrafficInfo) {
		return null;
	}


	@Override
	protected TrafficInfo getApiTrafficInfo(TrafficInfo apiTrafficInfo) {
		return null;
	}

}
