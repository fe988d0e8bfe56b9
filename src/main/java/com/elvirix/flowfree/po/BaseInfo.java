/*
 * Serializable holder for the result code and description the server returns, with plain getters
 * and setters that do not check the values.
 */
package com.elvirix.flowfree.po;

import java.io.Serializable;

/**
 * 服务端返回的结果码和描述，"000000" 表示成功
 */
public class BaseInfo implements Serializable {

	private String resultCode; // 结果码
	private String resultDesc; // 结果描述

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}
}
