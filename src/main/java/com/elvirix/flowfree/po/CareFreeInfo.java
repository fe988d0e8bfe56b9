/*
 * Holds three int counters and an exchange flag, all starting at 0 or false until set. It has
 * plain accessors and a toString with all four values.
 */
package com.elvirix.flowfree.po;

import java.io.Serializable;

public class CareFreeInfo implements Serializable {
	private int carefreeNum;
	private int monthAllCarefreeNum;
	private int userPriseCount;
	/**
	 * Bean introspection sees this flag as the property "exchenge", because the accessor pair is
	 * isExchenge/setExchenge.
	 */
	private boolean isExchenge;
	public int getUserPriseCount() {
		return userPriseCount;
	}
	public void setUserPriseCount(int userPriseCount) {
		this.userPriseCount = userPriseCount;
	}
	
	public boolean isExchenge() {
		return isExchenge;
	}
	public void setExchenge(boolean isExchenge) {
		this.isExchenge = isExchenge;
	}
	public int getCarefreeNum() {
		return carefreeNum;
	}
	public void setCarefreeNum(int carefreeNum) {
		this.carefreeNum = carefreeNum;
	}
	public int getMonthAllCarefreeNum() {
		return monthAllCarefreeNum;
	}
	public void setMonthAllCarefreeNum(int monthAllCarefreeNum) {
		this.monthAllCarefreeNum = monthAllCarefreeNum;
	}
	/**
	 * Prints the field under its own name, isExchenge.
	 */
	@Override
	public String toString() {
		return "CareFreeInfo [carefreeNum=" + carefreeNum
				+ ", monthAllCarefreeNum=" + monthAllCarefreeNum
				+ ", userPriseCount=" + userPriseCount + ", isExchenge="
				+ isExchenge + "]";
	}

	

}
