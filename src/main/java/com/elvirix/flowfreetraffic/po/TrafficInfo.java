/*
 * Carries per-app traffic data: package name, label, icon, two temp counters, received and sent
 * byte totals split by day or month and by mobile or Wi-Fi, four display totals and a date string.
 * Every field is written and read only through its setter and getter. Nothing here computes one
 * field from another, so callers must fill in the display totals themselves. Instances order
 * themselves through compareTo, so lists of them can be ranked by sorting.
 */
package com.elvirix.flowfreetraffic.po;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class TrafficInfo  implements Serializable, Comparable<TrafficInfo> {

	private String packname;
    private String appName;
    private Drawable icon;

    /**
     * Plain storage with no logic attached; the class never reads these when producing other
     * values.
     */
    private long temp_rx;
    private long temp_tx;

    /**
     * The eight rx/tx counters are independent of the display totals below; setting one never
     * updates the other.
     */
    private long day_mobile_rx;
    private long day_mobile_tx;
    private long day_wifi_rx;
    private long day_wifi_tx;

    private long month_mobile_rx;
    private long month_mobile_tx;
    private long month_wifi_rx;
    private long month_wifi_tx;

    //实际显示流量
    private long dayMobileBytes;
    /**
     * Only dayMobileBytes affects ordering; these three other display totals play no part in
     * compareTo.
     */
    private long dayWifiBytes;
    private long monthMobileBytes;
    private long monthWifiBytes;

    // 日期
    private String date;

	public String getPackname() {
		return packname;
	}

	public void setPackname(String packname) {
		this.packname = packname;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public long getTemp_rx() {
		return temp_rx;
	}

	public void setTemp_rx(long temp_rx) {
		this.temp_rx = temp_rx;
	}

	public long getTemp_tx() {
		return temp_tx;
	}

	public void setTemp_tx(long temp_tx) {
		this.temp_tx = temp_tx;
	}

	public long getDay_mobile_rx() {
		return day_mobile_rx;
	}

	public void setDay_mobile_rx(long day_mobile_rx) {
		this.day_mobile_rx = day_mobile_rx;
	}

	public long getDay_mobile_tx() {
		return day_mobile_tx;
	}

	public void setDay_mobile_tx(long day_mobile_tx) {
		this.day_mobile_tx = day_mobile_tx;
	}

	public long getDay_wifi_rx() {
		return day_wifi_rx;
	}

	public void setDay_wifi_rx(long day_wifi_rx) {
		this.day_wifi_rx = day_wifi_rx;
	}

	public long getDay_wifi_tx() {
		return day_wifi_tx;
	}

	public void setDay_wifi_tx(long day_wifi_tx) {
		this.day_wifi_tx = day_wifi_tx;
	}

	public long getMonth_mobile_rx() {
		return month_mobile_rx;
	}

	public void setMonth_mobile_rx(long month_mobile_rx) {
		this.month_mobile_rx = month_mobile_rx;
	}

	public long getMonth_mobile_tx() {
		return month_mobile_tx;
	}

	public void setMonth_mobile_tx(long month_mobile_tx) {
		this.month_mobile_tx = month_mobile_tx;
	}

	public long getMonth_wifi_rx() {
		return month_wifi_rx;
	}

	public void setMonth_wifi_rx(long month_wifi_rx) {
		this.month_wifi_rx = month_wifi_rx;
	}

	public long getMonth_wifi_tx() {
		return month_wifi_tx;
	}

	public void setMonth_wifi_tx(long month_wifi_tx) {
		this.month_wifi_tx = month_wifi_tx;
	}

	public String getDate() {
		return date;
	}

	/**
	 * Stored exactly as given; no format or null check is applied.
	 */
	public void setDate(String date) {
		this.date = date;
	}

	public long getDayMobileBytes() {
		return dayMobileBytes;
	}

	public void setDayMobileBytes(long dayMobileBytes) {
		this.dayMobileBytes = dayMobileBytes;
	}

	public long getDayWifiBytes() {
		return dayWifiBytes;
	}

	public void setDayWifiBytes(long dayWifiBytes) {
		this.dayWifiBytes = dayWifiBytes;
	}

	public long getMonthMobileBytes() {
		return monthMobileBytes;
	}

	public void setMonthMobileBytes(long monthMobileBytes) {
		this.monthMobileBytes = monthMobileBytes;
	}

	public long getMonthWifiBytes() {
		return monthWifiBytes;
	}

	public void setMonthWifiBytes(long monthWifiBytes) {
		this.monthWifiBytes = monthWifiBytes;
	}

	@Override
	public String toString() {
		// Includes every field, with the icon rendered through its own toString, so the output can
		// be long.
		return "TrafficInfo [packname=" + packname + ", appName=" + appName
				+ ", icon=" + icon + ", temp_rx=" + temp_rx + ", temp_tx="
				+ temp_tx + ", day_mobile_rx=" + day_mobile_rx
				+ ", day_mobile_tx=" + day_mobile_tx + ", day_wifi_rx="
				+ day_wifi_rx + ", day_wifi_tx=" + day_wifi_tx
				+ ", month_mobile_rx=" + month_mobile_rx
				+ ", month_mobile_tx=" + month_mobile_tx + ", month_wifi_rx="
				+ month_wifi_rx + ", month_wifi_tx=" + month_wifi_tx
				+ ", dayMobileBytes=" + dayMobileBytes + ", dayWifiBytes="
				+ dayWifiBytes + ", monthMobileBytes=" + monthMobileBytes
				+ ", monthWifiBytes=" + monthWifiBytes + ", date=" + date + "]";
	}


	// 按当日移动流量降序排列
	@Override
	public int compareTo(TrafficInfo another) {
		// The arguments are swapped so larger values come first: with this=100 and another=300,
		// Long.compare(300, 100) is positive, which places this after another. Long.compare also
		// avoids the overflow that subtracting two longs and casting to int could cause. Equal
		// values return 0 whatever the other fields hold.
		return Long.compare(another.dayMobileBytes, this.dayMobileBytes);
	}

}
