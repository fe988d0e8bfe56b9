/*
 * Describes one video in the reward list: its id, remaining reward amount, name, play count, size,
 * thumbnail and play addresses, total duration and category tag. Each accessor only reads or
 * writes one field, and the class is Serializable.
 */
package com.elvirix.flowfree.po;

import java.io.Serializable;

public class YouConsumeIGiveVideoInfo implements Serializable{

	private String videoId; // 视频Id
	private String rewardBowedCount; //视频剩余奖励流量

	private String videoName; // 视频名称
	private String playTimes; // 观看次数
	/**
	 * videoSize is the only numeric field and defaults to 0. Play count, reward amount and
	 * duration are kept as Strings exactly as supplied, so any arithmetic on them needs parsing
	 * first.
	 */
	private long videoSize; //视频大小
	private String videoThumbImgPath; // 视频缩略图地址
	private String videoTotalTime; // 视频总时长
	private String videoUrl; //视频播放地址
	private String videoCategoryTag; // 视频标签

	public String getVideoId() {
		return videoId;
	}
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
	public String getRewardBowedCount() {
		return rewardBowedCount;
	}
	public void setRewardBowedCount(String rewardBowedCount) {
		this.rewardBowedCount = rewardBowedCount;
	}

	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	public String getPlayTimes() {
		return playTimes;
	}
	public void setPlayTimes(String playTimes) {
		this.playTimes = playTimes;
	}
	public long getVideoSize() {
		return videoSize;
	}
	public void setVideoSize(long videoSize) {
		this.videoSize = videoSize;
	}
	public String getVideoThumbImgPath() {
		return videoThumbImgPath;
	}
	public void setVideoThumbImgPath(String videoThumbImgPath) {
		this.videoThumbImgPath = videoThumbImgPath;
	}
	public String getVideoTotalTime() {
		return videoTotalTime;
	}
	public void setVideoTotalTime(String videoTotalTime) {
		this.videoTotalTime = videoTotalTime;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getVideoCategoryTag() {
		return videoCategoryTag;
	}
	public void setVideoCategoryTag(String videoCategoryTag) {
		this.videoCategoryTag = videoCategoryTag;
	}
	@Override
	public String toString() {
		// Prints every field in declaration order. The detail object's toString reaches this
		// method through its video list, so each video appears there in this form.
		return "YouConsumeIGiveVideoInfo [videoId=" + videoId
				+ ", rewardBowedCount=" + rewardBowedCount + ", videoName="
				+ videoName + ", playTimes=" + playTimes + ", videoSize="
				+ videoSize + ", videoThumbImgPath=" + videoThumbImgPath
				+ ", videoTotalTime=" + videoTotalTime + ", videoUrl="
				+ videoUrl + ", videoCategoryTag=" + videoCategoryTag + "]";
	}

}
