package com.elvirix.flowfreetraffic.dao;

import android.content.ContentValues;

import com.elvirix.flowfreetraffic.po.StatisticsInfo;

import java.util.List;

/**
 * 对本地数据库里的统计数据进行操作
 * 
 * @ClassName: StatisticsDao
 * 
 */

public interface StatisticsDao {

	/**
	 * 查找本地数据库中的统计情况
	 * 
	 * @Title: findStatisticsInfo
	 * @param statisticsInfo
	 * @return StatisticsInfo
	 */
	public StatisticsInfo findStatisticsInfo(StatisticsInfo statisticsInfo);

	/**
	 * 插入统计数据
	 * 
	 * @Title: insert
	 * @return void
	 */
	public void insert(StatisticsInfo statisticsInfo);
	
	/**
	 * 更新本地数据库中的统计情况
	 * 
	 * @Title: update
	 * @return void
	 */
	public void update(StatisticsInfo statisticsInfo);
	/**
	 * 添加数据
	 * 
	 * @Title: add
	 * @return void
	 */
	public void add(ContentValues cv);

	/**
	 * 删除本地数据
	 * 
	 * @Title: delete
	 * @return void
	 */
	public void delete();
	
	/**
	 * Takes no filter and returns the stored statistics as a list, unlike findStatisticsInfo,
	 * which takes a single record.
	 */
	public List<StatisticsInfo> findStatisticsInfos();
}
