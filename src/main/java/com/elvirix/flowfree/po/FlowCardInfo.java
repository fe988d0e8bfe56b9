/*
 * Groups two card-type records. Each inner CardTypeInfo holds a recharge flag string, an
 * expiration time string and a long remaining-flow amount. Both outer fields are null until set,
 * and toString nests each inner record's toString.
 */
package com.elvirix.flowfree.po;

import java.io.Serializable;

/**
 * 点卡流量信息
 *
 */
public class FlowCardInfo implements Serializable {
   
	/* 国际卡 */
	private CardTypeInfo countryCards;
	/* 促销卡 */
	private CardTypeInfo salesPromotions;
	
	
	public CardTypeInfo getCountryCards() {
		return countryCards;
	}
	public void setCountryCards(CardTypeInfo countryCards) {
		this.countryCards = countryCards;
	}
	public CardTypeInfo getSalesPromotions() {
		return salesPromotions;
	}
	public void setSalesPromotions(CardTypeInfo salesPromotions) {
		this.salesPromotions = salesPromotions;
	}
	@Override
	public String toString() {
		return "FlowCardInfo [countryCards=" + countryCards
				+ ", salesPromotions=" + salesPromotions + "]";
	}



	/**
	 * A non-static inner class, so each instance must be created through an enclosing FlowCardInfo
	 * (outer.new CardTypeInfo(...)) and keeps a hidden reference to it. Serializing one also
	 * serializes that enclosing object.
	 */
	public class CardTypeInfo implements Serializable{
		//充值标识
		private String rechargeFlag;
		//有效日期
		private String expirationTime;
		//剩余流量
		private long remainFlow;
		
		/**
		 * The only constructor and it requires all three values, so the setters serve only for
		 * later changes.
		 */
		public CardTypeInfo(String rechargeFlag, String expirationTime,
				long remainFlow) {
			super();
			this.rechargeFlag = rechargeFlag;
			this.expirationTime = expirationTime;
			this.remainFlow = remainFlow;
		}
		public String getRechargeFlag() {
			return rechargeFlag;
		}
		public void setRechargeFlag(String rechargeFlag) {
			this.rechargeFlag = rechargeFlag;
		}
		public String getExpirationTime() {
			return expirationTime;
		}
		public void setExpirationTime(String expirationTime) {
			this.expirationTime = expirationTime;
		}
		/**
		 * A long, unlike the string sizes used in other records, so it needs no parsing before
		 * arithmetic.
		 */
		public long getRemainFlow() {
			return remainFlow;
		}
		public void setRemainFlow(long remainFlow) {
			this.remainFlow = remainFlow;
		}
		@Override
		public String toString() {
			return "CardTypeInfo [rechargeFlag=" + rechargeFlag
					+ ", expirationTime=" + expirationTime + ", remainFlow="
					+ remainFlow + "]";
		}
		
		
	}
}
