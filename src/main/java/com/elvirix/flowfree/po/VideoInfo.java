/*
 * Serializable, read-only record of one video entry: there are no setters or constructor
 * arguments, so every field keeps its default unless code outside this class sets it.
 */
package com.elvirix.flowfree.po;

import java.io.Serializable;

/**
 * 视频列表中的一条（VideoAdapter 和视频缓存使用）
 */
public class VideoInfo implements Serializable {

	private String name; // 视频名称
	/**
	 * Kept as a string rather than a number, so callers must parse it themselves.
	 */
	private String bowedCount; // 奖励的江湖豆
	private String totalTime; // 时长
	private long size; // 大小（字节）
	private String thumbImgPath; // 缩略图地址
	private String userVideoTag; // 标签图地址

	public String getName() {
		return name;
	}

	public String getBowedCount() {
		return bowedCount;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public long getSize() {
		return size;
	}

	public String getThumbImgPath() {
		return thumbImgPath;
	}

	public String getUserVideoTag() {
		return userVideoTag;
	}
}
