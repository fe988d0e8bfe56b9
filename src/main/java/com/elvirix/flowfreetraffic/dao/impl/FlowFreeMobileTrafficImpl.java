/*
 * Mobile-network variant of the bookkeeping: the public event methods defer to the base class,
 * while the hooks write to the mobile columns through DBUtil. Displayed mobile usage adds the
 * counter growth since the stored snapshot to the stored day and month totals. Wifi totals come
 * from the stored row unchanged. Apps without a stored row count their whole counter as both
 * today's and this month's mobile use.
 */
package com.elvirix.flowfreetraffic.dao.impl;

import android.content.Context;

import com.elvirix.flowfreetraffic.DBUtil;
import com.elvirix.flowfreetraffic.TrafficUtil;
import com.elvirix.flowfreetraffic.po.TrafficInfo;

import java.util.List;

/**
 * 手机流量实现
 * @ClassName: FlowFreeMobileTrafficImpl 
 */
public class FlowFreeMobileTrafficImpl extends BaseFlowFreeTraffic{

	/**
	 * 构造方法
	 * @Title: FlowFreeMobileTrafficImpl 
	 * @param context
	 */
	public FlowFreeMobileTrafficImpl(Context context) {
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
		super.netChange();
	}

	/**
	 * 关机或结束App时
	 * @see com.elvirix.flowfreetraffic.dao.impl.BaseFlowFreeTraffic#shutdown()
	 */
	public void shutdown() {
		super.shutdown();
	}

	/**
	 * 跨天流量处理
	 * @see com.elvirix.flowfreetraffic.dao.impl.BaseFlowFreeTraffic#crossDay()
	 */
	public void crossDay() {
		super.crossDay();
	}

	
	
	/**
	 * 跨月流量的处理
	 * @see com.elvirix.flowfreetraffic.dao.impl.BaseFlowFreeTraffic#crossMonth()
	 */
	@Override
	public void crossMonth() {
		super.crossMonth();
	}


	
	@Override
	public DBUtil getDBUtil(){
		return  DBUtil.getInstance().setContext(mContext);
	}
	@Override
	public TrafficUtil getTrafficUtil(){
		return  TrafficUtil.getInstance().setContext(mContext);
	}
	
	
	/**
	 * 网络状态发生变化时
	 * @see com.elvirix.flowfreetraffic.dao.impl.BaseFlowFreeTraffic#dealTraffic(com.elvirix.flowfreetraffic.po.TrafficInfo, com.elvirix.flowfreetraffic.po.TrafficInfo)
	 */
	@Override
	protected void dealTraffic(TrafficInfo apiTrafficInfo,TrafficInfo dbTrafficInfo) {
		DBUtil dbUtil = getDBUtil();
		// A first-seen app gets a new mobile row; otherwise DBUtil updates the existing row from
		// the two snapshots.
		if(dbTrafficInfo==null){
			dbUtil.insertMobileTraffic(apiTrafficInfo);
		}else{
			dbUtil.updateMobileTraffic(apiTrafficInfo, dbTrafficInfo);
		}
	}
	
	/**
	 *关机或App结束时
	 * @see com.elvirix.flowfreetraffic.dao.impl.BaseFlowFreeTraffic#dealShutDownTraffic(com.elvirix.flowfreetraffic.po.TrafficInfo, com.elvirix.flowfreetraffic.po.TrafficInfo)
	 */
	@Override
	protected void dealShutDownTraffic(TrafficInfo apiTrafficInfo,
			TrafficInfo dbTrafficInfo) {
		DBUtil dbutil = getDBUtil();
		if(dbTrafficInfo==null){
			TrafficInfo trafficInfo = dbutil.setMobileTrafficInfo(apiTrafficInfo);
			// The stored snapshot is zeroed because TrafficStats counters restart from zero after
			// a reboot, so the next delta is taken against zero rather than a higher value from
			// before.
			trafficInfo.setTemp_rx(0);
			trafficInfo.setTemp_tx(0);
			dbutil.insert(trafficInfo);
		}else{
			TrafficInfo mobileTrafficInfo = dbutil.setMobileTrafficInfo(apiTrafficInfo,dbTrafficInfo);
			// The same zeroing applies to an app that already has a row.
			mobileTrafficInfo.setTemp_rx(0);
			mobileTrafficInfo.setTemp_tx(0);
			dbutil.updateMobileTraffic(mobileTrafficInfo);
		}
	}
	
