/*
 * Request for the getFriendsByUserInJson call, carrying the user's IMSI, user number and contact
 * list as a JSON string. Wrapper turns the annotated fields into SOAP properties.
 */
package com.elvirix.flowfree.vo;

import com.elvirix.flowfree.annoation.SOAPObject;
import com.elvirix.flowfree.annoation.SOAPProperty;
import com.elvirix.flowfree.annoation.SOAPService;

@SOAPService(namespace="http://service.mobile.outerfacade.vendor.example",wsdl="http://203.0.113.10:28080/SamplePhoneService2/services/UserCenterService")
@SOAPObject(methodName="getFriendsByUserInJson",methodNameSpace="http://request.mobile.outerfacade.vendor.example",typeId="UserCenterRequest")
public class FindFriendInfo extends Wrapper{

	@SOAPProperty(fieldName="IMSI")
	private String IMSI;
	@SOAPProperty(fieldName="userNo")
	private String userNo;
	@SOAPProperty(fieldName="userContactsJson")
	private String userContactsJson;
	
	
	/**
	 * Arguments map in order to IMSI, userNo and userContactsJson.
	 */
	public FindFriendInfo(String ismi,String user,String contacts){
		this.IMSI = ismi;
		this.userNo = user;
		this.userContactsJson = contacts;
	}
	
	
}
