/*
 * Request object for the getAppRecommInfo SOAP call. The class annotations name the service
 * namespace, the endpoint and the request type, and Wrapper reads the six @SOAPProperty fields
 * below by reflection to build the request.
 */
package com.elvirix.flowfree.vo;

import com.elvirix.flowfree.annoation.SOAPObject;
import com.elvirix.flowfree.annoation.SOAPProperty;
import com.elvirix.flowfree.annoation.SOAPService;

@SOAPService(namespace="http://service.mobile.outerfacade.vendor.example",wsdl="http://203.0.113.10:28080/SamplePhoneService2/services/RecommAppService")
@SOAPObject(methodName="getAppRecommInfo",methodNameSpace="http://request.mobile.outerfacade.vendor.example",typeId="AppRecommRequest")
public class AppRmdRequestInfo extends Wrapper {


	@SOAPProperty(fieldName="IMSI")
	private String IMSI;
	@SOAPProperty(fieldName="appNum")
	private String appNum;
	@SOAPProperty(fieldName="appid")
	private String appid;
	@SOAPProperty(fieldName="checkNum")
	private String checkNum;
	@SOAPProperty(fieldName="terminalType")
	private String terminalType;
	@SOAPProperty(fieldName="userNo")
	private String userNo;
	
	
	/**
	 * All six values are stored as given with no checks, so a null argument leaves that SOAP
	 * property null.
	 */
	public AppRmdRequestInfo(String imsi,String appNum,String appid,String checkNum,String terminalType,String userNo){	
		this.IMSI = imsi;
		this.appNum = appNum;
		this.appid = appid;
		this.checkNum = checkNum;
		this.terminalType = terminalType;
		this.userNo = userNo;
	}
	
	
	/**
	 * Lists every field in declaration order, for logging.
	 */
	@Override
	public String toString() {
		return "AppRmdRequestInfo [IMSI=" + IMSI + ", appNum=" + appNum
				+ ", appid=" + appid + ", checkNum=" + checkNum
				+ ", terminalType=" + terminalType + ", userNo=" + userNo + "]";
	}
	
	
}
