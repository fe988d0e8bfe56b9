package com.elvirix.flowfreetraffic.dao;

import android.content.ContentValues;

import com.elvirix.flowfreetraffic.po.TrafficInfo;

import java.util.List;

/**
 * 对本地数据库里的流量数据进行操作
 * 
 * @ClassName: TrafficDao
 * 
 */

public interface TrafficDao {

	/**
	 * 查找本地数据库中的流量情况
	 * 
	 * @Title: findTrafficInfo
	 * @param trafficInfo
	 * @return TrafficInfo
	 */
	public TrafficInfo findTrafficInfo(TrafficInfo trafficInfo);

	/**
	 * 添加流量数据
	 * 
	 * @Title: add
	 * @return void
	 */
	public void add(ContentValues cv);

	/**
	 * 把本地数据库中的流量情况更新
	 * 
	 * @Title: update
	 * @return void
	 */
	public void update(ContentValues cv);

	/**
	 * 关机时更新本地数据库中的流量情况
	 * 
	 * @Title: update2ShutDown
	 * @param cv
	 * @return void
	 */
	public void update2ShutDown(ContentValues cv);

	/**
	 * 删除本地数据
	 * 
	 * @Title: delete
	 * @return void
	 */
	public void delete();
	
	/**
	 * Rows are matched by date string. Callers pass the yyyyMMdd form, so stored dates must use
	 * that same form.
	 */
	public  List<TrafficInfo> findTrafficInfos(String date);
}
