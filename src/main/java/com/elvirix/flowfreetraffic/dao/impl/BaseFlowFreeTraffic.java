/*
 * Template for daily and monthly per-app traffic bookkeeping, shared by the network-type variants.
 * Each public event method takes a fresh TrafficStats snapshot through TrafficUtil. It pairs every
 * app in that snapshot with its stored row from DBUtil, or with null, and hands the pair to an
 * abstract deal hook that a subclass implements for its network type. getTrafficList merges the
 * snapshot with today's stored rows by package name and lets subclass hooks compute the display
 * totals. DBUtil and TrafficUtil are shared singletons, so getDBUtil and getTrafficUtil point them
 * at this object's context on every call.
 */
package com.elvirix.flowfreetraffic.dao.impl;

import android.content.Context;
import android.content.pm.PackageManager;

import com.elvirix.flowfreetraffic.DBUtil;
import com.elvirix.flowfreetraffic.TrafficUtil;
import com.elvirix.flowfreetraffic.dao.FlowFreeTrafficDao;
import com.elvirix.flowfreetraffic.po.TrafficInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流量统计接口实现
 * 
 * @ClassName: BaseFlowFreeTraffic
 * 
 */
public abstract class BaseFlowFreeTraffic implements FlowFreeTrafficDao {



	/**
	 * 手机的context
	 */
	protected Context mContext;
	

	/**
	 * 构造方法
	 * @Title: BaseFlowFreeTraffic 
	 * @param context
	 */
	public BaseFlowFreeTraffic(Context context) {
		super();
		// Kept for pointing the shared helpers at this context and for the icon lookups in
		// getDBTrafficInfo.
		this.mContext = context;
	}



	/**
	 * 初始化
	 * 
	 * @see com.elvirix.flowfreetraffic.dao.FlowFreeTrafficDao#init()
	 */
	public void init() {
		DBUtil dbUtil = getDBUtil();
		TrafficUtil trafficUtil = getTrafficUtil();
		// Inserts one row per app with current traffic without looking up existing rows first;
		// crossMonth calls this right after clearing the stored data.
		List<TrafficInfo> trafficList = trafficUtil.getApiTrafficList();
		for (int i = 0; i < trafficList.size(); i++) {
			TrafficInfo trafficInfo = trafficList.get(i);
			dbUtil.insert(trafficInfo);
		}
	}

	/**
	 * 网络状态发生变化时
	 * 
	 * @see com.elvirix.flowfreetraffic.dao.FlowFreeTrafficDao#netChange()
	 */
	public void netChange() {
		DBUtil dbUtil = getDBUtil();
		TrafficUtil trafficUtil = getTrafficUtil();
		List<TrafficInfo> apiTrafficInfos = trafficUtil.getApiTrafficList();
		for (TrafficInfo trafficInfo : apiTrafficInfos) {
			// dbInfo is null for an app with no stored row yet, and dealTraffic receives that null
			// as is.
			TrafficInfo dbInfo = dbUtil.findTrafficInfo(trafficInfo);
			dealTraffic(trafficInfo, dbInfo);
		}
	}

	

	/**
	 * 关机或结束App时
	 * 
	 * @see com.elvirix.flowfreetraffic.dao.FlowFreeTrafficDao#shutdown()
	 */
	public void shutdown() {
		DBUtil dbUtil = getDBUtil();
		TrafficUtil trafficUtil = getTrafficUtil();
		List<TrafficInfo> apiTrafficInfos = trafficUtil.getApiTrafficList();
		for (TrafficInfo trafficInfo : apiTrafficInfos) {
			TrafficInfo dbInfo = dbUtil.findTrafficInfo(trafficInfo);
			dealShutDownTraffic(trafficInfo, dbInfo);
		}
	}

