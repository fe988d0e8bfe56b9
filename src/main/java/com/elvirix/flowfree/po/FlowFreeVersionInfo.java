/*
 * Plain mutable holder for the server's latest release details, filled through its setters; unlike
 * the other holders here, it is not Serializable.
 */
package com.elvirix.flowfree.po;

/**
 * 服务端的最新版本信息
 */
public class FlowFreeVersionInfo {

	private String apkUrl; // 安装包地址
	private String illustration; // 版本说明
	private int size; // 安装包大小
	private String versionName; // 版本名称
	private int versionCode; // 版本号
	private boolean forcedUpgradeFlag; // 是否强制升级

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getIllustration() {
		return illustration;
	}

	public void setIllustration(String illustration) {
		this.illustration = illustration;
	}

	/**
	 * This field can be set but not read back through this class, because it has a setter and no
	 * getter.
	 */
	public void setSize(int size) {
		this.size = size;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public boolean isForcedUpgradeFlag() {
		return forcedUpgradeFlag;
	}

	public void setForcedUpgradeFlag(boolean forcedUpgradeFlag) {
		this.forcedUpgradeFlag = forcedUpgradeFlag;
	}
}
