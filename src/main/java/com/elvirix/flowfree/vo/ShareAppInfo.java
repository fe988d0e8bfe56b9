/*
 * Request for the handleUserShareApp call, sending the IMSI and the shared app list, already
 * encoded as JSON, as two SOAP properties through Wrapper.
 */
package com.elvirix.flowfree.vo;

import com.elvirix.flowfree.annoation.SOAPObject;
import com.elvirix.flowfree.annoation.SOAPProperty;
import com.elvirix.flowfree.annoation.SOAPService;

@SOAPService(namespace="http://service.mobile.outerfacade.vendor.example",wsdl="http://203.0.113.10:28080/SamplePhoneService2/services/UserCenterService")
@SOAPObject(methodName="handleUserShareApp",methodNameSpace="http://request.mobile.outerfacade.vendor.example",typeId="UserShareRequest")
public class ShareAppInfo extends Wrapper {

	@SOAPProperty(fieldName="IMSI")
	private String IMSI;
	@SOAPProperty(fieldName="sharedAppListJson")
	private String sharedAppListJson;
	
	/**
	 * Stores both values unchanged; this class does no JSON encoding, so the caller must supply
	 * encoded text.
	 */
	public ShareAppInfo(String ismi,String share){
		this.IMSI = ismi;
		this.sharedAppListJson = share;
	}
}
