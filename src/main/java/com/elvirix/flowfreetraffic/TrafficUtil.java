/*
 * Singleton helper that reads per-app traffic from the system and routes traffic events to the
 * storage layer for a given network type. setContext must be called before any method that touches
 * mContext. Because the instance is shared, every caller sees whichever Context was set last,
 * which is why the DAO classes set it again on each use. getApiTrafficList turns the cumulative
 * TrafficStats counters of each app with positive traffic into a TrafficInfo stamped with today's
 * yyyyMMdd date. The event methods at the end each ask FlowFreeFactory for the DAO matching the
 * network-type string and forward one call to it.
 */
package com.elvirix.flowfreetraffic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import com.elvirix.flowfreetraffic.dao.TrafficDao;
import com.elvirix.flowfreetraffic.factory.FlowFreeFactory;
import com.elvirix.flowfreetraffic.po.TrafficInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * FlowFreeTraffic 工具类
 * @ClassName: TrafficUtil 
 */
public class TrafficUtil {
	
	/**
	 * Network-type names: WIFI and MOBILE match the lowercased type names that getNetWorkName
	 * returns, and NONET is what it returns when no network is active.
	 */
	public static final String NONET = "nonet";
	public static final String WIFI = "wifi";
	public static final String MOBILE = "mobile";
	public static final String NETWORKTYPE = "networktype";
	private Context mContext;
	/**
	 * These are doubles, so the divisions in showFileSize are floating-point; MB is 1048576 and GB
	 * is 1073741824.
	 */
	private final double KB=1024,MB=KB*KB,GB=MB*KB;  
	
	/**
	 * 私有化构造方法
	 */
	private TrafficUtil() {}
	private static final TrafficUtil INSTANCE = new TrafficUtil();
	/**
	 * 获得单例
	 * @Title: getInstance 
	 * @return TrafficUtil
	 */
	public static synchronized TrafficUtil getInstance(){
		// The instance is built eagerly, so synchronized only guards this read; the returned
		// object and its mContext are shared by all callers.
		return INSTANCE;
	}
	
	/**
	 * 设置Context
	 * @Title: setContext 
	 * @param context
	 * @return TrafficUtil
	 */
	public TrafficUtil setContext(Context context){
		mContext = context;
		// Returns the singleton so calls can chain, as in
		// getInstance().setContext(ctx).getApiTrafficList().
		return INSTANCE;
	}
	
	/**
	 * 格式化时间
	 * @param pattern (yyyyMMdd )
	 * @return
	 */
	public String formatDate(String pattern){
		Date date=new Date();
		// Formats the current time in the default locale; a new formatter per call means no
		// formatter state is shared between threads.
		SimpleDateFormat simpleDate=new SimpleDateFormat(pattern);
		return simpleDate.format(date);
	}
	
	/**
	 * 获得display中的date值(格式：20130802)
	 * @Title: getDateForToday 
	 * @return
	 */
	public String getDateForToday(){			 
		return formatDate("yyyyMMdd");
	}
	
	/**
	 * 获得昨天
	 * @Title: getYesterday 
	 * @return String
	 */
	public String getYesterday(){			 
		Date nowDate = new Date(); 
		Calendar ca = Calendar.getInstance();
	    //设置时间为当前时间
	    ca.setTime(nowDate); 
	    // Calendar.add rolls the month and year back as needed, so the first day of a month yields
	    // the last day of the previous month.
	    ca.add(Calendar.DATE, -1);//日期减1
	    Date lastDay = ca.getTime(); //结果
	    SimpleDateFormat simpleDate=new SimpleDateFormat("yyyyMMdd");
		return simpleDate.format(lastDay);
	}

