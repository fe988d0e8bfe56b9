/*
 * Carries the state of a video-based flow reward: the daily cap and the amount already given, both
 * as text, the exchange ratios, an integer progress, an eligibility flag, daily and monthly cap
 * flags, the total video count and the list of individual videos. Each accessor only reads or
 * writes its own field. Nothing here keeps bowedProgress, the caps and the flags consistent with
 * one another; whoever fills the object must set them consistently.
 */
package com.elvirix.flowfree.po;

import java.util.List;

public class YouConsumeIGiveDetailInfo extends BaseInfo{

	private String dailyMaxBowedCount; // 每日可兑换流量
	private String bowedCount; // 已兑换流量

	private List<String> exchangeRate; //兑换比例

	private int bowedProgress; // 兑换进度
	private boolean conformGive; // 是否达到条件
	private int videoTotalCount; //观看视频总数
	private boolean isBeyondMonthBowed; // 是否超过月赠送上限, true 达到月上限
	private boolean isBeyondDailyBowed; //是否超过日赠送上限， true 达到日上限

	private List<YouConsumeIGiveVideoInfo> videoInfos;

	public String getDailyMaxBowedCount() {
		return dailyMaxBowedCount;
	}
	public void setDailyMaxBowedCount(String dailyMaxBowedCount) {
		this.dailyMaxBowedCount = dailyMaxBowedCount;
	}
	public String getBowedCount() {
		return bowedCount;
	}
	public void setBowedCount(String bowedCount) {
		this.bowedCount = bowedCount;
	}
	public List<String> getExchangeRate() {
		return exchangeRate;
	}
	public void setExchangeRate(List<String> exchangeRate) {
		this.exchangeRate = exchangeRate;
	}
	public int getBowedProgress() {
		return bowedProgress;
	}
	public void setBowedProgress(int bowedProgress) {
		this.bowedProgress = bowedProgress;
	}

	public boolean isConformGive() {
		return conformGive;
	}
	public void setConformGive(boolean conformGive) {
		this.conformGive = conformGive;
	}

	public int getVideoTotalCount() {
		return videoTotalCount;
	}
	public void setVideoTotalCount(int videoTotalCount) {
		this.videoTotalCount = videoTotalCount;
	}
	public boolean isBeyondMonthBowed() {
		return isBeyondMonthBowed;
	}
	/**
	 * These accessors drop the is prefix of the field, so bean-style tools see the properties as
	 * beyondMonthBowed and beyondDailyBowed.
	 */
	public void setBeyondMonthBowed(boolean isBeyondMonthBowed) {
		this.isBeyondMonthBowed = isBeyondMonthBowed;
	}
	public boolean isBeyondDailyBowed() {
		return isBeyondDailyBowed;
	}
	public void setBeyondDailyBowed(boolean isBeyondDailyBowed) {
		this.isBeyondDailyBowed = isBeyondDailyBowed;
	}
	public List<YouConsumeIGiveVideoInfo> getVideoInfos() {
		return videoInfos;
	}
	/**
	 * The list is stored as passed, not copied. Later changes made through the caller's reference
	 * therefore appear here and in toString.
	 */
	public void setVideoInfos(List<YouConsumeIGiveVideoInfo> videoInfos) {
		this.videoInfos = videoInfos;
	}
	/**
	 * Lists only the fields declared in this class and does not include any state inherited from
	 * BaseInfo.
	 */
	@Override
	public String toString() {
		return "YouConsumeIGiveDetailInfo [dailyMaxBowedCount="
				+ dailyMaxBowedCount + ", bowedCount=" + bowedCount
				+ ", exchangeRate=" + exchangeRate + ", bowedProgress="
				+ bowedProgress + ", conformGive=" + conformGive
				+ ", videoTotalCount=" + videoTotalCount
				+ ", isBeyondMonthBowed=" + isBeyondMonthBowed
				+ ", isBeyondDailyBowed=" + isBeyondDailyBowed + ", videoInfos="
				+ videoInfos + "]";
	}
}
