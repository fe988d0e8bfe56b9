/*
 * Request for the saveStatisticsAppInfo call that sends one string as its clientReq property.
 */
package com.elvirix.flowfree.vo;

import com.elvirix.flowfree.annoation.SOAPObject;
import com.elvirix.flowfree.annoation.SOAPProperty;
import com.elvirix.flowfree.annoation.SOAPService;

@SOAPService(namespace="http://service.mobile.outerfacade.vendor.example",wsdl="http://203.0.113.10:28080/SamplePhoneService2/services/StatisticsAppService")
@SOAPObject(methodName="saveStatisticsAppInfo",methodNameSpace="http://request.mobile.outerfacade.vendor.example",typeId="StatisticsRequest")
public class UploadStatistics extends Wrapper {

	@SOAPProperty(fieldName="clientReq")
	private String clientReq;
	
	/**
	 * Stored as given; this class does no formatting of the statistics.
	 */
	public UploadStatistics(String statistics){
		this.clientReq = statistics;
	}
}
