/*
 * Supplies the parameters for an exchange in which the chosen contact is the sender and this
 * device is the receiver, with type "1" and currency type "2". Receiver details come from the
 * device's own IMSI and cached phone number, while sender details and the two rate values come
 * from the contact. setContext must run before the receiver getters and setContactInfo before the
 * sender and rate getters, since those fields start null. Each setter returns this so calls can be
 * chained.
 */
package com.elvirix.flowfree.engine;

import android.content.Context;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.interfaces.IGiveOrAskForParam;
import com.elvirix.flowfree.po.ContactInfo;
import com.elvirix.flowfree.util.Utils;

import java.util.List;

public class AskForVo implements IGiveOrAskForParam {


    private ContactInfo contactInfo;

    private FlowPreference preference;

    private Utils utils;

    private List<String> exchangeRates;

    private String message;


    @Override
    public String getSenderImsi() {
        return contactInfo.getImsi();
    }

    @Override
    public String getSenderUserNo() {
        return contactInfo.getPhonenum();
    }


    @Override
    public String getNeedCurrencyCount() {
        // Only a two-element list is used, and element 0 is this value; a null list or any other
        // size gives an empty string, so ["10","50"] gives "10".
        return exchangeRates != null && exchangeRates.size() == 2 ?
                exchangeRates.get(0) : "";
    }

    @Override
    public String getExchangeFlowSize() {
        // Element 1 of the same two-element list, so ["10","50"] gives "50".
        return exchangeRates != null && exchangeRates.size() == 2 ?
                exchangeRates.get(1) : "";
    }

    //接收者的imsi
    @Override
    public String getReceiverImsi() {
        return utils.getImsi();
    }

    //接收者的电话号
    @Override
    public String getReceiverUserNo() {
        return utils.getPhonetoCache(preference);
    }

    @Override
    public String getCurrencyType() {
        return "2";
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getType() {
        return "1";
    }

    @Override
    public AskForVo setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public AskForVo setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
        // contactInfo is dereferenced at once, so a null argument throws NullPointerException;
        // both rate getters read the list taken here.
        this.exchangeRates = this.contactInfo.getBowedExchangeRates();
        return this;
    }

    @Override
    public AskForVo setContext(Context context) {
        // The receiver getters use these two helpers, so calling them before this method throws
        // NullPointerException.
        this.utils = Utils.getInstance(context);
        this.preference = FlowPreference.getInstance(context);
        return this;
    }
}
