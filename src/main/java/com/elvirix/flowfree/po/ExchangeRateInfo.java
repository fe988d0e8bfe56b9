/*
 * One exchange option: an icon URL, the required money and flow size as strings, an int type and
 * an enable flag. It has plain accessors and a toString with all five fields.
 */
package com.elvirix.flowfree.po;

import java.io.Serializable;

public class ExchangeRateInfo implements Serializable {
   private String iconUrl;
   /**
    * Starts as false, so an option counts as not enabled until setEndable(true) is called.
    */
   private boolean isEndable;
   /**
    * Both amounts stay strings here, so any arithmetic needs parsing by the caller.
    */
   private String requiredMoney;
   private String exchangeFlowSize;
   /**
    * Defaults to 0, and no allowed values are checked.
    */
   private int type;
   
   
   public boolean isEndable() {
	return isEndable;
}
public void setEndable(boolean isEndable) {
	this.isEndable = isEndable;
}
public int getType() {
	   return type;
   }
   public void setType(int type) {
	   this.type = type;
   }
   public String getIconUrl() {
	   return iconUrl;
   }
   public void setIconUrl(String iconUrl) {
	   this.iconUrl = iconUrl;
   }
   public String getRequiredMoney() {
	   return requiredMoney;
   }
   public void setRequiredMoney(String requiredMoney) {
	   this.requiredMoney = requiredMoney;
   }
   public String getExchangeFlowSize() {
	   return exchangeFlowSize;
   }
   public void setExchangeFlowSize(String exchangeFlowSize) {
	   this.exchangeFlowSize = exchangeFlowSize;
   }
   
   @Override
	public String toString() {
		return "ExchangeRateInfo [iconUrl=" + iconUrl + ", isEndable="
				+ isEndable + ", requiredMoney=" + requiredMoney
				+ ", exchangeFlowSize=" + exchangeFlowSize + ", type=" + type
				+ "]";
	}
	
	 
}
