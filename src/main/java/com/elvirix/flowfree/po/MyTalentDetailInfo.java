/*
 * Aggregates a user's carefree count and coin balance as strings with three lists: exchange
 * options, talent items and owned cards. The lists are stored and returned by reference and stay
 * null until set. toString expands each list through its elements' own toString.
 */
package com.elvirix.flowfree.po;

import java.io.Serializable;
import java.util.List;

public class MyTalentDetailInfo implements Serializable {

    //超脱次数
	private String careFreeCount;
	
	//我的金币余额
	private String bowedCount;
	
	//点卡兑换列表
	private List<ExchangeRateInfo> list;
	
	//才艺列表
	private List<TalentInfo> talentInfos;
	
	//点卡列表
	List<MyFlowCardInfo> myCardInfos;

	public String getCareFreeCount() {
		return careFreeCount;
	}

	public void setCareFreeCount(String careFreeCount) {
		this.careFreeCount = careFreeCount;
	}

	public String getBowedCount() {
		return bowedCount;
	}

	public void setBowedCount(String bowedCount) {
		this.bowedCount = bowedCount;
	}

	/**
	 * Despite the generic name, this returns the ExchangeRateInfo list of card exchange options.
	 */
	public List<ExchangeRateInfo> getList() {
		return list;
	}

	public void setList(List<ExchangeRateInfo> list) {
		this.list = list;
	}

	public List<TalentInfo> getTalentInfos() {
		return talentInfos;
	}

	public void setTalentInfos(List<TalentInfo> talentInfos) {
		this.talentInfos = talentInfos;
	}

	

	public List<MyFlowCardInfo> getMyCardInfos() {
		return myCardInfos;
	}

	public void setMyCardInfos(List<MyFlowCardInfo> myCardInfos) {
		this.myCardInfos = myCardInfos;
	}

	/**
	 * Through MyFlowCardInfo.toString, the output includes each card's password.
	 */
	@Override
	public String toString() {
		return "MyTalentDetailInfo [careFreeCount=" + careFreeCount
				+ ", bowedCount=" + bowedCount + ", list=" + list
				+ ", talentInfos=" + talentInfos + ", myCardInfos="
				+ myCardInfos + "]";
	}
	
	
}
