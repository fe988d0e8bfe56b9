/*
 * Handles the traffic query for one carrier. A query code goes by SMS to the service number,
 * ListenerSmsService is started to catch the reply, and querySms pulls messages from that number
 * via Utils. saveContent parses a reply with a regex held in string resources, where group 1 is
 * the used amount and group 2 is the remaining amount. The three derived figures go to
 * saveTrafficData.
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

//中国联通，查流量
public class ChinaUnicom implements IOperators {

    private final static String TAG = ChinaUnicom.class.getSimpleName();

    private Context context;

    private Utils utils;
    private FlowPreference preference;

    public ChinaUnicom(Context context) {
        this.context = context;
        this.utils = Utils.getInstance(context);
        this.preference = FlowPreference.getInstance(this.context);
    }


    @Override
    public void sendSms() {
        // querySms reads from this same number, so both must change together.
        utils.sendSms("CXLL", "10010");
        Intent serviceIntent = new Intent(context, ListenerSmsService.class);
        context.startService(serviceIntent);
    }

    @Override
    public Map<String, String> querySms() {
        return utils.querySms("10010");
    }

    @Override
    public boolean deleteSms(int _id) {
        // Ignores _id and reports any exception as false.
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
        Pattern pattern = Pattern.compile(context.getString(R.string.unicom_regex));
        Matcher matcher = pattern.matcher(content);
        // With no match nothing is written and the method returns false; a group that is not
        // numeric makes parseFloat throw uncaught.
        if (matcher.find()) {
            float used = Float.parseFloat(matcher.group(1));
            float remain = Float.parseFloat(matcher.group(2));
            Log.i(TAG, "used=" + used + ",remain=" + remain);
            SimCardInfo simCardInfo = new SimCardInfo();
            // The sum goes through kb2B and is then multiplied by 1024, whereas remain and used
            // are scaled by 1024 before kb2B. For used 0.5 and remain 3.5 this gives
            // kb2B(4.0)*1024, kb2B(3584) and kb2B(512).
            simCardInfo.setResourceTotal(FlowFreeUtil.kb2B(used + remain) * 1024l);
            simCardInfo.setResourceRemain(FlowFreeUtil.kb2B(1024 * remain));
            simCardInfo.setUsedResource(FlowFreeUtil.kb2B(1024 * used));
            utils.saveTrafficData(simCardInfo, this.preference);
        } else
            result = false;
        return result;
    }
}
