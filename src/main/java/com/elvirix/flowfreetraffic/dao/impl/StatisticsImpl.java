/*
 * Keeps visit statistics rows, keyed by visit_name, through the content provider at
 * URI_STATISTICS_S. update looks a row up with findStatisticsInfo, then adds to it or inserts a
 * new one, and setContentValues builds the values both insert and update write. Read failures are
 * printed and swallowed, so lookups return null or a list rather than throwing.
 */
package com.elvirix.flowfreetraffic.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elvirix.flowfreetraffic.dao.StatisticsDao;
import com.elvirix.flowfreetraffic.db.FlowFreeContentProvider;
import com.elvirix.flowfreetraffic.po.StatisticsInfo;

import java.util.ArrayList;
import java.util.List;

public class StatisticsImpl implements StatisticsDao{

	private Context mContext;
	
	public StatisticsImpl(Context context){
		mContext = context;
	}
	
	@Override
	public void insert(StatisticsInfo statisticsInfo) {
		ContentValues values = setContentValues(statisticsInfo);
		mContext.getContentResolver().insert(FlowFreeContentProvider.URI_STATISTICS_S, values);
	}

	@Override
	public void add(ContentValues values){
		mContext.getContentResolver().insert(FlowFreeContentProvider.URI_STATISTICS_S, values);
	}
	
	/**
	 * No selection is passed, so this call applies no row filter.
	 */
	@Override
	public void delete() {
		mContext.getContentResolver().delete(FlowFreeContentProvider.URI_STATISTICS_S, null, null);
	}

	/**
	 * Counts are merged rather than overwritten: the stored count is added to the caller's, and
	 * the sum is also written into the argument. Stored 3 plus incoming 1 gives 4 in both the row
	 * and statisticsInfo. A missing row or a failed lookup falls back to insert.
	 */
	@Override
	public void update(StatisticsInfo statisticsInfo) {
		StatisticsInfo info = findStatisticsInfo(statisticsInfo);
		if(info != null){
			statisticsInfo.setVisitCount(statisticsInfo.getVisitCount() + info.getVisitCount());
			ContentValues values = setContentValues(statisticsInfo);
			mContext.getContentResolver().update(
					FlowFreeContentProvider.URI_STATISTICS_S, 
					values, "visit_name = ? "	,
					new String[]{statisticsInfo.getVisitName()});
		}else{
			insert(statisticsInfo);
		}
	}

	/**
	 * 设置对象值
	 */
	public ContentValues setContentValues(StatisticsInfo statisticsInfo){
		// These column names must match the ones read back in findStatisticsInfo and
		// findStatisticsInfos, or rows written here are not found by name.
		ContentValues values = new ContentValues();
		values.put("visit_name", statisticsInfo.getVisitName());
		values.put("visit_count", statisticsInfo.getVisitCount());
		values.put("visit_vflag", statisticsInfo.getVflag());
		return values;
	}
	
	/**
	 * Returns only the first row whose visit_name matches. It returns null when nothing matches,
	 * the cursor is null or any exception occurs, and the cursor is closed in every case.
	 */
	@Override
	public StatisticsInfo findStatisticsInfo(StatisticsInfo statisticsInfo) {
		StatisticsInfo info = null;
		Cursor c = null;
		try{
			c = mContext.getContentResolver().query(FlowFreeContentProvider.URI_STATISTICS_S, 
					null,
					"visit_name = ? ",
					new String[]{statisticsInfo.getVisitName()},
					null);
			if(c != null && c.moveToFirst()){
				info = new StatisticsInfo();
				
				String visitName = c.getString(c.getColumnIndex("visit_name"));
				int visitCount = c.getInt(c.getColumnIndex("visit_count"));
				int flag = c.getInt(c.getColumnIndex("visit_vflag"));
				
				info.setVflag(flag);
				info.setVisitCount(visitCount);
				info.setVisitName(visitName);
			}
		}catch(Exception e){
			e.printStackTrace();
			info = null;
		}finally{
			if(c != null){
				try {
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		
		return info;
	}

	/**
	 * Never returns null. Rows read before an exception stay in the list, so a failure can yield a
	 * partial result.
	 */
	@Override
	public List<StatisticsInfo> findStatisticsInfos() {
		List<StatisticsInfo> infoList = new ArrayList<StatisticsInfo>();
		Cursor c = null;
		try{
			c = mContext.getContentResolver().query(FlowFreeContentProvider.URI_STATISTICS_S, 
					null,
					null,
					null,
					null);
			while(c != null && c.moveToNext()){
				
				StatisticsInfo info = new StatisticsInfo();
				
				String visitName = c.getString(c.getColumnIndex("visit_name"));
				int visitCount = c.getInt(c.getColumnIndex("visit_count"));
				int flag = c.getInt(c.getColumnIndex("visit_vflag"));
				
				info.setVflag(flag);
				info.setVisitCount(visitCount);
				info.setVisitName(visitName);
				
				infoList.add(info);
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

}
