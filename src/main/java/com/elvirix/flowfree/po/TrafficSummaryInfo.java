/*
 * Holds three text label and value pairs for a left, middle and right position. The values are
 * kept as Strings, so each one is shown exactly as the caller formatted it. Every method only
 * reads or writes one of the six fields, and none of them is checked for null.
 */
package com.elvirix.flowfree.po;

import java.io.Serializable;

public class TrafficSummaryInfo implements Serializable{

	private String leftLable;
	private String midLable;
	private String rightLable;

	private String leftValue;
	private String midValue;
	private String rightValue;

	public String getLeftLable() {
		return leftLable;
	}

	public void setLeftLable(String leftLable) {
		this.leftLable = leftLable;
	}

	public String getMidLable() {
		return midLable;
	}

	public void setMidLable(String midLable) {
		this.midLable = midLable;
	}

	public String getRightLable() {
		return rightLable;
	}

	public void setRightLable(String rightLable) {
		this.rightLable = rightLable;
	}

	public String getLeftValue() {
		return leftValue;
	}

	public void setLeftValue(String leftValue) {
		this.leftValue = leftValue;
	}

	public String getMidValue() {
		return midValue;
	}

	public void setMidValue(String midValue) {
		this.midValue = midValue;
	}

	public String getRightValue() {
		return rightValue;
	}

	public void setRightValue(String rightValue) {
		this.rightValue = rightValue;
	}

}
