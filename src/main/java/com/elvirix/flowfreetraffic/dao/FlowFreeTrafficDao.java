package com.elvirix.flowfreetraffic.dao;

import com.elvirix.flowfreetraffic.po.TrafficInfo;

import java.util.List;

/**
 * 流量数据统计接口
 * @ClassName: FlowFreeTrafficDao 
 */

public interface FlowFreeTrafficDao {
	
	/**
	 * 流量统计刚开始使用时
	 * @Title: init 
	 * @return void
	 */
	public void init();

	/**
	 * 流量统计网络状态发生变化时
	 * @Title: netChange 
	 * @return void
	 */
	public void netChange();
	
	/**
	 * 关机或结束App时
	 * @Title: shutdown 
	 * @return void
	 */
	public void shutdown();
	
	/**
	 * 跨天流量处理
	 * @Title: crossDay 
	 * @return void
	 */
	public void crossDay();
	
	/**
	 * 跨月流量处理
	 * @Title: crossMonth 
	 * @return void
	 */
	public void crossMonth();
	
	/**
	 * 获得流量统计列表
	 * @Title: getTrafficList 
	 * @return List<TrafficInfo>
	 */
	public List<TrafficInfo> getTrafficList();
	
}
