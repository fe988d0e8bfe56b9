/*
 * Queries traffic for one carrier by texting a code to its service number, starting
 * ListenerSmsService to wait for the reply, and reading replies from that number through Utils.
 * saveContent matches the reply against a regex from string resources, derives the total,
 * remaining and used figures, and stores them through saveTrafficData. Unlike the other carriers,
 * group 1 of this regex is the total and group 2 is the used amount, so the remaining figure is
 * computed rather than read.
 */
package com.elvirix.flowfree.engine;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.R;
import com.elvirix.flowfree.interfaces.IOperators;
import com.elvirix.flowfree.po.SimCardInfo;
import com.elvirix.flowfree.service.ListenerSmsService;
import com.elvirix.flowfree.util.FlowFreeUtil;
import com.elvirix.flowfree.util.Utils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//中国电信的实现，查流量
public class ChinaTelecom implements IOperators {

    private final static String TAG = ChinaTelecom.class.getSimpleName();

    private Context context;

    private Utils utils;
    private FlowPreference preference;

    public ChinaTelecom(Context context) {
        this.context = context;
        this.utils = Utils.getInstance(context);
        this.preference = FlowPreference.getInstance(this.context);
    }


    @Override
    public void sendSms() {
        // Sends to the same number that querySms reads from.
        utils.sendSms("108", "10001");
        Intent serviceIntent = new Intent(context, ListenerSmsService.class);
        context.startService(serviceIntent);
    }

    @Override
    public Map<String, String> querySms() {
        return utils.querySms("10001");
    }

    @Override
    public boolean deleteSms(int _id) {
        // _id is not used; an exception from Utils gives false.
        try {
            return utils.deleteSms();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean saveContent(String content) {
        boolean result = true;
        //匹配正则表达式
        Pattern pattern = Pattern.compile(context.getString(R.string.telecom_regex));
        Matcher matcher = pattern.matcher(content);
        // Logs the whole message text before matching.
        Log.i(TAG, "content=" + content);
        // No match anywhere in the text means nothing is saved and false is returned; a
        // non-numeric group makes parseFloat throw.
        if (matcher.find()) {
            float total = Float.parseFloat(matcher.group(1));
            float used = Float.parseFloat(matcher.group(2));
            Log.i(TAG, "used=" + used + ",total=" + total);
            SimCardInfo simCardInfo = new SimCardInfo();
            // Total goes to kb2B unscaled, while used is multiplied by 1024 first. Remain is total
            // minus 1024 times used: with total 1024 and used 0.5, remain is kb2B(512) and used is
            // kb2B(512).
            simCardInfo.setResourceTotal(FlowFreeUtil.kb2B(total));
            simCardInfo.setResourceRemain(FlowFreeUtil.kb2B(total - 1024 * used));
            simCardInfo.setUsedResource(FlowFreeUtil.kb2B(1024 * used));
            utils.saveTrafficData(simCardInfo, this.preference);
        } else
            result = false;
        return result;
    }
}
