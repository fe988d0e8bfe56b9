/*
 * Static helpers used across the app: byte-size formatting, FlowPreference reads and writes,
 * bottom tab navigation, SOAP calls to one fixed endpoint, date arithmetic for monthly traffic
 * figures, network and storage checks, SMS sending, and small string and unit conversions. Tab
 * handling is the only shared state: updateButtonBar stores the selected tab index in
 * sActiveTabIndex and wires listeners that call processTabClick. processTabClick then calls
 * activateTab to start the target activity and saves the choice under "activetab". The traffic
 * helpers read the "used", "total" and "remain" preference longs and format their results with
 * showFileSize.
 */
package com.elvirix.flowfree.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TabWidget;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.R;
import com.elvirix.flowfree.activity.HomeActivity;
import com.elvirix.flowfree.activity.LuckyMasterActivity;
import com.elvirix.flowfree.activity.MomentActivity;
import com.elvirix.flowfree.activity.MyTalentActivity;
import com.elvirix.flowfree.activity.SuperMarketActivity;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class FlowFreeUtil { 
	/**
	 * Kept as double so that dividing a long byte count by these units gives a fractional value
	 * for the one-decimal output.
	 */
	private static final double KB = 1024;
	private static final double MB = KB * 1024;
	private static final double GB = MB * 1024;
	/**
	 * Index of the selected child in the bottom TabWidget, shared by every activity's tab
	 * listeners; it stays -1 until updateButtonBar finds a child whose id equals the page id.
	 */
	static int sActiveTabIndex = -1;
	
	/**
	 * Picks the largest unit the length reaches and shows one decimal in the default locale: 1536
	 * gives 1536/1024 = 1.5, so "1.5KB", while 500 stays "500B" with no decimals.
	 */
	public static String showFileSize(long lengh){
		String fileSize=null;
		if(lengh<KB){
			fileSize = lengh+"B";
		}else if(lengh<MB){
			fileSize = String.format("%.1f",lengh/KB)+"KB";
		}else if(lengh<GB){
			fileSize = String.format("%.1f",lengh/MB)+"MB";
		}else {
			fileSize = String.format("%.1f",lengh/GB)+"GB";
		}
		return fileSize;
	}
	
	public static String showKBFileSize(long kb){

		// Converts to bytes first so the unit is chosen from the byte count; 2048 KB becomes
		// 2097152 bytes, which shows as "2.0MB".
		return showFileSize(kb2B(kb));
	}
	/**
	 * 流量单位转换kb转B
	 */
	public static long kb2B(long kb){
		return 1024L*kb;
	}

	public static long kb2B(float kb){
		// The cast truncates any fraction of a byte; 1.5f gives 1536 and 0.001f gives 1.
		return (long)(1024.0f*kb);
	}
	
	public static int getIntPref(Context context,String key,int defaultval){
		FlowPreference pref=FlowPreference.getInstance(context);
		pref.getInt(key, defaultval);
		return pref.getInt(key, defaultval);
	}
	
	/**
	 * Maps a bottom-bar view id to its activity; an unknown id returns before anything starts.
	 * Only the home tab gets the "needloadplantraffic" extra.
	 */
	public static void activateTab(Activity act, int tabid, boolean needLoadPlanTraffic) {
		Intent intent = new Intent();

		switch (tabid) {
		case R.id.bottombar_home:
			intent.setClass(act, HomeActivity.class);
			intent.putExtra("needloadplantraffic", needLoadPlanTraffic);
			break;

		case R.id.bottombar_market:
			intent.setClass(act, SuperMarketActivity.class);
			break;

		case R.id.bottombar_lucky:
			intent.setClass(act, LuckyMasterActivity.class);
			break;

		case R.id.bottombar_moment:
			intent.setClass(act, MomentActivity.class);
			break;

		case R.id.bottombar_talent:
			intent.setClass(act, MyTalentActivity.class);
			break;

		default:
			return;
		}

		// Every target gets "withtabs"; CLEAR_TOP reuses an existing instance of the target in the
		// task instead of stacking a new one.
		intent.putExtra("withtabs", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		act.startActivity(intent);
		// The caller is finished so tabs replace each other, and overridePendingTransition(0, 0)
		// after startActivity turns off the switch animation.
		act.finish();
		act.overridePendingTransition(0, 0);
	}
	
	/**
	 * A page id of 0 hides the bar. Otherwise it selects the child whose id equals the page id and
	 * gives every child focus and click listeners that route to processTabClick.
	 */
	public static boolean updateButtonBar(final Activity act, int pageid) {
		final TabWidget tabWidget = (TabWidget) act.findViewById(R.id.buttonbar);
		boolean show = true;
		act.getIntent();

		if (pageid == 0 || !show) {
			tabWidget.setVisibility(View.GONE);
		} else {
			if (show) {
				tabWidget.setVisibility(View.VISIBLE);
			}

			// Each child's tag holds its index, which processTabClick later reads to select the
			// tab.
			for (int i = tabWidget.getChildCount() - 1; i >= 0; i--) {
				View v = tabWidget.getChildAt(i);
				boolean checked = (v.getId() == pageid);

				if (checked) {
					tabWidget.setCurrentTab(i);
					sActiveTabIndex = i;
				}

				v.setTag(i);
				v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							for (int i = 0; i < tabWidget.getTabCount(); i++) {
								if (tabWidget.getChildTabViewAt(i) == v) {
									tabWidget.setCurrentTab(i);
									// Focus changes (for example from a D-pad) are treated like
									// clicks. The currently active tab id is read from
									// sActiveTabIndex at event time, not when the listener is
									// built.
									processTabClick((Activity) tabWidget.getContext(), v, tabWidget.getChildAt(sActiveTabIndex).getId());
									break;
								}
							}
						}
					}
				});
				v.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						processTabClick((Activity) tabWidget.getContext(), v, tabWidget.getChildAt(sActiveTabIndex).getId());
					}
				});
			}
		}

		return show;
	}
	
	/**
	 * Does nothing when the touched tab is already active. Otherwise activateTab finishes this
	 * activity and starts the target, and the tab's index tag updates the bar.
	 */
	static void processTabClick(Activity act, View v, int active_tabid) {
		int tabid = v.getId();

		if (tabid != active_tabid) {
			TabWidget tabWidget = (TabWidget) act.findViewById(R.id.buttonbar);

			FlowFreeUtil.activateTab(act, tabid, false);
			tabWidget.setCurrentTab((Integer) v.getTag());
			// Saves the id of the chosen tab, not its index, under "activetab".
			setIntPref(act, "activetab", tabid);
		}
	}
	
	/**
	 * Writes through FlowPreference's commit method, so the value is stored before the call
	 * returns.
	 */
	static void setIntPref(Context context, String key, int value) {
		FlowPreference pref = FlowPreference.getInstance(context);

		pref.putIntAndCommit(key, value);
	}
	/**
	 * 判断是否支持双卡功能
	 */
	public static boolean isMultipleCards() {
		boolean flag = true;
		try {
			Class smsMgrCls = null;
			Class[] sendTextMessageParams = { String.class,
					String.class, String.class, PendingIntent.class,
					PendingIntent.class, boolean.class, int.class, int.class,
					int.class };
			smsMgrCls = Class.forName("android.telephony.SmsManager");
			Method getDefaultMethod = smsMgrCls
					.getMethod("getDefault");
			getDefaultMethod.invoke(smsMgrCls);
			smsMgrCls.getMethod("sendTextMessage", sendTextMessageParams);
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
	/**
	 * 获取设备品牌
	 */
	public static  String getDeviceBrand(){
		String brand="";
		brand=Build.BRAND;
		return brand;
	}
	
	/**
	 * Sends a SOAP 1.1 request named methodName, with each map entry added as a string property; a
	 * null map sends no properties. Returns the response body as a SoapObject, or null when the
	 * response is empty or a fault, I/O or XML parse error is caught. Blocks on network I/O.
	 */
	public static Object call(final Map<String,String> map,String methodName) 
    {
        // 创建HttpTransportSE对象，传递WebService服务器地址
        try{
            SoapObject request = new SoapObject("http://service.mobile.outerfacade.example",
            		methodName);
            if(map!=null){
            	for (Map.Entry<String, String> entry : map.entrySet()) {
            		request.addProperty(entry.getKey(), entry.getValue());
            	}
            }
            SoapSerializationEnvelope evp = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // 设置SOAP请求信息
            evp.bodyOut = request;
            HttpTransportSE ht = new HttpTransportSE(
                    "http://203.0.113.10:8081/PhoneService/services/UserCenterService");
            
            // uptimeMillis brackets the call so the round-trip time in milliseconds can be logged;
            // it is measured only when a response is present.
            long before=SystemClock.uptimeMillis();
            // 调用WebService
            ht.call(null, evp);
            SoapObject result=null;
            if (evp.getResponse() != null) {
                result=(SoapObject) evp.getResponse();
                long after=SystemClock.uptimeMillis();
                long total=after-before;
                Log.i("TAG111","total="+total);
                Log.i("FlowFreeUtil", "result"+evp.getResponse().toString());
                
                
            }
            return result;
            
        }catch (SoapFault e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        } catch (XmlPullParserException e) {  
            e.printStackTrace();  
        } 
        return null;
	}
	
	
	/**
	 * Same request, endpoint and error handling as call, but the property values are Integers, so
	 * they are added as numbers rather than strings.
	 */
	public static Object call1(final Map<String,Integer> map,String methodName) 
    {
        // 创建HttpTransportSE对象，传递WebService服务器地址
        try{
            SoapObject request = new SoapObject("http://service.mobile.outerfacade.example",
            		methodName);
            if(map!=null){
            	for (Map.Entry<String, Integer> entry : map.entrySet()) {
            		request.addProperty(entry.getKey(), entry.getValue());
            	}
            }
            SoapSerializationEnvelope evp = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // 设置SOAP请求信息
            evp.bodyOut = request;
            HttpTransportSE ht = new HttpTransportSE(
                    "http://203.0.113.10:8081/PhoneService/services/UserCenterService");
            
            long before=SystemClock.uptimeMillis();
            // 调用WebService
            ht.call(null, evp);
            SoapObject result=null;
            if (evp.getResponse() != null) {
                result=(SoapObject) evp.getResponse();
                long after=SystemClock.uptimeMillis();
                long total=after-before;
                Log.i("TAG111","total="+total);
                Log.i("FlowFreeUtil", "result"+evp.getResponse().toString());
                
                
            }
            return result;
            
        }catch (SoapFault e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        } catch (XmlPullParserException e) {  
            e.printStackTrace();  
        } 
        return null;
	}
	
	/**
	 * Builds the fixed "phoneNum" and "imsi" parameter map in a new HashMap, suitable as the map
	 * argument of call.
	 */
	public static Map<String,String> getParams(){
		Map<String,String> map=new HashMap<String,String>();
		map.put("phoneNum", "460001234567890");
		map.put("imsi", "13000000000");
		return map;
	}
	
	/**
	 * Integer percentage of used over total, rounded down: 300 used of 1000 gives 30. A total of 0
	 * gives 0 rather than dividing by zero, and nothing caps the result at 100.
	 */
	public static int getProgress(FlowPreference pref) {
		int progress = 0;
		long used = pref.getLong("used", 0);
		long total = pref.getLong("total", 0);
		if (total != 0) {
			progress = (int) (used * 100 / total);
		}else{
			return progress = 0;
		}
		return progress;
	}
	
	public static int getDayPositionOfMonth() {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Returns null when the string does not match the pattern; the parse error is only printed.
	 */
	public static java.util.Date stringToDate(String dateString, String pattern){
        java.util.Date strtodate = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            strtodate = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strtodate;
	}
	
	public static String dateToString(java.util.Date date,String pattern){
		SimpleDateFormat myFmt = new SimpleDateFormat(pattern);  
        return myFmt.format(date);
	}
	/**
	 * 格式化日期
	 * @param date
	 * @return yyyy-MM-dd
	 */
	public static String dateToDay(String date){
		if(!TextUtils.isEmpty(date))
			return dateToString(stringToDate(date,"yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd");
		else{
			return date;
		}
	}
	
	/**
	 * Reformats a compact day, for example "20200305" to "2020-03-05"; a null or empty input is
	 * returned unchanged.
	 */
	public static String dateStrToDay(String date){
	    if(!TextUtils.isEmpty(date))
			return dateToString(stringToDate(date,"yyyyMMdd"),"yyyy-MM-dd");
		else{
			return date;
		}
	}
	
	public static String getCurrentDay(){
		return dateToString(new Date(),"yyyyMMdd");
	}
	
	/**
	 * Calendar.add carries across month and year boundaries, so on the 1st of March it returns the
	 * last day of February.
	 */
	public static String getYesterday(){
		Calendar ca = Calendar.getInstance();
		Date currDate = new Date();
		ca.setTime(currDate);
		ca.add(Calendar.DAY_OF_MONTH, -1);// 日期减1
		Date lastDay = ca.getTime();
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd");
		return simpleDate.format(lastDay);
	}
	
	public static int getTotalDayOfMonth(){
		Date date = new Date();
		Calendar calender = Calendar.getInstance();
		calender.setTime(date);
		// Uses the actual length of the current month, so February gives 28 or 29.
		int maxDate=calender.getActualMaximum(Calendar.DAY_OF_MONTH);
		return maxDate;
	}
	
	/**
	 * Average daily usage so far this month. The divisor is the day of the month, at least 1: 3000
	 * bytes used on day 3 gives 1000 bytes, "1000B".
	 */
	public static String getAvgDayTraffic(FlowPreference pref) {
		long used = pref.getLong(
				"used", 0);
		long avg = used / getDayPositionOfMonth();
		return showFileSize(avg);
	}
	
	public static String getAvgDay2RemainTraffic(FlowPreference pref) {
		long remain = pref.getLong(
				"remain", 0);
		// The +1 counts today as a remaining day. In a 30-day month on day 30 the divisor is 1,
		// and on day 1 it is 30, so it never reaches zero.
		long avg = remain / (getTotalDayOfMonth() - getDayPositionOfMonth() + 1);
		return showFileSize(avg);
	}  
	
	/**
	 * 判断当前是否为移动数据网络，true表示为移动数据网络
	 */
	public static boolean isCMWAP(Context mContext) {
		try {
		ConnectivityManager cm= (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE) // 手机上网
			 return true;
		}catch (Exception ex) {			
			ex.printStackTrace();
		} 	return false;
	 }
	
	/**判断网络是否可用  true 可用*/
	public static boolean isNetWorkAvailable(Context mContext){
		ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo ni = cm.getActiveNetworkInfo();  
        // Null active network info means there is no connection, which gives false.
        if(ni != null && ni.isAvailable()){  
            return true;  
        }  
        return false;  
	}
	
	
	/**  
    * 获取当前时间  
    */  
	public static String getTime(){
		// The format has no year, so this is a display timestamp only.
		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");
		return df.format(new java.util.Date()); 
	}
	
	public static int dip2px(Context mContext,float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 5 dp at density 1.5 is 7.5 +
		// 0.5 = 8.0, giving 8.
		return  (int) (dpValue * scale + 0.5f);
	} 
	 
	public static int px2dip(Context mContext,float pxValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// Same rounding in the other direction: 8 px at density 1.5 is 5.33 + 0.5, giving 5.
		return  (int) (pxValue / scale + 0.5f);
	}
	
	public static int getResource(String imageName,Context mContext) {
		// Looks up a drawable by name in this app's package; getIdentifier returns 0 when no such
		// drawable exists.
		int resId = mContext.getResources().getIdentifier(imageName,
				"drawable", mContext.getPackageName());
		return resId;
	}
	
	public static boolean checkedInteger(CharSequence str){
        // The * allows zero digits, so an empty string counts as an integer; any sign, space or
        // decimal point fails.
        Pattern pattern= Pattern.compile("^[0-9]*$");
        Matcher matcher= pattern.matcher(str);
            return matcher.find();
    }
	
	public static boolean checkedPositiveInteger(CharSequence str){
        // Requires at least one non-zero digit, so leading zeros pass: "007" gives true, "0" and
        // "" give false.
        Pattern pattern= Pattern.compile("^[0-9]*[1-9][0-9]*$");
        Matcher matcher= pattern.matcher(str);
            return matcher.find();
    }
	
	public static void sendSms(String content,String phoneNumber,PendingIntent sentIntent,PendingIntent deliveryIntent){
		try {
			//获取短信管理器  
	        SmsManager smsManager = SmsManager.getDefault();
            // A null service-centre address uses the default. Any exception, such as a missing
            // permission or an invalid number, is swallowed, so the caller learns the outcome only
            // through the pending intents.
            smsManager.sendTextMessage(phoneNumber, null, content,sentIntent,deliveryIntent);
	        
		} catch (Exception e) {
		}
	}
	
	public static void sendSMS(Activity act, String smsMsg)
	{  
		  // Opens the system SMS composer with an empty recipient and the message prefilled. The
		  // result returns to the activity's onActivityResult with request code 102.
		  Uri smsToUri = Uri.parse("smsto:");
		  Intent sendIntent =  new Intent(Intent.ACTION_VIEW,smsToUri);
		  sendIntent.putExtra("address", "");
		  sendIntent.putExtra("sms_body", smsMsg);
		  sendIntent.setType("vnd.android-dir/mms-sms");
		  act.startActivityForResult(sendIntent,102);
	}

	/**
	 * Throws NameNotFoundException from getPackageInfo; the caller must handle it even though it
	 * queries its own package.
	 */
	public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException
    {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),0);
        return packageInfo.versionCode;
    }
    
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException
    {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前应用的包名，0表示不附加任何标志
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),0);
        return packageInfo.versionName;
    }
    
	/**
	 * 防止刷新本地数据请求过频，目前是限制5分钟内，只可以刷新一次
	 * @return false不可以刷新
	 */
	public static boolean isRefresh(FlowPreference pref,String key){
		boolean flag = true;
		long lastRefreshTime = pref.getLong(key, -1);
		if (lastRefreshTime == -1) {
			pref.putLongAndCommit(key, SystemClock.uptimeMillis());
			flag=true;
		}else{
			// Example: stored 100000, now 250000 gives 150000 ms, under the 300000 limit, so it
			// returns false and the stored time stays the same.
			long elapsed = SystemClock.uptimeMillis()-lastRefreshTime;
			// 重启后开机时间从0算起，差为负时也可以刷新
			if (elapsed>= (5 * 60 * 1000) || elapsed < 0) {
				pref.putLongAndCommit(key, SystemClock.uptimeMillis());
				flag=true;
			}else{
				flag=false;
			}
		}
		return flag;
	}
	/*
	 * 每4个字符用空格分割字符串
	 */
	public static String getSplitSpaceStr(String strInput){
		int intLength = 4;
		StringBuffer sb = new StringBuffer();
		int intLenSrc = strInput.length();
		for(int i=0; i< intLenSrc; i+=intLength){
			int intEnd;
			// Clamps the last block to the string's end when fewer than four characters remain.
			if(i + intLength > intLenSrc){
				intEnd = intLenSrc;
			}else{
				intEnd = i + intLength;
			}
			sb.append(strInput.substring(i ,intEnd ));
			if(intEnd < intLenSrc) sb.append(" ");
		}
		return sb.toString();
	}
	
	 /**
     *  移动网络收发的总字节数
     */
    public static long getMobileRxTxBytes() {
        long TotalBytes = 0;
        long RxBytes = TrafficStats.getMobileRxBytes();
        long TxBytes = TrafficStats.getMobileTxBytes();
        TotalBytes = RxBytes + TxBytes;
        // TrafficStats returns UNSUPPORTED (-1) when mobile counters are unavailable, so any sum
        // of 0 or less is reported as 0.
        if (TotalBytes > 0){
            return TotalBytes;
        } else {
            return 0;
        }
    }
    
    public static Date getLastMonthFinalDay() {
		Calendar cale = null;
		// 获取上月最后一天
		cale = Calendar.getInstance();
		// A lenient Calendar turns day 0 into the last day of the previous month, keeping the
		// current time of day; on any day in March it gives the last day of February.
		cale.set(Calendar.DAY_OF_MONTH, 0);
		java.util.Date time = cale.getTime();
		return time;
	}
    
    public static Date getCurrentDate() {
		return (new Date());
	}
    
    /**
     * Lists each day from the 1st of the current month through today as "yyyyMMdd". On the 3rd it
     * gives the 1st, 2nd and 3rd. Start is the last day of the previous month, stepped forward one
     * day before each entry.
     */
    public static List<String> getFirstToToday() {
		Date finalDay = getCurrentDate();
		Date startDay = getLastMonthFinalDay();
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDay);
		java.util.Date d; 
		SimpleDateFormat dateFormat= new SimpleDateFormat ("yyyyMMdd"); 
		List<String> dateStrings = new ArrayList<String>();
		// The start's time of day is read after finalDay is created, so once cal reaches today's
		// date it is no longer before finalDay and the loop stops with today included.
		while (cal.getTime().compareTo(finalDay) < 0) {
			cal.add(Calendar.DATE, 1);
			d = cal.getTime();
			dateStrings.add(dateFormat.format(d));
		}
		return dateStrings;

	}
    
  //SD卡是否可以使用性判断
  	public static boolean isEnable2Sdcard(){
  		 // True only for MEDIA_MOUNTED; read-only, removed or shared storage gives false.
  		 boolean flag = (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
  		 return flag;
  	}
  	
  	//网络是否可以使用性判断
  	public static boolean isEnableNetWork(Context context){
  		ConnectivityManager connManager = (ConnectivityManager) context
  				.getSystemService(Context.CONNECTIVITY_SERVICE);  //获取系统的连接服务
  		NetworkInfo networkInfo = connManager.getActiveNetworkInfo(); //获取网络的连接情况
  		if ( networkInfo!=null ) {
  			// No active network gives false; otherwise the result is whatever the active network
  			// reports as available.
  			return networkInfo.isAvailable();
  		}	
  		return false;
  	}
  	
}
