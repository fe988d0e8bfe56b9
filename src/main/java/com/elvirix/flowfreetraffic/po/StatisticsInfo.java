/*
 * Holds one usage-statistics record (a name, a count and an int flag), each stored and returned
 * unchanged through plain getters and setters, with toString for logging.
 */
package com.elvirix.flowfreetraffic.po;

import java.io.Serializable;

public class StatisticsInfo implements Serializable{
	//记录访问的相应接口名字
	private String visitName;
	//记录此功能被使用的次数
	private int visitCount;
	//记录是否为今日访问
	private int vflag;

	public String getVisitName() {
		return visitName;
	}

	public void setVisitName(String visitName) {
		this.visitName = visitName;
	}

	public int getVisitCount() {
		return visitCount;
	}

	public void setVisitCount(int visitCount) {
		this.visitCount = visitCount;
	}

	public int getVflag() {
		return vflag;
	}

	/**
	 * No range check is made; any int is kept as given.
	 */
	public void setVflag(int vflag) {
		this.vflag = vflag;
	}

	@Override
	public String toString() {
		return "StatisticsInfo [visitName=" + visitName + ", visitCount="
				+ visitCount + ", vflag=" + vflag + "]";
	}

}