	/**
	 * 获得已安装应用列表
	 * @Title: getAppList 
	 * @return List<ApplicationInfo>
	 */
	public List<ApplicationInfo> getAppList(){
		PackageManager pckManager = mContext.getPackageManager();
		List<ApplicationInfo> list = new ArrayList<ApplicationInfo>();
		// GET_UNINSTALLED_PACKAGES also includes packages removed with their data kept; every
		// returned package's ApplicationInfo is collected, system apps included.
		List<PackageInfo> packageInfos = pckManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo packageInfo : packageInfos) {
			list.add(packageInfo.applicationInfo);
		}
		return list;
	}
	
	/**
	 * 获得有流量的应用的流量列表
	 * @Title: getApiTrafficList 
	 * @return List<TrafficInfo>
	 */
	public List<TrafficInfo> getApiTrafficList(){
		List<TrafficInfo> list = new ArrayList<TrafficInfo>();
		List<ApplicationInfo> applicationInfos = getAppList();
		for(int i = 0;i<applicationInfos.size();i++){
			// A null result means the app has no recorded traffic, so the list holds only apps
			// whose rx+tx is positive.
			TrafficInfo trafficInfo =  setTrafficInfo(applicationInfos,i);
			if(trafficInfo == null){
				continue;
			}else{
				list.add(trafficInfo);
			}
		
		}
		return list;
	}
		
	/**
	 * 根据应用信息生成流量信息，没有流量时返回null
	 * @Title: setTrafficInfo 
	 * @param applicationInfos
	 * @param i
	 * @return TrafficInfo
	 */
	public TrafficInfo setTrafficInfo(List<ApplicationInfo>  applicationInfos ,int i){
		ApplicationInfo applicationInfo = applicationInfos.get(i);
		TrafficInfo trafficInfo = new TrafficInfo();
		int uid = applicationInfo.uid;
		String packname = applicationInfo.packageName;
		String name = applicationInfo.loadLabel(mContext.getPackageManager()).toString();
		Drawable icon = applicationInfo.loadIcon(mContext.getPackageManager());
		// These are the cumulative byte counts for the uid since the device booted; TrafficStats
		// gives UNSUPPORTED (-1) when counts are unavailable, so the sum check below also drops
		// that case, e.g. -1 + -1 = -2.
		long temp_rx = TrafficStats.getUidRxBytes(uid); 
		long temp_tx = TrafficStats.getUidTxBytes(uid); 
		if((temp_rx+temp_tx)<=0){
			trafficInfo = null;
			return trafficInfo;
		}
		trafficInfo.setAppName(name);
		trafficInfo.setIcon(icon);
		trafficInfo.setPackname(packname);
		trafficInfo.setTemp_rx(temp_rx);		
		trafficInfo.setTemp_tx(temp_tx);
		// Today's date marks which daily row this snapshot belongs to when it is stored.
		trafficInfo.setDate(getDateForToday());

		return trafficInfo;
	}
	
	/**
	 * 获取当前的网络状态名 
	 * @return  "wifi" or "mobile" or "nonet"
	 */
	public String getNetWorkName(){
		ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();
		if(activeNetworkInfo != null){
			// Lowercased with Locale.US so a type name such as WIFI becomes wifi regardless of
			// device language; any other type name also comes back lowercased and matches none of
			// the constants.
			return activeNetworkInfo.getTypeName().toLowerCase(Locale.US);
		}else {
			return NONET;
		}	
	}
	
	
	public String  showFileSize(long l){
		String fileSize;
		// Picks the largest unit the value reaches and prints one decimal: 500 gives 500B, 1536
		// gives 1.5KB, 3145728 gives 3.0MB.
		if (l < KB) {  
            fileSize = l + "B";  
        }else if(l<MB){  
        	fileSize = String.format("%.1f", l/KB) + "KB";  
        }else if(l<GB){  
        	fileSize = String.format("%.1f", l/MB) + "MB";  
        }else{  
        	fileSize  = String.format("%.1f", l/GB) + "GB";  
        }  
		return fileSize;
	}
	
	/**
	 * 显示本地数据库里今天的流量数据
	 * @Title: getTrafficLsit2DB 
	 * @return List<TrafficInfo>
	 */
	public List<TrafficInfo> getTrafficLsit2DB(){
		TrafficDao trafficDao =  FlowFreeFactory.getInstance().createTrafficDao(mContext);
		// Reads only the rows stored under today's date.
		List<TrafficInfo> trafficInfos = trafficDao.findTrafficInfos(getDateForToday());
		return trafficInfos;
	}
	

	/**
	 * 一天刚开始使用该App的初始化
	 */
	public void init(String netWorkType){
		// netWorkType is passed to the factory to select the implementation; the same pattern
		// repeats in each of the methods below.
		FlowFreeFactory.getInstance().
		createFlowFreeTrafficDao(netWorkType,mContext).init();
	}
	
	/**
	 * 网络状态发生变化时
	 */
	public void netChange(String netWorkType){
		FlowFreeFactory.getInstance().
		createFlowFreeTrafficDao(netWorkType,mContext).netChange();
	}
	/**
	 * 手机关机或App结束
	 */
	public void shutdown(String netWorkType){
		FlowFreeFactory.getInstance().
		createFlowFreeTrafficDao(netWorkType,mContext).shutdown();

	}
		
	/**
	 * 跨天流量的处理
	 */
	public void crossDay(String netWorkType){
		FlowFreeFactory.getInstance().
		createFlowFreeTrafficDao(netWorkType,mContext).crossDay();
	}
	


	/**
	 * 跨月流量的处理
	 */
	public void crossMonth(String netWorkType){
		FlowFreeFactory.getInstance().
		createFlowFreeTrafficDao(netWorkType,mContext).crossMonth();
	}
	
	/**
	 * 返回显示的流量列表
	 */
	public List<TrafficInfo> getTrafficList(String netWorkType){
		return FlowFreeFactory.getInstance().
		createFlowFreeTrafficDao(netWorkType,mContext).getTrafficList();
	}
}
