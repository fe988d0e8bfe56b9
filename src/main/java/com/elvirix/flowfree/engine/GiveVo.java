/*
 * Supplies the parameters for an exchange in which this device is the sender and the chosen
 * contact is the receiver, with type "0" and currency type "2". Sender details come from the
 * device's own IMSI and cached phone number, while receiver details and the two rate values come
 * from the contact. setContext must run before the sender getters and setContactInfo before the
 * receiver and rate getters, since those fields start null. Setters return this for chaining.
 */
package com.elvirix.flowfree.engine;

import android.content.Context;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.interfaces.IGiveOrAskForParam;
import com.elvirix.flowfree.po.ContactInfo;
import com.elvirix.flowfree.util.Utils;

import java.util.List;

public class GiveVo implements IGiveOrAskForParam {


    private ContactInfo contactInfo;

    private FlowPreference preference;

    private Utils utils;

    private List<String> exchangeRates;

    private String message;

    //赠送者的imsi
    @Override
    public String getSenderImsi() {
        // Needs setContext first, or utils is null.
        return utils.getImsi();
    }


    //赠送者的电话号
    @Override
    public String getSenderUserNo() {
        return utils.getPhonetoCache(preference);
    }


    @Override
    public String getNeedCurrencyCount() {
        // Used only when the list holds exactly two entries; element 0 is returned, and a null
        // list or other size gives "".
        return exchangeRates != null && exchangeRates.size() == 2 ?
                exchangeRates.get(0) : "";
    }

    @Override
    public String getExchangeFlowSize() {
        // Element 1 of the two-entry list, with "" in any other case.
        return exchangeRates != null && exchangeRates.size() == 2 ?
                exchangeRates.get(1) : "";
    }

    //接收者的imsi
    @Override
    public String getReceiverImsi() {
        return contactInfo.getImsi();
    }

    //接收者的电话号
    @Override
    public String getReceiverUserNo() {
        return contactInfo.getPhonenum();
    }

    @Override
    public String getCurrencyType() {
        return "2";
    }

    @Override
    public String getMessage() {
        return message;
    }

    //赠送者
    @Override
    public String getType() {
        return "0";
    }

    @Override
    public GiveVo setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public GiveVo setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
        // A null contactInfo throws NullPointerException here; the rate list read now feeds both
        // rate getters.
        this.exchangeRates = this.contactInfo.getBowedExchangeRates();
        return this;
    }

    @Override
    public GiveVo setContext(Context context) {
        this.utils = Utils.getInstance(context);
        this.preference = FlowPreference.getInstance(context);
        return this;
    }
}
