/*
 * Describes one card owned by the user: name, type, expiry date, account, password and size as
 * strings, plus an expired flag. The fields are independent and every accessor stores or returns
 * its value as given.
 */
package com.elvirix.flowfree.po;

import java.io.Serializable;

public class MyFlowCardInfo implements Serializable {
   //卡商标
	private String cardName;
	//卡类型:月租卡,年租卡,用程查询返回【充值标识】msg
	private String cardType;
	//有效日期
	private String expiryDate;
	//卡号
	private String cardAccount;
	//密码
	private String cardPwd;
	//点卡是否过期
	private boolean expired;
	//点卡流量
	private String cardSize;
	
	public String getCardName() {
		return cardName;
	}
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public String getExpiryDate() {
		return expiryDate;
	}
	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}
	public String getCardAccount() {
		return cardAccount;
	}
	public void setCardAccount(String cardAccount) {
		this.cardAccount = cardAccount;
	}
	public String getCardPwd() {
		return cardPwd;
	}
	public void setCardPwd(String cardPwd) {
		this.cardPwd = cardPwd;
	}
	public boolean isExpired() {
		return expired;
	}
	public void setExpired(boolean expired) {
		this.expired = expired;
	}
	
	public String getCardSize() {
		return cardSize;
	}
	public void setCardSize(String cardSize) {
		this.cardSize = cardSize;
	}
	/**
	 * Prints cardPwd verbatim, as with the other card fields.
	 */
	@Override
	public String toString() {
		return "MyFlowCardInfo [cardName=" + cardName + ", cardType="
				+ cardType + ", expiryDate=" + expiryDate + ", cardAccount="
				+ cardAccount + ", cardPwd=" + cardPwd + ", expired=" + expired
				 + ", cardSize=" + cardSize + "]";
	}
	
	
}
