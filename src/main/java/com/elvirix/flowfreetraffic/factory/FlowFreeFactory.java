/*
 * Creates DAO objects by loading implementation classes by name and invoking their Context
 * constructor through reflection. One factory instance, built when the class loads, serves all
 * callers. For the flow-free DAO, a state string ("mobile", "wifi" or "nonet") is looked up in a
 * freshly built map to pick a TrafficState, whose value is the implementation class name. Any
 * failure in lookup or construction is printed and becomes a null return, so callers must check
 * the result.
 */
package com.elvirix.flowfreetraffic.factory;

import android.content.Context;

import com.elvirix.flowfreetraffic.dao.FlowFreeTrafficDao;
import com.elvirix.flowfreetraffic.dao.StatisticsDao;
import com.elvirix.flowfreetraffic.dao.TrafficDao;
import com.elvirix.flowfreetraffic.dao.impl.FlowFreeMobileTrafficImpl;
import com.elvirix.flowfreetraffic.dao.impl.FlowFreeNoNetTrafficImpl;
import com.elvirix.flowfreetraffic.dao.impl.FlowFreeWifiTrafficImpl;
import com.elvirix.flowfreetraffic.dao.impl.StatisticsImpl;
import com.elvirix.flowfreetraffic.dao.impl.TrafficImpl;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class FlowFreeFactory {

	/**
	 * Each constant holds the fully qualified name of the DAO implementation for that network
	 * state.
	 */
	enum TrafficState {
		MOBILE(FlowFreeMobileTrafficImpl.class.getName()), WIFI(
				FlowFreeWifiTrafficImpl.class.getName()), NONTE(
				FlowFreeNoNetTrafficImpl.class.getName());

		private String value = "";

		TrafficState(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

	}

	private static final FlowFreeFactory instance = new FlowFreeFactory();

	private FlowFreeFactory() {

	}
     
	//并保持应用程序中唯一
	public static synchronized FlowFreeFactory getInstance() {
		return instance;
	}

	public TrafficDao createTrafficDao(Context context) {
		TrafficDao trafficDao = null;
		try {
			Class<?> clazz = Class.forName(TrafficImpl.class.getName());
			// getConstructor finds only a public constructor taking exactly a Context; if the
			// implementation lacks one, the exception is caught and null is returned.
			Constructor<?> cons = clazz.getConstructor(Context.class);
			trafficDao = (TrafficDao) cons.newInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return trafficDao;
	}
	
	public StatisticsDao createStatisticsDao(Context context) {
		StatisticsDao statisticsDao = null;
		try {
			Class<?> clazz = Class.forName(StatisticsImpl.class.getName());
			Constructor<?> cons = clazz.getConstructor(Context.class);
			statisticsDao = (StatisticsDao) cons.newInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statisticsDao;
	}

	public FlowFreeTrafficDao createFlowFreeTrafficDao(String trafficState,
			Context context) {
		FlowFreeTrafficDao flowFreeTrafficDao = null;
		try {
			// An unknown state string makes getTrafficState return null, so getValue throws a
			// NullPointerException, which the catch below turns into a null return.
			Class<?> clazz = Class.forName(getTrafficState(trafficState)
					.getValue());
			Constructor<?> cons = clazz.getConstructor(Context.class);
			flowFreeTrafficDao = (FlowFreeTrafficDao) cons
					.newInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flowFreeTrafficDao;
	}

	/**
	 * Builds a new map on each call; the keys are case-sensitive, so "Wifi" does not match.
	 */
	public Map<String, TrafficState> addTrafficState() {
		Map<String, TrafficState> mapTraffic = new HashMap<String, FlowFreeFactory.TrafficState>();
		mapTraffic.clear();
		mapTraffic.put("mobile", TrafficState.MOBILE);
		mapTraffic.put("wifi", TrafficState.WIFI);
		mapTraffic.put("nonet", TrafficState.NONTE);

		return mapTraffic;
	}

	/**
	 * Returns null for any string other than the three map keys, including null itself.
	 */
	public TrafficState getTrafficState(String trafficState) {
		Map<String, TrafficState> mapTraffic = addTrafficState();
		return mapTraffic.get(trafficState);
	}

}