	/**
	 * 跨天流量处理
	 * 
	 * @see com.elvirix.flowfreetraffic.dao.FlowFreeTrafficDao#crossDay()
	 */
	public void crossDay() {
		DBUtil dbUtil = getDBUtil();
		TrafficUtil trafficUtil = getTrafficUtil();
		String yesterday = trafficUtil.getYesterday();
		String today = trafficUtil.getDateForToday();
		List<TrafficInfo> apiTrafficInfos = trafficUtil.getApiTrafficList();
		// Yesterday's rows are keyed by package name so each app in the snapshot can be matched
		// and removed in a single pass.
		List<TrafficInfo> dbTrafficList = dbUtil.findTrafficInfoList(yesterday);
		Map<String, TrafficInfo> dbMap = new HashMap<String, TrafficInfo>();
		dbMap.clear();
		for (int i = 0; i < dbTrafficList.size(); i++) {
			TrafficInfo trafficInfo = dbTrafficList.get(i);
			dbMap.put(trafficInfo.getPackname(), trafficInfo);
		}
		for (TrafficInfo trafficInfo : apiTrafficInfos) {
			String packname = trafficInfo.getPackname();
			TrafficInfo dbInfo = dbMap.get(packname);
			// Removing the match leaves in dbMap only the apps that had a row yesterday but are
			// absent from the current snapshot.
			dbMap.remove(packname);
			dealCrossDay(trafficInfo, dbInfo);
		}
		// Carries those leftover apps into today: the date is changed, the day counters are
		// zeroed, the month counters are kept, and the record is inserted as today's row. For
		// example, an app with 4000 day bytes yesterday starts today at 0 while its month totals
		// stay as stored.
		for (Map.Entry<String, TrafficInfo> entry: dbMap.entrySet()) {
			TrafficInfo trafficInfo = entry.getValue();
			trafficInfo.setDate(today);
			trafficInfo.setDay_mobile_rx(0);
			trafficInfo.setDay_mobile_tx(0);
			trafficInfo.setDay_wifi_rx(0);
			trafficInfo.setDay_wifi_tx(0);
			dbUtil.insert(trafficInfo);
		}
	}

	/**
	 * 跨月流量的处理
	 * 
	 * @see com.elvirix.flowfreetraffic.dao.FlowFreeTrafficDao#crossMonth()
	 */
	public void crossMonth() {
		DBUtil dbUtil = getDBUtil();
		// Stored rows are cleared before init re-seeds them from the current counters; doing it in
		// the reverse order would delete the fresh seed rows.
		dbUtil.delete();
		init();
   
	}

	/**
	 * 获取界面list
	 */
	public List<TrafficInfo> getTrafficList() {
		TrafficUtil trafficUtil = getTrafficUtil();
		List<TrafficInfo> list = new ArrayList<TrafficInfo>();
		// 二者id就取交集
		List<TrafficInfo> apiTrafficList = trafficUtil.getApiTrafficList();
		// Today's stored rows; the package name is the join key between the two lists.
		List<TrafficInfo> dbTrafficList = trafficUtil.getTrafficLsit2DB();// 二者id就取交集
		Map<String, TrafficInfo> apiMap = new HashMap<String, TrafficInfo>();
		for (int i = 0; i < apiTrafficList.size(); i++) {
			// 每次取出一条数据
			TrafficInfo trafficInfo = apiTrafficList.get(i);
			apiMap.put(trafficInfo.getPackname(), trafficInfo);
		}
		for (int i = 0; i < dbTrafficList.size(); i++) {
			// 每次取出一条数据
			TrafficInfo dbTrafficInfo = dbTrafficList.get(i);
			String packName = dbTrafficInfo.getPackname();
			// There are three cases: apps in both lists are merged by the subclass from counter
			// and stored values, DB-only rows are shown from their stored totals, and API-only
			// apps are handled after this loop. For example, snapshot A,B and stored B,C give B
			// merged, C from the DB and A from the API.
			if (apiMap.containsKey(packName)) {
				TrafficInfo apiTrafficInfo = apiMap.get(packName);
				apiMap.remove(packName);
				apiTrafficInfo = getIntersectionTraffic(apiTrafficInfo,
						dbTrafficInfo);
				list.add(apiTrafficInfo);

			} else {
				dbTrafficInfo = getDBTrafficInfo(dbTrafficInfo);
				list.add(dbTrafficInfo);
			}
		}
		// What is left in apiMap has no stored row for today; HashMap iteration order leaves their
		// position in the result unspecified.
		for (Map.Entry<String, TrafficInfo> entry: apiMap.entrySet()) {
			TrafficInfo apiTrafficInfo = entry.getValue();
			apiTrafficInfo = getApiTrafficInfo(apiTrafficInfo);
			list.add(apiTrafficInfo);
		}
		return list;
	}

