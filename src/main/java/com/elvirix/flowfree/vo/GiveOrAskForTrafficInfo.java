/*
 * Request for the changePrize SOAP call, filled in through setters rather than a constructor. Its
 * nine annotated strings cover sender and receiver identity, flow and currency amounts, a message
 * and a type, and Wrapper sends them as SOAP properties. Wrapper reads null for any field that was
 * never set, so callers set every value the service needs before sending.
 */
package com.elvirix.flowfree.vo;

import com.elvirix.flowfree.annoation.SOAPObject;
import com.elvirix.flowfree.annoation.SOAPProperty;
import com.elvirix.flowfree.annoation.SOAPService;

@SOAPService(namespace="http://service.mobile.outerfacade.vendor.example",wsdl="http://203.0.113.10:28080/SamplePhoneService2/services/UserCenterService")
@SOAPObject(methodName="changePrize",methodNameSpace="http://request.mobile.outerfacade.vendor.example",typeId="PrizeRequest")
public class GiveOrAskForTrafficInfo extends Wrapper {

	/**
	 * Every value is a String, including counts and amounts, so callers convert numbers to text
	 * before setting them.
	 */
	@SOAPProperty(fieldName="IMSI")
	private String IMSI;
	@SOAPProperty(fieldName="changeFlow")
	private String changeFlow;
	@SOAPProperty(fieldName="currencyType")
	private String currencyType;
	@SOAPProperty(fieldName="exchangeCurrencyCount")
	private String exchangeCurrencyCount;
	@SOAPProperty(fieldName="message")
	private String message;		
	@SOAPProperty(fieldName="receiverImsi")
	private String receiverImsi;
	@SOAPProperty(fieldName="receiverPhoneNum")
	private String receiverPhoneNum;
	@SOAPProperty(fieldName="type")
	private String type;
	@SOAPProperty(fieldName="userNo")
	private String userNo;


	public String getIMSI() {
		return IMSI;
	}


	/**
	 * Assigns the field without "this." because the parameter name differs in case from the field.
	 */
	public void setIMSI(String iMSI) {
		IMSI = iMSI;
	}


	public String getChangeFlow() {
		return changeFlow;
	}


	public void setChangeFlow(String changeFlow) {
		this.changeFlow = changeFlow;
	}


	public String getCurrencyType() {
		return currencyType;
	}


	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}


	public String getExchangeCurrencyCount() {
		return exchangeCurrencyCount;
	}


	public void setExchangeCurrencyCount(String exchangeCurrencyCount) {
		this.exchangeCurrencyCount = exchangeCurrencyCount;
	}


	public String getMessage() {
		return message;
	}


	public void setMessage(String message) {
		this.message = message;
	}


	public String getReceiverImsi() {
		return receiverImsi;
	}


	public void setReceiverImsi(String receiverImsi) {
		this.receiverImsi = receiverImsi;
	}


	public String getReceiverPhoneNum() {
		return receiverPhoneNum;
	}


	public void setReceiverPhoneNum(String receiverPhoneNum) {
		this.receiverPhoneNum = receiverPhoneNum;
	}


	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	public String getUserNo() {
		return userNo;
	}


	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}


	/**
	 * Prints all nine fields, including the free-text message, for logging.
	 */
	@Override
	public String toString() {
		return "GiveOrAskForTrafficInfo [IMSI=" + IMSI + ", changeFlow="
				+ changeFlow + ", currencyType=" + currencyType
				+ ", exchangeCurrencyCount=" + exchangeCurrencyCount
				+ ", message=" + message + ", receiverImsi=" + receiverImsi
				+ ", receiverPhoneNum=" + receiverPhoneNum + ", type=" + type
				+ ", userNo=" + userNo + "]";
	}
	
	
}
