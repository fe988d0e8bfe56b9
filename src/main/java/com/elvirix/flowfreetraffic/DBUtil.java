/*
 * Central database helper: one shared instance keeps an Android context, uses it to get traffic
 * and statistics DAOs from the factory, and turns TrafficInfo models into ContentValues keyed by
 * column name for inserts and updates. Raw traffic counters arrive in temp_rx/temp_tx. The set…
 * builders compare them with the row last read from the database to derive day and month mobile or
 * WiFi totals, and the insert…/update…/init… wrappers write the result. setContext must be called
 * before any DAO access, because both DAO getters pass the stored context. The wrappers that have
 * try blocks catch any exception and only print its stack trace, so their callers get no failure
 * signal.
 */
package com.elvirix.flowfreetraffic;

import android.content.ContentValues;
import android.content.Context;

import com.elvirix.flowfreetraffic.dao.StatisticsDao;
import com.elvirix.flowfreetraffic.dao.TrafficDao;
import com.elvirix.flowfreetraffic.factory.FlowFreeFactory;
import com.elvirix.flowfreetraffic.po.StatisticsInfo;
import com.elvirix.flowfreetraffic.po.TrafficInfo;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {
	/**
	 * Shared by every caller of the singleton; it stays null until setContext runs, and after that
	 * the last context set is the one every later DAO request uses.
	 */
	private Context mContext;
	/**
	 * Created eagerly when the class loads and the constructor is private, so getInstance always
	 * hands back this same object.
	 */
	private static final DBUtil instance = new DBUtil();
	
	private DBUtil(){
		
	}
	
	
	public synchronized static DBUtil getInstance(){
		return instance;
	}
	
	/**
	 * Returns the singleton so calls can be chained, as in
	 * getInstance().setContext(ctx).getITrafficDao(); the new context replaces the old one for all
	 * users.
	 */
	public DBUtil setContext(Context context){
		mContext = context;
		return instance;
	}
	
	/**
	 * Asks the factory for a DAO on every call; nothing is cached here, so each DB operation below
	 * fetches its own DAO with the current context.
	 */
	public TrafficDao getITrafficDao(){
		return FlowFreeFactory.getInstance().createTrafficDao(mContext);
	}
	
	
	public StatisticsDao getStatisticsDao(){
		return FlowFreeFactory.getInstance().createStatisticsDao(mContext);
	}
	
	/**
	 * 更新点击次数 
	 * */
	public void update(StatisticsInfo statisticsInfo){
		// Unlike updateStatisticsCount, this overload has no try block, so DAO exceptions reach
		// the caller.
		StatisticsDao dao=getStatisticsDao();
		dao.update(statisticsInfo);
	}
	/**
	 * 更新数据统计
	 * */
	public void updateStatisticsCount(String visitName,int vflag){
		try{
			StatisticsInfo sInfo=new StatisticsInfo();
			sInfo.setVisitName(visitName);
			// Each call sends a count of 1; how that combines with a stored count for the same
			// visit name is decided by the DAO.
			sInfo.setVisitCount(1);
			sInfo.setVflag(vflag);
			update(sInfo);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 删除数据统计表
	 * */
	public void deleteStatistics(){
		try{
			StatisticsDao dao=getStatisticsDao();
			dao.delete();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 获得手机统计信息
	 * */
	public  List<StatisticsInfo> getStatisticsInfos(){
		
		// Starts as an empty list so that a failing DAO call still returns a usable list; on
		// success the DAO's own list replaces it as is.
		List<StatisticsInfo> statisticsInfos=new ArrayList<StatisticsInfo>();
		try{
			StatisticsDao dao=getStatisticsDao();
			statisticsInfos=dao.findStatisticsInfos();
		}catch(Exception e){
			e.printStackTrace();
		}
		return statisticsInfos;
	}
	
	public void insert(TrafficInfo trafficInfo) {
		TrafficDao dao = getITrafficDao();  
		// setContentValues is the only builder that writes the "name" column, so the app name is
		// stored only when a row is inserted through here.
		ContentValues cv =setContentValues(trafficInfo);
		dao.add(cv);
	}

 
	public void delete() {
		TrafficDao dao = getITrafficDao(); 
		dao.delete();
	}
	
	/**
	 * 修改数据库
	 * @param values 数据库表对象值 
	 */
	private void update(ContentValues values) {
		// Private overload used by updateMobileTraffic, updateTraffic and updateWifiTraffic; the
		// public update(StatisticsInfo) is a separate overload for the statistics table.
		TrafficDao dao = getITrafficDao(); 
		dao.update(values);
	}
	/**
	 * 关机更新数据库
	 */
	public void update2ShutDown(){
		TrafficDao dao = getITrafficDao(); 
		// Only date and the two temp counters go to the DAO. With temp_rx stored as 0, the next
		// two-argument set…TrafficInfo call computes a delta equal to the whole new reading, for
		// example 0 → 700 adds 700.
		ContentValues cv = new ContentValues();
		cv.put("date", TrafficUtil.getInstance().setContext(mContext).getDateForToday());
		cv.put("temp_rx", 0);
		cv.put("temp_tx", 0);
		dao.update2ShutDown(cv);
	}
	
	/**
	 * 更新数据库中的移动网络流量项 </br>
	 * 更新 temp、日 MOBILE 和月 MOBILE 的收发量以及日期</br>
	 * 需要的参数 : <ul>
	 *                 <li>trafficInfo.packname 程序包名</li>
	 *                 <li>trafficInfo.date     日期</li>
	 *                 <li>trafficInfo.temp_rx  接收量</li>
	 *                 <li>trafficInfo.temp_tx  发送量</li>
	 *              </ul>
	 * @param trafficInfo 数据Model
	 */
	public void updateMobileTraffic(TrafficInfo trafficInfo) {
		// The map carries no WiFi columns, so this update hands only the temp, mobile day/month,
		// date and packagename values to the DAO.
		ContentValues cv = setMobileValues(trafficInfo);
		update(cv);
	}
	
	/**
	 * 更新数据库中的全部流量项 </br>
	 * 需要的参数 : <ul>
	 *                 <li>trafficInfo.packname 程序包名</li>
	 *                 <li>trafficInfo.temp_rx  接收量</li>
	 *                 <li>trafficInfo.temp_tx  发送量</li>
	 *              </ul>
	 * @param trafficInfo 数据Model
	 */
	public void updateTraffic(TrafficInfo trafficInfo) {
		// Sends every counter column plus date and packagename, but not the app name.
		ContentValues cv = setTrafficValues(trafficInfo);
		update(cv);
	}
	
	/**
	 * 更新数据库中的WIFI流量项 </br>
	 * 更新 temp、日 WIFI 和月 WIFI 的收发量以及日期</br>
	 * 需要的参数 : <ul>
	 *                 <li>trafficInfo.packname 程序包名</li>
	 *                 <li>trafficInfo.temp_rx  接收量</li>
	 *                 <li>trafficInfo.temp_tx  发送量</li>
	 *              </ul>
	 * @param trafficInfo 数据Model
	 */
	public void updateWifiTraffic(TrafficInfo trafficInfo) {
		ContentValues cv = setWifiValues(trafficInfo);
		update(cv);
	}
	
	/**
	 * 设置流量值
	 * @param trafficInfo 需要的参数
	 * @return ContentValues 数据库表对象值
	 */
	public ContentValues setTrafficValues(TrafficInfo trafficInfo){
		// Public twin of setMobileValues and setWifiValues that combines both networks; same keys
		// as setContentValues minus "name".
		ContentValues cv = new ContentValues();
		cv.put("temp_rx", trafficInfo.getTemp_rx());
		cv.put("temp_tx", trafficInfo.getTemp_tx());
		cv.put("day_mobile_rx", trafficInfo.getDay_mobile_rx());
		cv.put("day_mobile_tx", trafficInfo.getDay_mobile_tx());
		
		cv.put("day_wifi_rx", trafficInfo.getDay_wifi_rx());
		cv.put("day_wifi_tx", trafficInfo.getDay_wifi_tx());
		
		cv.put("month_mobile_rx", trafficInfo.getMonth_mobile_rx());
		cv.put("month_mobile_tx", trafficInfo.getMonth_mobile_tx());
		
		cv.put("month_wifi_rx", trafficInfo.getMonth_wifi_rx());
		cv.put("month_wifi_tx", trafficInfo.getMonth_wifi_tx());
		
		cv.put("date", trafficInfo.getDate());
		cv.put("packagename", trafficInfo.getPackname());
		return cv;
		
	}
	
	/**
	 * 查找数据库中的TrafficInfo值
	 * */
	public TrafficInfo findTrafficInfo(TrafficInfo trafficInfo){
		TrafficDao dao = getITrafficDao();
		// The argument serves only as the query input; the parameter is overwritten with whatever
		// the DAO returns, so the caller's object itself is not filled in here.
		trafficInfo = dao.findTrafficInfo(trafficInfo);
		return trafficInfo;
	}
	
	/**
	 * 按日期查找流量记录
	 * @param date 日期
	 * @return List<TrafficInfo> 数据库表对象
	 */
	public List<TrafficInfo> findTrafficInfoList(String date){
		TrafficDao dao = getITrafficDao();
		// The list comes straight from the DAO with no try block or empty-list fallback.
		List<TrafficInfo> list = dao.findTrafficInfos(date);
		return list;
	}
	
	/**
	 * 设置设置流量值参数
	 * @param trafficInfo 需要的参数
	 * @return ContentValues 数据库表对象值
	 */
	private ContentValues setMobileValues(TrafficInfo trafficInfo){
		// Mobile-only column set: the WiFi day and month keys are left out on purpose so a mobile
		// update does not send them.
		ContentValues cv = new ContentValues();
		cv.put("temp_rx", trafficInfo.getTemp_rx());
		cv.put("temp_tx", trafficInfo.getTemp_tx());
		cv.put("day_mobile_rx", trafficInfo.getDay_mobile_rx());
		cv.put("day_mobile_tx", trafficInfo.getDay_mobile_tx());
		
		cv.put("month_mobile_rx", trafficInfo.getMonth_mobile_rx());
		cv.put("month_mobile_tx", trafficInfo.getMonth_mobile_tx());
		
		cv.put("date", trafficInfo.getDate());
		cv.put("packagename", trafficInfo.getPackname());
		return cv;
	}
	
	private ContentValues setWifiValues(TrafficInfo trafficInfo){
		// Mirror of setMobileValues for WiFi: mobile day and month keys are left out, while temp,
		// date and packagename are still sent.
		ContentValues cv = new ContentValues();
		cv.put("day_wifi_rx", trafficInfo.getDay_wifi_rx());
		cv.put("day_wifi_tx", trafficInfo.getDay_wifi_tx());
		
		cv.put("month_wifi_rx", trafficInfo.getMonth_wifi_rx());
		cv.put("month_wifi_tx", trafficInfo.getMonth_wifi_tx());
		
		cv.put("temp_rx", trafficInfo.getTemp_rx());
		cv.put("temp_tx", trafficInfo.getTemp_tx());
		cv.put("date", trafficInfo.getDate());
		cv.put("packagename", trafficInfo.getPackname());
		return cv;
	}
	
	/**
	 * 设置数据库表对象值
	 * @param trafficInfo 对应模型类 
	 * @return ContentValues 数据库表对象值
	 */
	private ContentValues setContentValues(TrafficInfo trafficInfo){
		// Full row for inserts: identity columns plus every counter; unlike the update builders it
		// also includes "name".
		ContentValues cv = new ContentValues();
		cv.put("date", trafficInfo.getDate());
		cv.put("name", trafficInfo.getAppName());
		cv.put("packagename", trafficInfo.getPackname());
		cv.put("day_mobile_rx", trafficInfo.getDay_mobile_rx());
		cv.put("day_mobile_tx", trafficInfo.getDay_mobile_tx());
		
		cv.put("day_wifi_rx", trafficInfo.getDay_wifi_rx());
		cv.put("day_wifi_tx", trafficInfo.getDay_wifi_tx());
		
		cv.put("month_mobile_rx", trafficInfo.getMonth_mobile_rx());
		cv.put("month_mobile_tx", trafficInfo.getMonth_mobile_tx());
		
		cv.put("month_wifi_rx", trafficInfo.getMonth_wifi_rx());
		cv.put("month_wifi_tx", trafficInfo.getMonth_wifi_tx());
		
		cv.put("temp_rx", trafficInfo.getTemp_rx());
		cv.put("temp_tx", trafficInfo.getTemp_tx());
		return cv;
	}
	
	/**
	 * 设置应用流量对象的通用值</br>
	 * 所需要的ApiTrafficInfo对象属性值如下 </br> 
	 *                    <ul>
	 *                         <li>ApiTrafficInfo.date</li>
	 *                         <li>ApiTrafficInfo.packname</li>
	 *                         <li>ApiTrafficInfo.appName</li>
	 *                         <li>ApiTrafficInfo.temp_rx</li>
	 *                         <li>ApiTrafficInfo.temp_tx</li>
	 *                    </ul>
	 * 							
	 * @param apiTrafficInfo 接口数据模型
	 * @return data 新的数据对对象
	 */
	private TrafficInfo setCommonTrafficInfo(TrafficInfo apiTrafficInfo){
		// Copies only date, app name, package name and the two raw counters into a fresh object;
		// every day and month counter keeps whatever a new TrafficInfo holds until the caller sets
		// the ones for its network.
		TrafficInfo trafficInfo = new TrafficInfo();
		trafficInfo.setDate(apiTrafficInfo.getDate());
		trafficInfo.setAppName(apiTrafficInfo.getAppName());
		trafficInfo.setPackname(apiTrafficInfo.getPackname());
		trafficInfo.setTemp_rx(apiTrafficInfo.getTemp_rx());
		trafficInfo.setTemp_tx(apiTrafficInfo.getTemp_tx());
		return trafficInfo;
	}
	/**
	 * 设置应用流量对象的值</br>
	 * 当前使用 MOBILE 移动网络</br>
	 * 所需要的ApiTrafficInfo对象属性值如下 </br> 
	 *                    <ul>
	 *                         <li>ApiTrafficInfo.date</li>
	 *                         <li>ApiTrafficInfo.packname</li>
	 *                         <li>ApiTrafficInfo.appName</li>
	 *                         <li>ApiTrafficInfo.temp_rx</li>
	 *                         <li>ApiTrafficInfo.temp_tx</li>
	 *                    </ul>
	 * 							
	 * @param apiTrafficInfo 接口数据模型
	 * @return data 新的数据对对象
	 */
	public TrafficInfo setMobileTrafficInfo(TrafficInfo apiTrafficInfo){
		// First record for an app on mobile: day and month totals both start at the current raw
		// reading, e.g. temp_rx 800 gives day_mobile_rx 800 and month_mobile_rx 800.
		TrafficInfo trafficInfo = setCommonTrafficInfo(apiTrafficInfo);
		trafficInfo.setDay_mobile_rx(apiTrafficInfo.getTemp_rx());
		trafficInfo.setDay_mobile_tx(apiTrafficInfo.getTemp_tx());
		trafficInfo.setMonth_mobile_rx(apiTrafficInfo.getTemp_rx());
		trafficInfo.setMonth_mobile_tx(apiTrafficInfo.getTemp_tx());
		return trafficInfo;
	}
	
	/**
	 * 设置应用流量对象的值</br>
	 * 当前使用 WIFI</br>
	 * 所需要的ApiTrafficInfo对象属性值如下 </br> 
	 *                    <ul>
	 *                         <li>ApiTrafficInfo.date</li>
	 *                         <li>ApiTrafficInfo.packname</li>
	 *                         <li>ApiTrafficInfo.appName</li>
	 *                         <li>ApiTrafficInfo.temp_rx</li>
	 *                         <li>ApiTrafficInfo.temp_tx</li>
	 *                    </ul>
	 * 							
	 * @param apiTrafficInfo 接口数据模型 
	 * @return data 新的数据对对象
	 */
	public TrafficInfo setWifiTrafficInfo(TrafficInfo apiTrafficInfo){
		// WiFi counterpart of the one-argument mobile builder: day and month WiFi totals both
		// equal the current raw reading.
		TrafficInfo trafficInfo = setCommonTrafficInfo(apiTrafficInfo);
		trafficInfo.setDay_wifi_rx(apiTrafficInfo.getTemp_rx());
		trafficInfo.setDay_wifi_tx(apiTrafficInfo.getTemp_tx());
		trafficInfo.setMonth_wifi_rx(apiTrafficInfo.getTemp_rx());
		trafficInfo.setMonth_wifi_tx(apiTrafficInfo.getTemp_tx());
		return trafficInfo;
	}
	
	/**
	 * 设置应用流量对象的值</br>
	 * 当前使用 MOBILE 移动网络</br>
	 * 没有跨日起始数据 </br>
	 * 所需要的ApiTrafficInfo对象属性值如下 </br> 
	 *                    <ul>
	 *                         <li>ApiTrafficInfo.date</li>
	 *                         <li>ApiTrafficInfo.packname</li>
	 *                         <li>ApiTrafficInfo.appName</li>
	 *                         <li>ApiTrafficInfo.temp_rx</li>
	 *                         <li>ApiTrafficInfo.temp_tx</li>
	 *                    </ul>
	 * 							
	 * @param apiTrafficInfo 接口数据模型 
	 * @param dbTrafficInfo  数据库中的模型
	 * @return data 新的数据对对象
	 */
	public TrafficInfo setMobileTrafficInfo(TrafficInfo apiTrafficInfo,TrafficInfo dbTrafficInfo){
		TrafficInfo trafficInfo = setCommonTrafficInfo(apiTrafficInfo);
		// Adds the growth since the stored reading to the stored totals. Example: db temp_rx 1000,
		// day_mobile_rx 300, month_mobile_rx 5000, api temp_rx 1200 gives a delta of 200, so the
		// day becomes 500 and the month 5200.
		trafficInfo.setDay_mobile_rx(apiTrafficInfo.getTemp_rx() - dbTrafficInfo.getTemp_rx() + dbTrafficInfo.getDay_mobile_rx());
		trafficInfo.setDay_mobile_tx(apiTrafficInfo.getTemp_tx() - dbTrafficInfo.getTemp_tx() + dbTrafficInfo.getDay_mobile_tx());
		trafficInfo.setMonth_mobile_rx(apiTrafficInfo.getTemp_rx() - dbTrafficInfo.getTemp_rx() + dbTrafficInfo.getMonth_mobile_rx());
		trafficInfo.setMonth_mobile_tx(apiTrafficInfo.getTemp_tx() - dbTrafficInfo.getTemp_tx() + dbTrafficInfo.getMonth_mobile_tx());
		
		return trafficInfo;
	}
	
	/**
	 * 设置应用流量对象的值</br>
	 * 当前使用 WIFI</br>
	 * 没有跨日起始数据 </br>
	 * 所需要的ApiTrafficInfo对象属性值如下 </br> 
	 *                    <ul>
	 *                         <li>ApiTrafficInfo.date</li>
	 *                         <li>ApiTrafficInfo.packname</li>
	 *                         <li>ApiTrafficInfo.appName</li>
	 *                         <li>ApiTrafficInfo.temp_rx</li>
	 *                         <li>ApiTrafficInfo.temp_tx</li>
	 *                    </ul>
	 * 							
	 * @param apiTrafficInfo 接口数据模型 
	 * @param dbTrafficInfo  数据库中的模型
	 * @return data 新的数据对对象
	 */
	public TrafficInfo setWifiTrafficInfo(TrafficInfo apiTrafficInfo,TrafficInfo dbTrafficInfo){
		// Same delta rule as the two-argument mobile builder, applied to the WiFi day and month
		// totals; the mobile totals are not set here.
		TrafficInfo trafficInfo = setCommonTrafficInfo(apiTrafficInfo);
		trafficInfo.setDay_wifi_rx(apiTrafficInfo.getTemp_rx() - dbTrafficInfo.getTemp_rx() + dbTrafficInfo.getDay_wifi_rx());
		trafficInfo.setDay_wifi_tx(apiTrafficInfo.getTemp_tx() - dbTrafficInfo.getTemp_tx() + dbTrafficInfo.getDay_wifi_tx());
		trafficInfo.setMonth_wifi_rx(apiTrafficInfo.getTemp_rx() - dbTrafficInfo.getTemp_rx() + dbTrafficInfo.getMonth_wifi_rx());
		trafficInfo.setMonth_wifi_tx(apiTrafficInfo.getTemp_tx() - dbTrafficInfo.getTemp_tx() + dbTrafficInfo.getMonth_wifi_tx());
		return trafficInfo;
	}
	
	
	/**
	 * 设置月流量数据到MOBILE</br>
	 * 所需要的ApiTrafficInfo对象属性值如下 </br> 
	 *                    <ul>
	 *                         <li>ApiTrafficInfo.date</li>
	 *                         <li>ApiTrafficInfo.packname</li>
	 *                         <li>ApiTrafficInfo.appName</li>
	 *                         <li>ApiTrafficInfo.temp_rx</li>
	 *                         <li>ApiTrafficInfo.temp_tx</li>
	 *                    </ul>
	 * 							
	 * @param apiTrafficInfo 接口数据模型 
	 * @return data 新的数据对对象
	 */
	public TrafficInfo setMonthTraffic2Mobile(TrafficInfo apiTrafficInfo){
		// Only the month totals take the raw reading; both day totals keep the defaults of a new
		// TrafficInfo.
		TrafficInfo trafficInfo = setCommonTrafficInfo(apiTrafficInfo);
		trafficInfo.setMonth_mobile_rx(apiTrafficInfo.getTemp_rx());
		trafficInfo.setMonth_mobile_tx(apiTrafficInfo.getTemp_tx());
		return trafficInfo;
	}
	
	/**
	 * 设置月流量数据到WIFI</br>
	 * 所需要的ApiTrafficInfo对象属性值如下 </br> 
	 *                    <ul>
	 *                         <li>ApiTrafficInfo.date</li>
	 *                         <li>ApiTrafficInfo.packname</li>
	 *                         <li>ApiTrafficInfo.appName</li>
	 *                         <li>ApiTrafficInfo.temp_rx</li>
	 *                         <li>ApiTrafficInfo.temp_tx</li>
	 *                    </ul>
	 * 							
	 * @param apiTrafficInfo 接口数据模型 
	 * @return data 新的数据对对象
	 */
	public TrafficInfo setMonthTraffic2Wifi(TrafficInfo apiTrafficInfo){
		// WiFi version of setMonthTraffic2Mobile: month WiFi totals equal the raw reading, day
		// totals are not set.
		TrafficInfo trafficInfo = setCommonTrafficInfo(apiTrafficInfo);
		trafficInfo.setMonth_wifi_rx(apiTrafficInfo.getTemp_rx());
		trafficInfo.setMonth_wifi_tx(apiTrafficInfo.getTemp_tx());
		return trafficInfo;
	}
	
	/**
	 * 跨日时 更新MOBILE流量</br>
	 * 所需要的ApiTrafficInfo对象,dbTrafficInfo属性值如下 </br> 
	 *                    <ul>
	 *                         <li>ApiTrafficInfo.date</li>
	 *                         <li>ApiTrafficInfo.packname</li>
	 *                         <li>ApiTrafficInfo.appName</li>
	 *                         <li>ApiTrafficInfo.temp_rx</li>
	 *                         <li>ApiTrafficInfo.temp_tx</li>
	 *                         <li>dbTrafficinfo.temp_rx</li>
	 *                         <li>dbTrafficinfo.temp_tx</li>
	 *                    </ul>
	 * 							
	 * @param apiTrafficInfo 接口数据模型 
	 * @param dbTrafficInfo  数据库中的模型
	 * @return data 新的数据对对象
	 */
	public TrafficInfo setCrossDayTraffic2Mobile(TrafficInfo apiTrafficInfo,TrafficInfo dbTrafficInfo){
		TrafficInfo mobileTrafficInfo = setCommonTrafficInfo(apiTrafficInfo);
		// Month mobile keeps accumulating across the day change, e.g. db temp_rx 1000,
		// month_mobile_rx 5000, api temp_rx 1300 gives 5300.
		mobileTrafficInfo.setMonth_mobile_rx(apiTrafficInfo.getTemp_rx() - dbTrafficInfo.getTemp_rx() + dbTrafficInfo.getMonth_mobile_rx());
		mobileTrafficInfo.setMonth_mobile_tx(apiTrafficInfo.getTemp_tx() - dbTrafficInfo.getTemp_tx() + dbTrafficInfo.getMonth_mobile_tx());
		
		// Month WiFi is carried over unchanged from the stored row, because no WiFi traffic is
		// counted in this call.
		mobileTrafficInfo.setMonth_wifi_rx(dbTrafficInfo.getMonth_wifi_rx());
		mobileTrafficInfo.setMonth_wifi_tx(dbTrafficInfo.getMonth_wifi_tx());
		
		// All four day totals restart at zero, so the new day's row begins empty for both
		// networks.
		mobileTrafficInfo.setDay_mobile_rx(0);
		mobileTrafficInfo.setDay_mobile_tx(0);
		
		
		mobileTrafficInfo.setDay_wifi_rx(0);
		mobileTrafficInfo.setDay_wifi_tx(0);
		return mobileTrafficInfo;
	}
	
	/**
	 * 跨日时 更新WIFI流量</br>
	 * 所需要的ApiTrafficInfo对象,dbTrafficInfo属性值如下 </br> 
	 *                    <ul>
	 *                         <li>ApiTrafficInfo.date</li>
	 *                         <li>ApiTrafficInfo.packname</li>
	 *                         <li>ApiTrafficInfo.appName</li>
	 *                         <li>ApiTrafficInfo.temp_rx</li>
	 *                         <li>ApiTrafficInfo.temp_tx</li>
	 *                         <li>dbTrafficinfo.temp_rx</li>
	 *                         <li>dbTrafficinfo.temp_tx</li>
	 *                    </ul>
	 * 							
	 * @param apiTrafficInfo 接口数据模型 
	 * @param dbTrafficInfo  数据库中的模型
	 * @return data 新的数据对对象
	 */
	public TrafficInfo setCrossDayTraffic2Wifi(TrafficInfo apiTrafficInfo,TrafficInfo dbTrafficInfo){
		TrafficInfo wifiTrafficInfo = setCommonTrafficInfo(apiTrafficInfo);
		// Month WiFi accumulates the delta since the stored reading, month mobile is carried over
		// unchanged, and all day totals restart at zero, as in the mobile version.
		wifiTrafficInfo.setMonth_wifi_rx(apiTrafficInfo.getTemp_rx() - dbTrafficInfo.getTemp_rx()+ dbTrafficInfo.getMonth_wifi_rx());
		wifiTrafficInfo.setMonth_wifi_tx(apiTrafficInfo.getTemp_tx() - dbTrafficInfo.getTemp_tx()+ dbTrafficInfo.getMonth_wifi_tx());
		
		
		wifiTrafficInfo.setMonth_mobile_rx(dbTrafficInfo.getMonth_mobile_rx());
		wifiTrafficInfo.setMonth_mobile_tx(dbTrafficInfo.getMonth_mobile_tx());
		
		wifiTrafficInfo.setDay_mobile_rx(0);
		wifiTrafficInfo.setDay_mobile_tx(0);
		
		
		wifiTrafficInfo.setDay_wifi_rx(0);
		wifiTrafficInfo.setDay_wifi_tx(0);
		return wifiTrafficInfo;
	}
	
	
	/**
	 * 初始化到 MOBILE</br> 
	 * @param apiTrafficInfo 最新的api流量中获取</br>
	 * @param dbTrafficInfo 数据库中的对象
	 */
	public void initCrossDayTraffic2Mobile(TrafficInfo apiTrafficInfo,TrafficInfo dbTrafficInfo) {
		try {
			// Writes the cross-day result as a new row through insert rather than updating the
			// stored one.
			TrafficInfo trafficInfo = setCrossDayTraffic2Mobile(apiTrafficInfo,dbTrafficInfo);
			insert(trafficInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化到 WIFI</br> 
	 * @param apiTrafficInfo 最新的api流量中获取</br>
	 * @param dbTrafficInfo 数据库中的对象
	 */
	public void initCrossDayTraffic2Wifi(TrafficInfo apiTrafficInfo,TrafficInfo dbTrafficInfo) {
		try {
			// WiFi counterpart: builds the cross-day row with WiFi deltas and inserts it as a new
			// row.
			TrafficInfo trafficInfo = setCrossDayTraffic2Wifi(apiTrafficInfo,dbTrafficInfo);
			insert(trafficInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 初始化月流量到 MOBILE</br> 
	 * @param apiTrafficInfo 最新的api流量中获取</br>
	 */
	public void initCrossDayTraffic2Mobile(TrafficInfo apiTrafficInfo) {
		try {
			// The one-argument overload has no stored row to diff against, so it uses the
			// month-only builder and inserts month totals equal to the raw reading.
			TrafficInfo trafficInfo = setMonthTraffic2Mobile(apiTrafficInfo);
			insert(trafficInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化月流量到 WIFI</br> 
	 * @param apiTrafficInfo 最新的api流量中获取</br>
	 */
	public void initCrossDayTraffic2Wifi(TrafficInfo apiTrafficInfo) {
		try {
			// Inserts a row whose month WiFi totals equal the raw reading and whose day totals are
			// left unset.
			TrafficInfo trafficInfo = setMonthTraffic2Wifi(apiTrafficInfo);
			insert(trafficInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void insertMobileTraffic(TrafficInfo apiTrafficInfo){
		try {
			// Inserts a first-time mobile row whose day and month totals both equal the raw
			// reading.
			TrafficInfo trafficInfo = setMobileTrafficInfo(apiTrafficInfo);
			insert(trafficInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void insertWifiTraffic(TrafficInfo apiTrafficInfo){
		try {
			// Inserts a first-time WiFi row whose day and month totals both equal the raw reading.
			TrafficInfo trafficInfo = setWifiTrafficInfo(apiTrafficInfo);
			insert(trafficInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateMobileTraffic(TrafficInfo apiTrafficInfo,TrafficInfo dbTrafficInfo) {
		try {
			// Computes the delta-based totals, then writes them through the one-argument
			// updateMobileTraffic, which sends only mobile columns, temp, date and packagename.
			TrafficInfo trafficInfo = setMobileTrafficInfo(apiTrafficInfo,dbTrafficInfo);
			updateMobileTraffic(trafficInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateWifiTraffic(TrafficInfo apiTrafficInfo,TrafficInfo dbTrafficInfo) {
		try {
			// Same two steps for WiFi; the stored mobile totals are not sent, because
			// setWifiValues omits them.
			TrafficInfo trafficInfo = setWifiTrafficInfo(apiTrafficInfo,dbTrafficInfo);
			updateWifiTraffic(trafficInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
