/*
 * Request for the getUpdateAppInfo call. It sends the IMSI, the current version, the terminal type
 * and the user number, and Wrapper exposes them as SOAP properties through the class and field
 * annotations.
 */
package com.elvirix.flowfree.vo;

import com.elvirix.flowfree.annoation.SOAPObject;
import com.elvirix.flowfree.annoation.SOAPProperty;
import com.elvirix.flowfree.annoation.SOAPService;

@SOAPService(namespace="service.mobile.outerfacade.vendor.example",wsdl="http://203.0.113.10:28080/SamplePhoneService2/services/SystemCommonService")
@SOAPObject(methodName="getUpdateAppInfo",methodNameSpace="http://request.mobile.outerfacade.vendor.example",typeId="SystemCommonRequest")
public class UpdateInfo extends Wrapper {

	@SOAPProperty(fieldName="IMSI")
	private String IMSI;
	@SOAPProperty(fieldName="currentversion")
	private String currentversion;
	@SOAPProperty(fieldName="terminalType")
	private String terminalType;
	@SOAPProperty(fieldName="userNo")
	private String userNo;
	
	/**
	 * The third argument becomes terminalType, and every value is kept exactly as passed, with no
	 * checks.
	 */
	public UpdateInfo(String ismi,String currnetversion,String code,String user){
		this.IMSI = ismi;
		this.currentversion = currnetversion;
		this.terminalType = code;
		this.userNo = user;
	}

	/**
	 * Prints all four fields for logging.
	 */
	@Override
	public String toString() {
		return "UpdateInfo [IMSI=" + IMSI + ", currentversion="
				+ currentversion + ", terminalType=" + terminalType
				+ ", userNo=" + userNo + "]";
	}
	
	
}