	/**
	 *跨天时
	 * @see com.elvirix.flowfreetraffic.dao.impl.BaseFlowFreeTraffic#dealCrossDay(com.elvirix.flowfreetraffic.po.TrafficInfo, com.elvirix.flowfreetraffic.po.TrafficInfo)
	 */
	@Override
	protected void dealCrossDay(TrafficInfo apiTrafficInfo,
			TrafficInfo dbTrafficInfo) {
		TrafficUtil trafficUtil = getTrafficUtil();
		String yesterday = trafficUtil.getYesterday();
		String today = trafficUtil.getDateForToday();
		// dealTraffic receives the record with yesterday's date, and the same object is switched
		// to today only afterwards, so the order of these three lines matters.
		apiTrafficInfo.setDate(yesterday);
		dealTraffic(apiTrafficInfo,dbTrafficInfo);		
		apiTrafficInfo.setDate(today);
		DBUtil dbUtil = getDBUtil();
		// Today's row is then seeded from the current snapshot, using the stored row when one
		// exists.
		if(dbTrafficInfo==null){
			dbUtil.initCrossDayTraffic2Mobile(apiTrafficInfo);
		}else{
			dbUtil.initCrossDayTraffic2Mobile(apiTrafficInfo,dbTrafficInfo);
		}
		
	}
	
	
	
	/**
	 * 获得展示给Mobile用户的list列表
	 * @see com.elvirix.flowfreetraffic.dao.impl.BaseFlowFreeTraffic#getTrafficList()
	 */
	@Override
	public List<TrafficInfo> getTrafficList() {
		return super.getTrafficList();
	}
	
	
	/**
	 * 获得Api和DB流量情况的交集
	 * @see com.elvirix.flowfreetraffic.dao.impl.BaseFlowFreeTraffic#getIntersectionTraffic(com.elvirix.flowfreetraffic.po.TrafficInfo, com.elvirix.flowfreetraffic.po.TrafficInfo)
	 */
	@Override
	protected TrafficInfo getIntersectionTraffic(TrafficInfo apiTrafficInfo,
			TrafficInfo dbTrafficInfo) {			
			// Wifi totals are copied from the stored row, since this variant records no wifi usage
			// of its own.
			apiTrafficInfo.setDayWifiBytes(dbTrafficInfo.getDay_wifi_rx()+dbTrafficInfo.getDay_wifi_tx());
    		apiTrafficInfo.setMonthWifiBytes(dbTrafficInfo.getMonth_wifi_rx()+dbTrafficInfo.getMonth_wifi_tx());
    		
		    // Day usage is the growth since the stored snapshot plus the stored day total. For
		    // example, api temp_rx 5000, stored temp_rx 3000 and stored day_mobile_rx 1000 give
		    // day_rx 3000; tx values of 2000, 1500 and 500 give 1000, so DayMobileBytes is 4000.
		    long day_rx = apiTrafficInfo.getTemp_rx()-dbTrafficInfo.getTemp_rx()+dbTrafficInfo.getDay_mobile_rx();
            long day_tx = apiTrafficInfo.getTemp_tx()-dbTrafficInfo.getTemp_tx()+dbTrafficInfo.getDay_mobile_tx();
		    apiTrafficInfo.setDayMobileBytes(day_rx+day_tx);
		    // Month usage adds the same growth to the stored month totals, so the day and month
		    // figures rise by the same delta.
		    long month_rx = apiTrafficInfo.getTemp_rx()-dbTrafficInfo.getTemp_rx()+dbTrafficInfo.getMonth_mobile_rx();
            long month_tx = apiTrafficInfo.getTemp_tx()-dbTrafficInfo.getTemp_tx()+dbTrafficInfo.getMonth_mobile_tx();
		    apiTrafficInfo.setMonthMobileBytes(month_rx+month_tx);
			return apiTrafficInfo;
	}

	/**
	 * 处理Api有而DB里没有的流量数据
	 * @see com.elvirix.flowfreetraffic.dao.impl.BaseFlowFreeTraffic#getApiTrafficInfo(com.elvirix.flowfreetraffic.po.TrafficInfo)
	 */
	@Override
	protected TrafficInfo getApiTrafficInfo(TrafficInfo apiTrafficInfo) {	
		    // With no stored row the whole cumulative counter is counted: rx 700 and tx 300 set
		    // both the day and month mobile totals to 1000, while the wifi totals stay unset.
		    apiTrafficInfo.setDayMobileBytes(apiTrafficInfo.getTemp_rx()+apiTrafficInfo.getTemp_tx());
		    apiTrafficInfo.setMonthMobileBytes(apiTrafficInfo.getTemp_rx()+apiTrafficInfo.getTemp_tx());			 
			return apiTrafficInfo;
	}
	
		
	}
