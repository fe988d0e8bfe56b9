/*
 * Stores traffic rows keyed by package name and date through the content provider at
 * URI_FLOWTRAFFIC_S. Writes pass ContentValues straight through, and the packagename and date
 * inside them pick the rows to change. Reads turn each cursor row into a TrafficInfo with
 * setTrafficInfo. Query failures are printed and swallowed, so lookups return null or a shorter
 * list instead of throwing.
 */
package com.elvirix.flowfreetraffic.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.elvirix.flowfreetraffic.dao.TrafficDao;
import com.elvirix.flowfreetraffic.db.FlowFreeContentProvider;
import com.elvirix.flowfreetraffic.po.TrafficInfo;

import java.util.ArrayList;
import java.util.List;

public class TrafficImpl implements TrafficDao{

	private Context mContext;
	public TrafficImpl(Context context){
		mContext = context;
	}
	
	@Override
	public void add(ContentValues contentValues) {
		mContext.getContentResolver().insert(FlowFreeContentProvider.URI_FLOWTRAFFIC_S, contentValues);
	}
	
	@Override
	public void delete() {
		mContext.getContentResolver().delete(FlowFreeContentProvider.URI_FLOWTRAFFIC_S, null, null);
	}

	
	/**
	 * The row key is taken from the values themselves, so packagename and date must both be
	 * present to match the intended row. The logged count is the number of rows changed, and 0
	 * means nothing matched and nothing was inserted.
	 */
	@Override
	public void update(ContentValues contentValues) {
		String packname = contentValues.getAsString("packagename");
		String date = contentValues.getAsString("date");
		int count = mContext.getContentResolver().update(
				FlowFreeContentProvider.URI_FLOWTRAFFIC_S, 
				contentValues, 
				"packagename = ? and date =  ? ", 
				new String[]{packname,date});
		Log.i("TAG","count = "+count);
	}
	
	/**
	 * Selects by date alone, so the same values are written to every package's row for that date.
	 */
	@Override
	public void update2ShutDown(ContentValues contentValues) {
		String date = contentValues.getAsString("date");
		mContext.getContentResolver().update(
				FlowFreeContentProvider.URI_FLOWTRAFFIC_S, 
				contentValues, 
				"date =  ? ", 
				new String[]{date});
	}


	/**
	 * Only the argument's packname and date serve as the lookup key. Returns null when no row
	 * matches or the query fails.
	 */
	@Override
	public TrafficInfo findTrafficInfo(TrafficInfo trafficInfo) {
		TrafficInfo info = null;
		Cursor cursor = null;
		try{
			cursor = mContext.getContentResolver().query(
					FlowFreeContentProvider.URI_FLOWTRAFFIC_S, 
					null, 
					"packagename = ? and date = ? ", 
					new String[]{trafficInfo.getPackname(),trafficInfo.getDate()}, 
					null);
			if(cursor != null && cursor.moveToFirst()){
				info = setTrafficInfo(cursor);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		return info;
	}


	/**
	 * Returns an empty list, never null, when the date has no rows. An exception keeps the rows
	 * read before it.
	 */
	@Override
	public List<TrafficInfo> findTrafficInfos(String date) {
		List<TrafficInfo> infoList = new ArrayList<TrafficInfo>();
		Cursor c = null;
		
		try{
			String selection = "date = ? ";
			String[] selectionArgs = new String[]{date};
			c = mContext.getContentResolver().query(FlowFreeContentProvider.URI_FLOWTRAFFIC_S, null, selection, selectionArgs, null);
			while(c != null && c.moveToNext()){
				TrafficInfo trafficInfo = setTrafficInfo(c);
				infoList.add(trafficInfo);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(c != null){
				try {
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return infoList;
	}
	
	/**
	 * 获取当前流量信息
	 */
	private TrafficInfo setTrafficInfo(Cursor c){
		// Reads the row the cursor points at without moving it, so callers must position it first.
		// A missing column makes getColumnIndex return -1, and the resulting exception reaches the
		// caller's catch block.
		TrafficInfo info = new TrafficInfo();
		
		long day_mobile_rx = c.getLong(c.getColumnIndex("day_mobile_rx"));       //日本地流量接收
		long day_mobile_tx = c.getLong(c.getColumnIndex("day_mobile_tx"));       //日本地流量发送
		
		long day_wifi_rx = c.getLong(c.getColumnIndex("day_wifi_rx"));      	  //日WIFI流量接收
		long day_wifi_tx = c.getLong(c.getColumnIndex("day_wifi_tx"));       //日WIFI流量发送
		
		long month_mobile_rx = c.getLong(c.getColumnIndex("month_mobile_rx")); 				  //月本地流量接收
		long month_mobile_tx = c.getLong(c.getColumnIndex("month_mobile_tx"));				  //月本地流量发送
		
		long month_wifi_rx = c.getLong(c.getColumnIndex("month_wifi_rx"));                                           //月WIFI流量接收
		long month_wifi_tx = c.getLong(c.getColumnIndex("month_wifi_tx"));                                           //月WIFI流量发送
		
		// temp_rx and temp_tx hold the last stored counter snapshot, which getIntersectionTraffic
		// subtracts from a fresh reading to get the bytes added since.
		long temp_rx = c.getLong(c.getColumnIndex("temp_rx"));          //当前获取数据接收
		long temp_tx = c.getLong(c.getColumnIndex("temp_tx"));         //当前获取数据发送
		
		String appName = c.getString(c.getColumnIndex("name"));         
		String packagename = c.getString(c.getColumnIndex("packagename"));
		String date = c.getString(c.getColumnIndex("date"));
		
		info.setAppName(appName);
		info.setPackname(packagename);
		info.setDate(date);
		info.setDay_mobile_rx(day_mobile_rx);
		info.setDay_mobile_tx(day_mobile_tx);
		
		info.setDay_wifi_rx(day_wifi_rx);
		info.setDay_wifi_tx(day_wifi_tx);
		
		info.setMonth_mobile_rx(month_mobile_rx);
		info.setMonth_mobile_tx(month_mobile_tx);
		
		info.setMonth_wifi_rx(month_wifi_rx);
		info.setMonth_wifi_tx(month_wifi_tx);
		
		info.setTemp_rx(temp_rx);
		info.setTemp_tx(temp_tx);
		
		if(packagename.equals("com.elvirix.flowfree")){
			System.out.println("");
		}
		
		return info;
	}

	
	

}
