/*
 * Row model for one contact. It combines list display values (name, sort letters, color, percent,
 * position), account data (IMSI, phone number, remaining and total data as strings, signature,
 * image) and coin and carefree fields, plus two exchange-rate lists. Every accessor stores or
 * returns the field as is: no value is computed from another, and the lists are kept by reference.
 * Unset fields are null, 0 or false.
 */
package com.elvirix.flowfree.po;

import java.io.Serializable;
import java.util.List;

public class ContactInfo implements Serializable{
    //用户名称
	private String name;
	//排序字母
    private String sortLetters;  
    //背景颜色
    private int color;
    //百分比
    private float percent;
    //拼音结果
    private String position;
    //是否能够赠送流量
    private boolean canGiveFlow;
	//超脱次数
	private String carefreeNum;
	//免费剩余流量状态（0.无流量；1.有流量）
	private String flowStatus;
	//是否显示和金币超脱的相关信息
	private boolean isShowBowedMoney;
	//金币数量
	private int bowedCount;
	//用户IMSI
	private String imsi;
	//用户手机号码
	private String phonenum;
	//用户剩余流量
	private String remainData;
	//用户签名
	private String signature;
	//用户总流量
	private String totalData;
	//用户头像
	private String userImg;
	//打赏兑换
	private List<String> bowedExchangeRates;
	//超脱兑换
	private List<String> careFreeExchangeRates;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public boolean isCanGiveFlow() {
		return canGiveFlow;
	}

	public void setCanGiveFlow(boolean canGiveFlow) {
		this.canGiveFlow = canGiveFlow;
	}

	public String getCarefreeNum() {
		return carefreeNum;
	}

	public void setCarefreeNum(String carefreeNum) {
		this.carefreeNum = carefreeNum;
	}
	public String getFlowStatus() {
		return flowStatus;
	}

	public void setFlowStatus(String flowStatus) {
		this.flowStatus = flowStatus;
	}

	/**
	 * This accessor pair exposes the bean property as "showBowedMoney", not "isShowBowedMoney".
	 */
	public boolean isShowBowedMoney() {
		return isShowBowedMoney;
	}

	public void setShowBowedMoney(boolean isShowBowedMoney) {
		this.isShowBowedMoney = isShowBowedMoney;
	}

	public int getBowedCount() {
		return bowedCount;
	}

	public void setBowedCount(int bowedCount) {
		this.bowedCount = bowedCount;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getRemainData() {
		return remainData;
	}

	public void setRemainData(String remainData) {
		this.remainData = remainData;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getTotalData() {
		return totalData;
	}

	public void setTotalData(String totalData) {
		this.totalData = totalData;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public List<String> getBowedExchangeRates() {
		return bowedExchangeRates;
	}

	public void setBowedExchangeRates(List<String> bowedExchangeRates) {
		this.bowedExchangeRates = bowedExchangeRates;
	}

	public List<String> getCareFreeExchangeRates() {
		return careFreeExchangeRates;
	}

	public void setCareFreeExchangeRates(List<String> careFreeExchangeRates) {
		this.careFreeExchangeRates = careFreeExchangeRates;
	}

	/**
	 * Expands both exchange-rate lists through their element toString calls.
	 */
	@Override
	public String toString() {
		return "ContactInfo [name=" + name + ", sortLetters=" + sortLetters
				+ ", color=" + color + ", percent=" + percent + ", position="
				+ position + ", canGiveFlow=" + canGiveFlow + ", carefreeNum="
				+ carefreeNum + ", flowStatus=" + flowStatus
				+ ", isShowBowedMoney=" + isShowBowedMoney + ", bowedCount="
				+ bowedCount + ", imsi=" + imsi + ", phonenum=" + phonenum
				+ ", remainData=" + remainData + ", signature=" + signature
				+ ", totalData=" + totalData + ", userImg=" + userImg
				+ ", bowedExchangeRates=" + bowedExchangeRates
				+ ", careFreeExchangeRates=" + careFreeExchangeRates + "]";
	}
	
	

}
