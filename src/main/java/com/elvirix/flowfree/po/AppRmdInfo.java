/*
 * Serializable record for one recommended app. It holds descriptive strings, a list of image URLs,
 * a boolean collect flag and a separate int collect count, with plain accessors and a toString
 * that prints every field. No setter validates or copies anything: null is stored as given, and
 * setImageUrls keeps the caller's list reference. No explicit serialVersionUID is declared, so
 * Java derives one from the class shape, and adding or removing a field breaks reading instances
 * serialized earlier.
 */
package com.elvirix.flowfree.po;

import java.io.Serializable;
import java.util.List;

public class AppRmdInfo implements Serializable{
	private String id;
	private String appName;
	private String appVersion;
	private String appSize;
	
	private String appDesc;
	private String appFunction;
	
	private String minSystemVersion;
	
	private String apkUrl;
	private String iconUrl;
	private String recommedDate;
    //用户是否收藏
	private boolean iscollect;
	private List<String> imageUrls;
	//商品标签
	private String appTagUrl;
	
	
	public String getApkUrl() {
		return apkUrl;
	}
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
	/**
	 * appCollect is declared further down, below its accessors. Java accepts a field declared
	 * anywhere in the class body.
	 */
	public int getAppCollect() {
		return appCollect;
	}
	public void setAppCollect(int appCollect) {
		this.appCollect = appCollect;
	}
	private int appCollect;
	public String getAppDesc() {
		return appDesc;
	}
	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppSize() {
		return appSize;
	}
	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public String getAppFunction() {
		return appFunction;
	}
	public void setAppFunction(String appFunction) {
		this.appFunction = appFunction;
	}
	/**
	 * Returns the stored reference itself, so a caller that changes the list changes this object's
	 * state.
	 */
	public List<String> getImageUrls() {
		return imageUrls;
	}
	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	/**
	 * The bean property derived from this accessor pair is "iscollect", following the field name.
	 */
	public boolean isIscollect() {
		return iscollect;
	}
	public void setIscollect(boolean iscollect) {
		this.iscollect = iscollect;
	}
	
	public String getMinSystemVersion() {
		return minSystemVersion;
	}
	public void setMinSystemVersion(String minSystemVersion) {
		this.minSystemVersion = minSystemVersion;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRecommedDate() {
		return recommedDate;
	}
	public void setRecommedDate(String recommedDate) {
		this.recommedDate = recommedDate;
	}
	
	
   
	public String getAppTagUrl() {
		return appTagUrl;
	}
	public void setAppTagUrl(String appTagUrl) {
		this.appTagUrl = appTagUrl;
	}
	/**
	 * Covers every field, including the image URL list through its own toString. A null list
	 * prints as "null".
	 */
	@Override
	public String toString() {
		return "AppRmdInfo [apkUrl=" + apkUrl + ", appCollect=" + appCollect
				+ ", appDesc=" + appDesc + ", appName=" + appName
				+ ", appSize=" + appSize + ", appVersion=" + appVersion
				+ ", appFunction=" + appFunction + ", imageUrls=" + imageUrls
				+ ", iconUrl=" + iconUrl + ", iscollect=" + iscollect
				+ ", minSystemVersion=" + minSystemVersion + ", id=" + id
				+ ", recommedDate=" + recommedDate + ", appTagUrl=" + appTagUrl 
				+ "]";
	}
	
	
	
	
}
