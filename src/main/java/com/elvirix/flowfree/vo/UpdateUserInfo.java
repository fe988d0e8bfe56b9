/*
 * Request for the updateUserDetail call, sending IMSI, signature, user image and user number as
 * SOAP properties through Wrapper.
 */
package com.elvirix.flowfree.vo;

import com.elvirix.flowfree.annoation.SOAPObject;
import com.elvirix.flowfree.annoation.SOAPProperty;
import com.elvirix.flowfree.annoation.SOAPService;

@SOAPService(namespace="http://service.mobile.outerfacade.vendor.example",wsdl="http://203.0.113.10:28080/SamplePhoneService2/services/UserCenterService")
@SOAPObject(methodName="updateUserDetail",methodNameSpace="http://request.mobile.outerfacade.vendor.example",typeId="UserCenterRequest")
public class UpdateUserInfo extends Wrapper {

	@SOAPProperty(fieldName="IMSI")
	private String IMSI;
	@SOAPProperty(fieldName="signature")
	private String signature;
	@SOAPProperty(fieldName="userImg")
	private String userImg;
	@SOAPProperty(fieldName="userNo")
	private String userNo;
	
	/**
	 * Arguments map in order to IMSI, signature, userImg and userNo, with no checks.
	 */
	public UpdateUserInfo(String ismi,String sign,String img,String user){
		this.IMSI = ismi;
		this.signature = sign;
		this.userImg = img;
		this.userNo = user;
	}
	
}