	/**
	 * DB里不包含Api里的流量情况数据
	 * 
	 * @Title: getDBTrafficInfo
	 * @param dbTrafficInfo
	 * @return TrafficInfo
	 */
	protected TrafficInfo getDBTrafficInfo(TrafficInfo dbTrafficInfo) {
		try {
			// The package may no longer be installed; in that case the lookup throws, the trace is
			// printed and the icon field is left as it was.
			dbTrafficInfo.setIcon(mContext.getPackageManager()
					.getApplicationIcon(dbTrafficInfo.getPackname()));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Each display total is rx plus tx; for example, 300 received and 200 sent mobile bytes
		// today give 500 day-mobile bytes.
		long dayMobile = dbTrafficInfo.getDay_mobile_rx()
				+ dbTrafficInfo.getDay_mobile_tx();
		long dayWifi = dbTrafficInfo.getDay_wifi_rx()
				+ dbTrafficInfo.getDay_wifi_tx();
		long monthWifi = dbTrafficInfo.getMonth_wifi_rx()
				+ dbTrafficInfo.getMonth_wifi_tx();
		long monthMobile = dbTrafficInfo.getMonth_mobile_rx()
				+ dbTrafficInfo.getMonth_mobile_tx();
		dbTrafficInfo.setDayMobileBytes(dayMobile);
		dbTrafficInfo.setDayWifiBytes(dayWifi);
		dbTrafficInfo.setMonthMobileBytes(monthMobile);
		dbTrafficInfo.setMonthWifiBytes(monthWifi);
		return dbTrafficInfo;
	}
	

	/**
	 * 获得Api和DB流量情况的交集
	 * 
	 * @Title: getIntersectionTraffic
	 * @return TrafficInfo
	 */
	protected  abstract TrafficInfo getIntersectionTraffic(
			TrafficInfo apiTrafficInfo, TrafficInfo dbTrafficInfo);

	/**
	 * Api里不包含DB里的流量情况数据
	 * 
	 * @Title: getApiTrafficInfo
	 * @param apiTrafficInfo
	 * @return TrafficInfo
	 */
	protected abstract TrafficInfo getApiTrafficInfo(
			TrafficInfo apiTrafficInfo);

	/**
	 * 网络状态发生变化时
	 * 不同的状态进行不同的处理
	 */
	protected abstract void dealTraffic(TrafficInfo apiTrafficInfo,
			TrafficInfo dbTrafficInfo);
	
	/**
	 * 关机或App结束时
	 * 不同的状态进行不同的处理
	 */
	protected abstract void dealShutDownTraffic(TrafficInfo apiTrafficInfo,
			TrafficInfo dbTrafficInfo);
	
	/**
	 * 跨天时
	 * 不同的状态进行不同的处理
	 */
	protected abstract void dealCrossDay(TrafficInfo apiTrafficInfo,
			TrafficInfo dbTrafficInfo);
	
	
	

	public DBUtil getDBUtil(){
		// Returns the shared DBUtil pointed at this object's context; subclasses override these
		// two getters.
		return  DBUtil.getInstance().setContext(mContext);
	}
	public TrafficUtil getTrafficUtil(){
		return  TrafficUtil.getInstance().setContext(mContext);
	}
}
