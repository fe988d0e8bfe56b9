/*
 * Holds one snapshot of a SIM card's quota figures: data flow totals and usage split into country,
 * local and Tianyi groups, an information-fee total with used and remaining amounts, a balance
 * type code, and used and total Wi-Fi hotspot counts. Every field is a plain value that is set and
 * read through its own accessor. No accessor checks or derives anything, so a new object reports
 * every number as zero until a caller fills it in. It is Serializable, so it can be passed or
 * stored as a single object.
 */
package com.elvirix.flowfree.po;

import java.io.Serializable;

public class SimCardInfo implements Serializable{

	private int type; // 当前的SIM卡类型
	/**
	 * Flow amounts are long, while the Wi-Fi counts below are int. No unit is fixed in this class,
	 * so whoever writes these values and whoever reads them must agree on one.
	 */
	private long countryTotalFlow; // 国内已打包且当月赠送总流量
	private long countryUsedFlow; // 国内已打包使用量
	private long localTotalUsedFlow; //本地超额流量已使用
	private long localTotalFlow; //本地超额流量
	private long tianyiTotalFlow; //天翼当月赠送总流量
	private long tianyiUsedFlow; //天翼当月总使用量

	/**
	 * The three information-fee fields are stored separately, and setting resourceTotal or
	 * usedResource does not update resourceRemain. A caller that changes one must also set the
	 * others so they stay consistent, for example total 100 and used 30 with remain 70.
	 */
	private long resourceTotal; //信息费总额
	private long usedResource; //信息费已使用
	private long resourceRemain; //信息费剩余

	private int balanceType; //话费类型

	private int countryUsedWifi; //国内连接热点
	private int countryTotalWifi; //国内可连接热点总数

	private int localUsedWifi; //本地连接Wifi
	private int localTotalWifi; //本地可连接Wifi

	public int getType() {
		return type;
	}

	public long getCountryTotalFlow() {
		return countryTotalFlow;
	}

	public void setCountryTotalFlow(long countryTotalFlow) {
		this.countryTotalFlow = countryTotalFlow;
	}

	public long getCountryUsedFlow() {
		return countryUsedFlow;
	}

	public void setCountryUsedFlow(long countryUsedFlow) {
		this.countryUsedFlow = countryUsedFlow;
	}



	public long getLocalTotalUsedFlow() {
		return localTotalUsedFlow;
	}

	public void setLocalTotalUsedFlow(long localTotalUsedFlow) {
		this.localTotalUsedFlow = localTotalUsedFlow;
	}

	public long getLocalTotalFlow() {
		return localTotalFlow;
	}

	public void setLocalTotalFlow(long localTotalFlow) {
		this.localTotalFlow = localTotalFlow;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getResourceTotal() {
		return resourceTotal;
	}

	public void setResourceTotal(long resourceTotal) {
		this.resourceTotal = resourceTotal;
	}


	public long getUsedResource() {
		return usedResource;
	}

	public void setUsedResource(long usedResource) {
		this.usedResource = usedResource;
	}

	public long getResourceRemain() {
		return resourceRemain;
	}

	public void setResourceRemain(long resourceRemain) {
		this.resourceRemain = resourceRemain;
	}

	public int getBalanceType() {
		return balanceType;
	}

	public void setBalanceType(int balanceType) {
		this.balanceType = balanceType;
	}

	public long getTianyiTotalFlow() {
		return tianyiTotalFlow;
	}

	public void setTianyiTotalFlow(long tianyiTotalFlow) {
		this.tianyiTotalFlow = tianyiTotalFlow;
	}

	public long getTianyiUsedFlow() {
		return tianyiUsedFlow;
	}

	public void setTianyiUsedFlow(long tianyiUsedFlow) {
		this.tianyiUsedFlow = tianyiUsedFlow;
	}

	public int getCountryUsedWifi() {
		return countryUsedWifi;
	}

	public void setCountryUsedWifi(int countryUsedWifi) {
		this.countryUsedWifi = countryUsedWifi;
	}

	public int getCountryTotalWifi() {
		return countryTotalWifi;
	}

	public void setCountryTotalWifi(int countryTotalWifi) {
		this.countryTotalWifi = countryTotalWifi;
	}

	public int getLocalUsedWifi() {
		return localUsedWifi;
	}

	public void setLocalUsedWifi(int localUsedWifi) {
		this.localUsedWifi = localUsedWifi;
	}

	public int getLocalTotalWifi() {
		return localTotalWifi;
	}

	public void setLocalTotalWifi(int localTotalWifi) {
		this.localTotalWifi = localTotalWifi;
	}

	@Override
	public String toString() {
		// Fields are printed in a different order from their declarations: type, the fee fields
		// and the Wi-Fi fields come before the flow figures. When reading logs, find a value by
		// its name rather than by its position.
		return "SimCardInfo [type=" + type + ", resourceTotal="
				+ resourceTotal + ", usedResource=" + usedResource
				+ ", resourceRemain=" + resourceRemain + ", balanceType="
				+ balanceType + ", countryUsedWifi=" + countryUsedWifi
				+ ", countryTotalWifi=" + countryTotalWifi + ", localUsedWifi="
				+ localUsedWifi + ", localTotalWifi=" + localTotalWifi
				+ ", countryTotalFlow=" + countryTotalFlow
				+ ", countryUsedFlow=" + countryUsedFlow
				+ ", localTotalUsedFlow=" + localTotalUsedFlow
				+ ", localTotalFlow=" + localTotalFlow + ", tianyiTotalFlow="
				+ tianyiTotalFlow + ", tianyiUsedFlow=" + tianyiUsedFlow + "]";
	}
}
