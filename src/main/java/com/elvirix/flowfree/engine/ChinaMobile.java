/*
 * Runs the traffic query for one carrier. sendSms texts a query code to the carrier's service
 * number and starts ListenerSmsService, and querySms reads messages from that same number through
 * Utils. saveContent parses a reply with a regex from string resources and stores the totals with
 * saveTrafficData. The regex must capture the used amount in group 1 and the remaining amount in
 * group 2.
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

public class ChinaMobile implements IOperators {

    private final static String TAG = ChinaMobile.class.getSimpleName();

    private Context context;

    private Utils utils;
    private FlowPreference preference;

    public ChinaMobile(Context context) {
        this.context = context;
        this.utils = Utils.getInstance(context);
        this.preference = FlowPreference.getInstance(this.context);
    }


    @Override
    public void sendSms() {
        // The number here must match the one passed to querySms, or the reply will not be found.
        utils.sendSms("CXGLL", "10086");
        Intent serviceIntent = new Intent(context, ListenerSmsService.class);
        context.startService(serviceIntent);
    }

    @Override
    public Map<String, String> querySms() {
        return utils.querySms("10086");
    }

    @Override
    public boolean deleteSms(int _id) {
        // The _id argument is ignored; any exception from Utils turns into false.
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
        Pattern pattern = Pattern.compile(context.getString(R.string.mobile_regex));
        Matcher matcher = pattern.matcher(content);
        // find accepts the pattern anywhere in the message; with no match nothing is stored and
        // false is returned.
        if (matcher.find()) {
            // parseFloat throws NumberFormatException for a non-numeric group, and nothing here
            // catches it.
            float used = Float.parseFloat(matcher.group(1));
            float remain = Float.parseFloat(matcher.group(2));
            Log.i(TAG, "used = " + used + ",remain=" + remain);
            SimCardInfo simCardInfo = new SimCardInfo();
            // Total applies kb2B to the sum and then multiplies by 1024, while remain and used are
            // multiplied by 1024 before kb2B. With used 1.5 and remain 2.5, total is
            // kb2B(4.0)*1024, remain kb2B(2560) and used kb2B(1536).
            simCardInfo.setResourceTotal(FlowFreeUtil.kb2B(used + remain) * 1024l);
            simCardInfo.setResourceRemain(FlowFreeUtil.kb2B(1024 * remain));
            simCardInfo.setUsedResource(FlowFreeUtil.kb2B(1024 * used));
            utils.saveTrafficData(simCardInfo, this.preference);
        } else
            result = false;
        return result;
    }
}
