/*
 * Describes one talent entry with a name, prize size, creation time, description, image resource
 * names, background colour and an exchange progress value, and makes entries sortable by that
 * progress. Apart from compareTo, every method only reads or writes one field.
 */
package com.elvirix.flowfree.po;

import java.io.Serializable;

public class TalentInfo implements Serializable, Comparable<TalentInfo>{

	private String name; // 才艺名词
	private String prizeSize; // 奖品数量
	private String createTime; // 创建时间
	private String desc; // 才艺描述
	private String resName;
	private String bgResName;	// 背景资源名字
	private float progress; // 兑换进度
	private String bgColor; // 背景颜色

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrizeSize() {
		return prizeSize;
	}
	public void setPrizeSize(String prizeSize) {
		this.prizeSize = prizeSize;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	/**
	 * Returns -1 when this progress is higher, so sorting puts higher progress first: given 0.8
	 * and 0.5, the 0.8 entry comes first. Equal progress gives 0, and so does a NaN on either
	 * side. As a result, two distinct entries with equal progress count as the same key to a
	 * sorted set or map.
	 */
	@Override
	public int compareTo(TalentInfo another) {
		//倒序，进度高的在前面
		return (this.progress > another.progress) ? -1 : ((this.progress < another.progress) ? 1 : 0);
	}
	@Override
	public String toString() {
		return "TalentInfo [name=" + name + ", progress=" + progress
				+ ", prizeSize=" + prizeSize + ", createTime=" + createTime
				+ ", desc=" + desc + ", bgColor=" + bgColor + ", resName="
				+ resName + ", bgResName=" + bgResName + "]";
	}
	public String getResName() {
		return resName;
	}
	public void setResName(String resName) {
		this.resName = resName;
	}
	public String getBgResName() {
		return bgResName;
	}
	public void setBgResName(String bgResName) {
		this.bgResName = bgResName;
	}

}
