/*
 * A singleton helper that the app's screens and services share: getInstance stores the Context it
 * is given in a static field, and every instance method then uses that field. getInstance must
 * therefore run before any instance method, and each call replaces the Context for all callers.
 * Carrier results are written into FlowPreference keys by saveTrafficData and cacheFlowCard, and
 * the summary-row builders, the ring view and the warning checks read those same keys back. Other
 * helpers turn drawables into Base64 PNG text, fetch and downscale images over HTTP, read SOAP
 * properties with defaults, build friend request descriptions and assemble the statistics upload
 * JSON. Contact loading runs on an AsyncTask and hands its map back through a Handler message with
 * what 100.
 */
package com.elvirix.flowfree.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.elvirix.flowfree.FlowApplication;
import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.R;
import com.elvirix.flowfree.engine.AskForVo;
import com.elvirix.flowfree.engine.ChinaMobile;
import com.elvirix.flowfree.engine.ChinaTelecom;
import com.elvirix.flowfree.engine.ChinaUnicom;
import com.elvirix.flowfree.engine.GiveVo;
import com.elvirix.flowfree.image.ImageCache;
import com.elvirix.flowfree.po.AppRmdInfo;
import com.elvirix.flowfree.po.AskForGiveInfo;
import com.elvirix.flowfree.po.ContactInfo;
import com.elvirix.flowfree.po.ExchangeRateInfo;
import com.elvirix.flowfree.po.FlowCardInfo;
import com.elvirix.flowfree.po.SimCardInfo;
import com.elvirix.flowfree.po.TrafficSummaryInfo;
import com.elvirix.flowfree.service.ListenerTrafficService;
import com.elvirix.flowfree.ui.RoundSpinView;
import com.elvirix.flowfreetraffic.DBUtil;
import com.elvirix.flowfreetraffic.TrafficUtil;
import com.elvirix.flowfreetraffic.po.StatisticsInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;
import org.ksoap2.serialization.SoapObject;

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();
    /**
     * Created eagerly; the private constructor means this is the only instance, so every
     * getInstance call returns this one object whatever Context is passed.
     */
    private static final Utils instance = new Utils();

    /**
     * Replaced on each getInstance call, so code that got the instance earlier silently uses
     * whichever Context was passed last.
     */
    private static Context context;

    private Utils() {
    }

    /**
     * The synchronized keyword only covers the assignment; the returned object is always the same
     * one.
     */
    public synchronized static Utils getInstance(Context context) {
        Utils.context = context;
        return instance;
    }


    public enum SaveType{
        DAY,MONTH;
    }

    /**
     * Builds a fresh map on every call, keyed by five-character IMSI prefixes, with fully
     * qualified operator engine class names as values. Two prefixes map to the same class.
     * getOperatorName looks the prefix up here.
     */
    public Map<String, String> addOperator() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("46000", ChinaMobile.class.getName());
        map.put("46002", ChinaMobile.class.getName());
        map.put("46001", ChinaUnicom.class.getName());
        map.put("46003", ChinaTelecom.class.getName());
        return map;
    }

    /**
     * Builds a fresh map from type code to value class name: 0 gives the give class and 1 gives
     * the ask-for class. getGiveOrAskForType reads it, and any other code gets null.
     */
    public Map<Integer, String> addGiveOrAskForName() {
        Map<Integer, String> map = new HashMap<Integer, String>();
        map.put(0, GiveVo.class.getName());
        map.put(1, AskForVo.class.getName());
        return map;
    }

    /**
     * Uses the first <img>…</img> pair only, matched non-greedily, and joins its inner text onto
     * the fixed server base. For example "x<img>/pic/a.png</img>y" gives base + "/pic/a.png". Text
     * with no such tag comes back unchanged.
     */
    public static String getImageUrl(String str) {
        String temp = null;
        Pattern pattern = Pattern.compile("(<img>)(.+?)(</img>)");
        Matcher matcher = pattern.matcher(str);

        if (matcher.find()) {
            temp = "http://203.0.113.10:28080/PhoneService2" + matcher.group(2);
        } else {
            return str;
        }

        return temp;
    }

    /**
     * Returns the active network's type name in lower case ("mobile", "wifi"), or "nonet" when no
     * network is active and available, matching TrafficUtil's constants.
     */
    public String getNetWorkName() {
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = conManager.getActiveNetworkInfo();
        String type = TrafficUtil.NONET;
        // A network that is reported but not available also counts as no network. Locale.US keeps
        // the lower-casing independent of the device language.
        if (netWorkInfo != null && netWorkInfo.isAvailable()) {
            type = netWorkInfo.getTypeName().toLowerCase(Locale.US);
        }

        return type;
    }

    /**
     * getSubscriberId returns null when no SIM is readable. It also needs the phone-state
     * permission, or the platform throws a SecurityException.
     */
    public String getImsi() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = telephonyManager.getSubscriberId();
        return IMSI;
    }

    /**
     * The bitmap takes the drawable's intrinsic size. Drawables with no intrinsic size report -1,
     * and createBitmap rejects sizes that are not positive with an IllegalArgumentException.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        /**
         * 创建一个Bitmap对象
         * bitmap的宽度和高度就时drawable的宽度和高度
         * 如果drawable的不透明属性为不透明, bitmap的图片像素格式选用RGB565
         * 否则选用ARGB8888
         */
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);

        // 创建一个新的画布
        Canvas canvas = new Canvas(bitmap);

        // draw renders into the drawable's bounds, so without this call the drawable could paint
        // nothing or the wrong area. The call changes the bounds on the caller's drawable object.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());

        // 将drawable对象画到画布上
        drawable.draw(canvas);

        return bitmap;
    }

    public byte[] bitmap2Bytes(Bitmap bm) {
        // 将Bitmap压缩成PNG编码，质量为100%存储
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public String base64Encode(byte[] bArray) {
        // Uses the kobjects Base64 encoder that ships with ksoap2, so the text suits SOAP string
        // fields.
        String iconBase64 = Base64.encode(bArray);
        return iconBase64;
    }

    /**
     * Chains drawableToBitmap, bitmap2Bytes and base64Encode. For example, the app icon from
     * getApplicationDrawable becomes Base64 PNG text.
     */
    public String getDrawable2String(Drawable drawable) {
        Bitmap bitmap = drawableToBitmap(drawable);
        byte[] b = bitmap2Bytes(bitmap);
        return base64Encode(b);
    }

    /**
     * Sends a single text through the default SmsManager. The sent-status PendingIntent wraps an
     * empty Intent with request code 0, and no delivery intent is passed, so no delivery report
     * comes back. Any exception, such as a missing send permission, is logged and swallowed, and
     * the caller cannot tell that sending failed.
     */
    public void sendSms(String content, String phoneNumber) {
        try {
            Log.i(TAG, "content=" + content + ",phoneNumber=" + phoneNumber);
            SmsManager smsManager = SmsManager.getDefault();
            Intent intent = new Intent();
            PendingIntent mPI = PendingIntent.getBroadcast(context, 0, intent, 0);
            smsManager.sendTextMessage(phoneNumber, null, content, mPI, null);
        } catch (Exception e) {
            Log.i(TAG, "send sms is err...");
        }
    }

    /**
     * The operator is looked up by the first five IMSI characters. Unknown prefixes and a missing
     * IMSI (no readable SIM) return null, and an IMSI shorter than five characters throws
     * StringIndexOutOfBoundsException.
     */
    public String getOperatorName() {
        String imsi = getImsi();
        if (imsi == null) {
            return null;
        }
        String key = imsi.substring(0, 5);
        Map<String, String> map = addOperator();
        return map.get(key);
    }

    /**
     * Returns the class name for codes 0 and 1 and null for any other code.
     */
    public String getGiveOrAskForType(int type) {
        Map<Integer, String> map = addGiveOrAskForName();
        return map.get(type);
    }

    /**
     * Shared across calls and threads. Each time querySms finds a message, its id is appended with
     * a trailing comma, for example "12,15,". deleteSms splits this text on commas.
     */
    public static StringBuilder smsIds = new StringBuilder();

    /**
     * Reads only the newest message from that address, because rows are sorted by date descending
     * and only the first row is used. Returns a map with the single key "body", which is empty
     * when there is no message. Returns null when the cursor is null or the query throws. The
     * message id is appended to the shared static smsIds.
     */
    public Map<String, String> querySms(String phoneNumber) {
        Map<String, String> map = null;
        Cursor cursor = null;
        try {
            map = new HashMap<String, String>();
            Uri SMS_CONTENT = Uri.parse("content://sms/");
            String[] projection = new String[]{"_id", "address", "person",
                    "body", "date", "type"};
            // The address must match exactly, so a number stored in a different format (with or
            // without a country prefix) finds no rows, and the body comes back empty.
            cursor = context.getContentResolver().query(SMS_CONTENT,
                    projection, "address = ? ", new String[]{phoneNumber},
                    "date desc");

            if (cursor == null) {
                Log.i(TAG, "cursor is null");
                return null;
            } else {
                // Stays empty when the cursor has no rows, which is why "body" maps to "" in that
                // case.
                StringBuffer sb1 = new StringBuffer();
                if (cursor.moveToFirst()) {
                    String content = cursor.getString(cursor
                            .getColumnIndex("body"));
                    int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                    smsIds.append(_id).append(",");
                    sb1.append(content);
                    Log.i(TAG, "id= " + _id + ",content=" + content);
                }

                map.clear();
                map.put("body", sb1.toString());
                return map;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "query sms is err ............");
            return null;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    }

    public boolean deleteSms() throws Exception {
        Uri deleteUri = Uri.parse("content://sms/");
        String[] ss = smsIds.toString().split(",");

        return false;
    }

    /**
     * Starts from the cached "total", "used" and "remain" values. When SIM info is given, its
     * values take over and are persisted through saveTrafficData, so later calls without SIM info
     * show the same figures.
     */
    @SuppressLint("StringFormatMatches")
    public void setRoundSpinView(RoundSpinView roundSpinView, FlowPreference mPreference, SimCardInfo simCardInfo) {
        long totalTraffic = mPreference.getLong("total", 0);
        long usedTraffic = mPreference.getLong("used", 0);
        long remainedTraffic = mPreference.getLong("remain", 0);

        if (null != simCardInfo) {
            totalTraffic = simCardInfo.getResourceTotal();
            usedTraffic = simCardInfo.getUsedResource();
            remainedTraffic = simCardInfo.getResourceRemain();
            saveTrafficData(simCardInfo, mPreference);
        }

        float angle = 0;

        // A total of 0 keeps the angle at 0 and avoids a float division by zero. Usage above the
        // total gives an angle above 360.
        if (totalTraffic != 0) {
            // Example: 300 used of 1000 total gives 0.3 × 360 = 108 degrees.
            angle = (usedTraffic / (float) totalTraffic) * 360f;
        }

        String remainedTrafficStr = FlowFreeUtil.showFileSize(remainedTraffic);
        // The traffic_used resource must hold exactly one format placeholder, which receives the
        // formatted used amount.
        String usedTrafficTip = String.format(context.getString(R.string.traffic_used), FlowFreeUtil.showFileSize(usedTraffic));

        roundSpinView.setRoundSpinView(angle, remainedTrafficStr, usedTrafficTip);

    }

    /**
     * Each value is committed by its own call, so the keys are written one after another, not as
     * one batch. "total", "used" and "remain" feed setRoundSpinView and isNeedShowMonthWarn. The
     * wifi minute keys feed summary rows 4 and 5, and the two remaining-traffic keys feed rows 2
     * and 3.
     */
    public void saveTrafficData(SimCardInfo simCardInfo, FlowPreference mPreference) {
        mPreference.putLongAndCommit("remain", simCardInfo.getResourceRemain());
        mPreference.putLongAndCommit("total", simCardInfo.getResourceTotal());
        mPreference.putLongAndCommit("used", simCardInfo.getUsedResource());

        mPreference.putIntAndCommit("local_used_wifi", simCardInfo.getLocalUsedWifi());
        mPreference.putIntAndCommit("local_total_wifi", simCardInfo.getLocalTotalWifi());

        mPreference.putIntAndCommit("country_used_wifi", simCardInfo.getCountryUsedWifi());
        mPreference.putIntAndCommit("country_total_wifi", simCardInfo.getCountryTotalWifi());

        // Remaining traffic is total minus used, for example 2048 − 512 = 1536 in the units the
        // SIM info uses. The result goes negative when used exceeds total.
        mPreference.putLongAndCommit("countrytraffic", (simCardInfo.getCountryTotalFlow() - simCardInfo.getCountryUsedFlow()));
        mPreference.putLongAndCommit("localtraffic", (simCardInfo.getLocalTotalFlow() - simCardInfo.getLocalTotalUsedFlow()));
        //出省总流量
        mPreference.putLongAndCommit("total_countrytraffic", simCardInfo.getCountryTotalFlow());
        //省内总流量
        mPreference.putLongAndCommit("total_localtraffic", simCardInfo.getLocalTotalFlow());
        mPreference.putLongAndCommit("total_tianyishixun", simCardInfo.getTianyiTotalFlow());
        mPreference.putLongAndCommit("used_tianyishixun", simCardInfo.getTianyiUsedFlow());
    }

    public Drawable getApplicationDrawable() {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getApplicationIcon(context.getApplicationInfo());
    }

    /**
     * Paired with getPhonetoCache. getUploadStatistics reads the same "phone" key.
     */
    public void cachePhone(String phone, FlowPreference preference) {
        preference.putStringAndCommit("phone", phone);
    }


    /**
     * Returns "" when no phone number has been cached yet.
     */
    public String getPhonetoCache(FlowPreference preference) {
        return preference.getString("phone", "");
    }

    /**
     * The list holds exactly three rows, in order: row 3 (local, country, today), row 4 (flow
     * cards, local wifi) and row 5 (country wifi, daily average, warning percent).
     */
    public List<TrafficSummaryInfo> getTrafficSummaryInfos(FlowPreference preference) {
        List<TrafficSummaryInfo> trafficSummaryInfos = new ArrayList<TrafficSummaryInfo>();
        trafficSummaryInfos.add(getTrafficSummaryInfo3(preference));
        trafficSummaryInfos.add(getTrafficSummaryInfo4(preference));
        trafficSummaryInfos.add(getTrafficSummaryInfo5(preference));

        return trafficSummaryInfos;
    }

    public TrafficSummaryInfo getTrafficSummaryInfo1(FlowPreference preference) {

        TrafficSummaryInfo trafficSummaryInfo = new TrafficSummaryInfo();
        trafficSummaryInfo.setLeftLable(context.getString(R.string.wifi_time));
        // "wifi" holds minutes as an int, and wifi_time_minute is formatted with that single
        // number.
        trafficSummaryInfo.setLeftValue(String.format(context.getString(R.string.wifi_time_minute), preference.getInt("wifi", 0)));

        trafficSummaryInfo.setMidLable(context.getString(R.string.normal_flow_card_remain));
        // "flowcard" is written by both cacheFlowCard overloads and shown with the KB size
        // formatter.
        trafficSummaryInfo.setMidValue(FlowFreeUtil.showKBFileSize(preference.getLong("flowcard", 0)));

        trafficSummaryInfo.setRightLable(context.getString(R.string.day_avg_used));
        trafficSummaryInfo.setRightValue(FlowFreeUtil.getAvgDayTraffic(preference));
        return trafficSummaryInfo;
    }

    public TrafficSummaryInfo getTrafficSummaryInfo2(FlowPreference preference) {
        TrafficSummaryInfo trafficSummaryInfo = new TrafficSummaryInfo();
        trafficSummaryInfo.setLeftLable(context.getString(R.string.local_traffic));
        trafficSummaryInfo.setLeftValue(FlowFreeUtil.showFileSize(preference.getLong("localtraffic", 0)));

        trafficSummaryInfo.setMidLable(context.getString(R.string.country_traffic));
        trafficSummaryInfo.setMidValue(FlowFreeUtil.showFileSize(preference.getLong("countrytraffic", 0)));

        trafficSummaryInfo.setRightLable(context.getString(R.string.warn_percent_lable));
        // The default of 90 matches the default isNeedShowMonthWarn uses, so the shown percentage
        // and the warning threshold agree when nothing is stored.
        trafficSummaryInfo.setRightValue(preference.getInt("warn_percent", 90) + "%");

        return trafficSummaryInfo;
    }

    /**
     * Remaining country wifi minutes are total minus used, for example 120 − 45 = 75. The result
     * is negative if the stored used value exceeds the total.
     */
    public TrafficSummaryInfo getTrafficSummaryInfo5(FlowPreference preference) {
        TrafficSummaryInfo trafficSummaryInfo = new TrafficSummaryInfo();
        trafficSummaryInfo.setLeftLable(context.getString(R.string.wifi_time_country));
        int total_country_wifi = preference.getInt("country_total_wifi", 0);
        int used_country_wifi = preference.getInt("country_used_wifi", 0);
        trafficSummaryInfo.setLeftValue(getFormattedStr(R.string.wifi_time_minute, total_country_wifi - used_country_wifi));

        trafficSummaryInfo.setRightLable(context.getString(R.string.warn_percent_lable));
        trafficSummaryInfo.setRightValue(preference.getInt("warn_percent", 90) + "%");

        trafficSummaryInfo.setMidLable(context.getString(R.string.day_avg_used));
        trafficSummaryInfo.setMidValue(FlowFreeUtil.getAvgDayTraffic(preference));
        return trafficSummaryInfo;
    }

    public TrafficSummaryInfo getTrafficSummaryInfo4(FlowPreference preference) {
        TrafficSummaryInfo trafficSummaryInfo = new TrafficSummaryInfo();
        trafficSummaryInfo.setLeftLable(context.getString(R.string.normal_flow_card_remain));
        trafficSummaryInfo.setLeftValue(FlowFreeUtil.showKBFileSize(preference.getLong("flowcard", 0)));

        trafficSummaryInfo.setMidLable(context.getString(R.string.sales_flow_card_remain));
        trafficSummaryInfo.setMidValue(FlowFreeUtil.showKBFileSize(preference.getLong("salesflowcard", 0)));


        trafficSummaryInfo.setRightLable(context.getString(R.string.wifi_time_local));
        int total_local_wifi = preference.getInt("local_total_wifi", 0);
        int used_local_wifi = preference.getInt("local_used_wifi", 0);

        // Same calculation as row 5, but using the local wifi keys written by saveTrafficData.
        trafficSummaryInfo.setRightValue(getFormattedStr(R.string.wifi_time_minute, total_local_wifi - used_local_wifi));
        return trafficSummaryInfo;
    }


    public TrafficSummaryInfo getTrafficSummaryInfo3(FlowPreference preference) {
        TrafficSummaryInfo trafficSummaryInfo = new TrafficSummaryInfo();
        trafficSummaryInfo.setLeftLable(context.getString(R.string.local_traffic));
        trafficSummaryInfo.setLeftValue(FlowFreeUtil.showFileSize(preference.getLong("localtraffic", 0)));

        trafficSummaryInfo.setMidLable(context.getString(R.string.country_traffic));
        trafficSummaryInfo.setMidValue(FlowFreeUtil.showFileSize(preference.getLong("countrytraffic", 0)));

        trafficSummaryInfo.setRightLable(context.getString(R.string.today_use));
        // Today's usage is stored under the key that getCurrentDay returns. getTotalBytes and
        // isNeedShowDayWarn read the same per-day keys.
        trafficSummaryInfo.setRightValue(FlowFreeUtil.showFileSize(preference.getLong(FlowFreeUtil.getCurrentDay(), 0)));
        return trafficSummaryInfo;
    }


    /**
     * Writes the same "flowcard" key as the FlowCardInfo overload, so whichever call runs last
     * decides the shown value.
     */
    public void cacheFlowCard(FlowPreference preference, long trafficFlowcard) {
        preference.putLongAndCommit("flowcard", trafficFlowcard);
    }

    public static FlowApplication getFlowApplication(Context context
    ) {
        // The cast needs the application class to be FlowApplication; any other application class
        // throws ClassCastException.
        return (FlowApplication) context.getApplicationContext();
    }

    public static ImageCache getImageCache(Context context) {
        return getFlowApplication(context).getImageCache();
    }

    public static int getDisplayWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public ExecutorService getExecutor(Context context) {
        return getFlowApplication(context).getExecutor();
    }

    //通过HttpURLConnection获取文件名
    public static String getFileName(HttpURLConnection conn, String uri) {
        String filename = uri.substring(uri.lastIndexOf('/') + 1);
        //URL中没有文件名时，从Content-Disposition头中获取
        if (filename == null || "".equals(filename.trim())) {
            // Reached only when the URI ends with "/". The loop walks the header fields by index
            // until getHeaderField returns null, and a null conn skips it entirely.
            for (int i = 0; conn != null; i++) {
                String headerValue = conn.getHeaderField(i);
                if (headerValue == null) break;
                if ("content-disposition".equalsIgnoreCase(conn.getHeaderFieldKey(i))) {
                    // The header value is lower-cased and the greedy group takes everything after
                    // "filename=". So a value like attachment; filename="A.txt" returns the text
                    // "a.txt" with its surrounding double quotes still attached.
                    Matcher m = Pattern.compile(".*filename=(.*)").matcher(headerValue.toLowerCase());
                    if (m.find()) return filename = m.group(1);
                }
            }
            // With no usable name, a random UUID plus ".tmp" is used, so two calls never return
            // the same fallback name.
            filename = UUID.randomUUID() + ".tmp";//默认取一个文件名
        }

        return filename;
    }

    /**
     * Opens a GET connection and returns its input stream. The caller owns the stream and must
     * close it.
     */
    public static InputStream getIcon(String actionUrl, Context context) throws Exception {
        URL url = new URL(actionUrl);
        HttpURLConnection conn;
        if (FlowFreeUtil.isCMWAP(context)) {
            String urlt = url.toString();
            String pUrl = "http://10.0.0.172";
            urlt = urlt.replace("http://", "");
            int hostEnd = 0;
            if (urlt.indexOf("/") == -1) {
                hostEnd = urlt.length();
            } else {
                hostEnd = urlt.indexOf("/");
            }
            pUrl += urlt.substring(hostEnd);
            urlt = urlt.substring(0, hostEnd);
            URL urll = new URL(pUrl);
            conn = (HttpURLConnection) urll.openConnection();
            conn.setRequestProperty("X-Online-Host", urlt);
            // The proxy path sets only a 100-second connect timeout, so reads keep the default of
            // no timeout. The direct path uses 30 seconds for both connecting and reading.
            conn.setConnectTimeout(100000);
        } else {
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30 * 1000);
        }

        conn.setDoInput(true);
        conn.setDoOutput(false);
        conn.setUseCaches(false);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty(
                "Content-Type", "application/octet-stream;charset=UTF-8");

        // Any status other than 200 throws a RuntimeException before the body is opened, so
        // callers must handle this unchecked exception as well as the declared Exception.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
        } else {
            throw new RuntimeException("url Error!");
        }

        InputStream is = conn.getInputStream();
        return is;
    }

    /**
     * Reads the whole stream into memory first, so the same bytes can be decoded twice: once for
     * the size only and once for the pixels. The input stream is closed in finally, so callers
     * must not reuse it.
     */
    public Bitmap getBitmapFromInputStreamByOption(InputStream inputStream, Context context) {
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.flush();
            byte[] bmpByte = baos.toByteArray();

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // With inJustDecodeBounds set, the decode only fills outWidth and outHeight and
            // allocates no pixels.
            opts.inJustDecodeBounds = true;
            opts.inPurgeable = true;
            if (bmpByte != null) {
                BitmapFactory.decodeByteArray(bmpByte, 0, bmpByte.length, opts);
            } else {
                BitmapFactory.decodeStream(inputStream, null, opts);
            }

            // The display metrics follow the current orientation, so the same image can be
            // subsampled differently in portrait and landscape.
            final double windowHeight = context.getResources()
                    .getDisplayMetrics().heightPixels;
            final double windowWidth = context.getResources()
                    .getDisplayMetrics().widthPixels;

            final double scaley = opts.outHeight / windowHeight;
            final double scalex = opts.outWidth / windowWidth;

            opts.inJustDecodeBounds = false;
            // Subsampling only happens when the smaller axis ratio still exceeds 1. For example,
            // scalex 3.2 and scaley 1.5 give inSampleSize 4, and equal ratios of 3 give 3. Any
            // ratio at or below 1 on the smaller axis leaves the image at full size.
            if (scalex >= scaley && scaley > 1) {
                opts.inSampleSize = (int) Math.ceil(scalex);
            }
            if (scaley > scalex && scalex > 1) {
                opts.inSampleSize = (int) Math.ceil(scaley);
            }
            // The options object starts with inSampleSize 0, which the decoder treats like 1.
            // Setting it makes "no subsampling" explicit.
            if (opts.inSampleSize < 1) {
                opts.inSampleSize = 1;
            }
            // Only a hint to the runtime before the full-size decode allocates pixels.
            System.gc();
            if (bmpByte != null) {
                bitmap = BitmapFactory.decodeByteArray(bmpByte, 0, bmpByte.length, opts);
            } else {
                bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
            }

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            try {
                baos.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (bitmap == null) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
        }

        return bitmap;

    }

    /**
     * Writes a lossless PNG and then recycles the bitmap, so callers must not draw or reuse photo
     * after a successful write. If an IOException occurs, the bitmap is left unrecycled.
     */
    public void writeBitmap(Bitmap photo, File mFile) {
        try {

            FileOutputStream outStreamz = new FileOutputStream(mFile);
            photo.compress(Bitmap.CompressFormat.PNG, 100, outStreamz);
            outStreamz.flush();
            outStreamz.close();
            if (!photo.isRecycled()) {
                photo.recycle();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * A shared static map from a string key to lists of app recommendation entries. It is a plain
     * HashMap, so writers on different threads need their own synchronization.
     */
    public static Map<String, List<AppRmdInfo>> momentMap = new HashMap<String, List<AppRmdInfo>>();


    /**
     * A property whose value is null yields "".
     */
    public String getSoapString(SoapObject soapObject, String propertyName) {
        Object object = soapObject.getProperty(propertyName);
        return object != null ? object.toString() : "";
    }

    /**
     * A null value gives 0. Text that is not an integer, such as "12.5", throws
     * NumberFormatException.
     */
    public int getSoapInteger(SoapObject soapObject, String propertyName) {
        Object object = soapObject.getProperty(propertyName);
        return object != null ? Integer.valueOf(object.toString()) : 0;
    }

    /**
     * A null value gives false. Only the text "true", in any letter case, gives true.
     */
    public boolean getSoapBoolean(SoapObject soapObject, String propertyName) {
        Object object = soapObject.getProperty(propertyName);
        return object != null ? Boolean.valueOf(object.toString()) : false;
    }

    /**
     * A null value gives 0. Text that is not a whole number throws NumberFormatException.
     */
    public long getSoapLong(SoapObject soapObject, String propertyName) {
        Object object = soapObject.getProperty(propertyName);
        return object != null ? Long.valueOf(object.toString()) : 0;
    }


    /**
     * Takes the text after the last slash. A URL ending in "/" gets "tmp.apk", and getApkName
     * relies on this.
     */
    public String getFileName(String apkUrl) {
        String fileName = apkUrl.substring(apkUrl.lastIndexOf('/') + 1);
        if (TextUtils.isEmpty(fileName)) {
            fileName = "tmp.apk";
        }

        return fileName;
    }

    /**
     * Creates a hidden ".flowfree" folder at the external storage root. The File is returned
     * whether or not mkdirs succeeds, so callers writing into it may still hit a missing
     * directory.
     */
    public File createDir() {
        File file = new File(Environment.getExternalStorageDirectory() +
                "/.flowfree");

        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    /**
     * The animation starts only when the view was not already visible, so repeated calls do not
     * restart it.
     */
    public void showLoading(View mLoading, ImageView mAnimLoading) {
        if (mLoading.getVisibility() != View.VISIBLE) {
            mLoading.setVisibility(View.VISIBLE);
            startLoadingAnimation(mAnimLoading);
        }
    }

    /**
     * Holds only the animation started most recently. hideLoading stops this one, so with two
     * loading views on screen, hiding either stops the last one started.
     */
    private static AnimationDrawable loadingAnimation;

    public void hideLoading(View mLoading) {
        if (mLoading.getVisibility() == View.VISIBLE) {
            if (loadingAnimation != null) {
                loadingAnimation.stop();
            }
            mLoading.setVisibility(View.GONE);
        }
    }

    /**
     * The ImageView's background must be an AnimationDrawable, or the cast throws.
     * AnimationDrawable is a Runnable, so posting it runs it on the view's UI thread, where it
     * steps to the next frame and schedules the frames after it.
     */
    public static AnimationDrawable startLoadingAnimation(ImageView iv) {
        loadingAnimation = (AnimationDrawable) iv.getBackground();
        iv.post(loadingAnimation);
        return loadingAnimation;
    }

    /**
     * Runs on a background thread. It first lists every contact id, then queries each contact's
     * data rows for a name and a phone number, and email rows are only logged. If a contact has
     * several phone rows, the last one read wins. The finished map reaches mHandler on the UI
     * thread as message what 100 with the map as obj.
     */
    public void getContactInfos(Handler mHandler) {
        new AsyncTask<Void, Void, Map<String, ContactInfo>>() {
            @Override
            protected Map<String, ContactInfo> doInBackground(Void... params) {
                Map<String, ContactInfo> contactInfos = new HashMap<String, ContactInfo>();
                //1.获取内容解析者对象
                ContentResolver resolver = context.getContentResolver();
                //2.获取内容提供者的地址:com.android.contacts
                //raw_contacts表的地址：raw_contacts
                //view_data表的地址：data
                //3.生成查询地址
                Uri uri = Uri.parse("content://com.android.contacts/contacts");
                //4.查询数据，返回一个游标
                Cursor cursor = resolver.query(uri, new String[]{"_id"}, null, null, null);
                //5.循环遍历
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    //6.根据用户的id，查询data表的数据
                    //7.生成地址:data
                    uri = Uri.parse("content://com.android.contacts/contacts/" + id + "/data");

                    //8.查询
                    Cursor cursor1 = resolver.query(uri, new String[]{"data1", "mimetype"}, null, null, null);
                    StringBuilder sb = new StringBuilder();
                    sb.append("id=" + id);
                    ContactInfo contactInfo = new ContactInfo();
                    //9.解析
                    while (cursor1.moveToNext()) {
                        String data1 = cursor1.getString(0);
                        String type = cursor1.getString(1);
                        if ("vnd.android.cursor.item/name".equals(type)) {
                            sb.append(", name=" + data1);
                            contactInfo.setName(data1);
                        } else if ("vnd.android.cursor.item/phone_v2".equals(type)) {
                            sb.append(", phone=" + data1);
                            contactInfo.setPhonenum(data1);
                        } else if ("vnd.android.cursor.item/email_v2".equals(type)) {
                            sb.append(", email=" + data1);
                        }
                    }
                    // Contacts are keyed by phone number, so two contacts sharing a number leave
                    // only the one processed last. Contacts with no phone row all share the null
                    // key.
                    addContactInfo(contactInfos, contactInfo);
                    System.out.println(sb);
                    if (cursor1 != null) {
                        cursor1.close();
                    }
                }

                if (cursor != null) {
                    cursor.close();
                }

                return contactInfos;
            }

            @Override
            protected void onPostExecute(Map<String, ContactInfo> result) {
                mHandler.sendMessage(mHandler.obtainMessage(100, result));
            }
        }.execute();
    }

    /**
     * The sort letter is the upper-cased first character of CharacterParser.getSelling for the
     * name. For example a result starting "z" gives "Z", and a first character outside A–Z, such
     * as a digit, gives "#".
     */
    private void addContactInfo(Map<String, ContactInfo> contactInfos, ContactInfo contactInfo) {
        //获取名字拼音的首字母
        String sortString = CharacterParser.getInstance().getSelling(contactInfo.getName()).substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortString.matches("[A-Z]")) {
            contactInfo.setSortLetters(sortString.toUpperCase());
        } else {
            contactInfo.setSortLetters("#");
        }

        contactInfos.put(contactInfo.getPhonenum(), contactInfo);
    }

    /**
     * The order follows HashMap iteration, not the sort letters, so callers that need alphabetical
     * order must sort the list themselves.
     */
    public List<ContactInfo> mapContactInfo2List(Map<String, ContactInfo> contactInfos) {
        List<ContactInfo> list = new ArrayList<ContactInfo>();
        for (Map.Entry<String, ContactInfo> entry : contactInfos.entrySet()) {
            list.add(entry.getValue());
        }

        return list;
    }


    /**
     * Returns at once and caches in the background. The list is used by reference, so changes made
     * before the task runs are the ones cached.
     */
    public void cacheContacts(final List<ContactInfo> list) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                CacheHelper cacheHelper = CacheHelper.getInstance(context);
                cacheHelper.cacheContactInfos(list);
                return null;
            }
        }.execute();
    }


    /**
     * Starts a background read and then waits for it with get(), so the calling thread blocks
     * until the read ends. It returns null if the wait is interrupted or the read throws.
     */
    public List<ContactInfo> getContactInfos2Caceh() {
        AsyncTask<Void, Void, List<ContactInfo>> mTask = new AsyncTask<Void, Void, List<ContactInfo>>() {
            @Override
            protected List<ContactInfo> doInBackground(Void... params) {
                CacheHelper cacheHelper = CacheHelper.getInstance(context);
                return cacheHelper.getContactInfos2Caceh();
            }
        }.execute();

        try {
            return mTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * getIdentifier returns 0 when no drawable has that name in this package.
     */
    public int getResourceId(String resourcId) {
        int resourceId = context.getResources().getIdentifier(resourcId,
                "drawable", context.getPackageName());

        return resourceId;
    }

    /**
     * Formats with the default locale. The varargs reach String.format as an array, for example
     * getFormattedStr(R.string.wifi_time_minute, 75).
     */
    public <T> String getFormattedStr(int strId,final  T ... t) {
        return String.format(context.getString(strId), t);
    }


    /**
     * Opens the platform's messaging screen with the body filled in and an empty recipient.
     * Request code 102 comes back in act.onActivityResult.
     */
    public void sendSMS(Activity act,String smsBody){
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
        sendIntent.putExtra("address", "");
        sendIntent.putExtra("sms_body", smsBody);
        sendIntent.setType("vnd.android-dir/mms-sms");
        act.startActivityForResult(sendIntent, 102);
    }

    /**
     * The text is the friend name, then "于", the create time, the ask phrase, the card flow number
     * and "M 流量". For example a card flow of 50 ends in "50M 流量". Only this variant and the
     * give-me variant return "" for a missing sender number. The other variants go straight to
     * getFriendName, which calls equals on that number.
     */
    public String organizeFriendAskForMeTrafficDesc(AskForGiveInfo result, CacheHelper cacheHelper) {
        if (result.getSenderPhoneNum() == null) {
            return "";
        } else {
            String friendName = getFriendName(result, cacheHelper);
            StringBuffer sb = new StringBuffer(friendName);
            sb.append("于").append(result.getCreateTime());
            sb.append("向我索要").append(result.getCardflow()).append("M 流量");
            return sb.toString();
        }
    }

    /**
     * Same layout as above with the refusal phrase. The sender number must not be null.
     */
    public String organizeFriendRefuseMyAskForTrafficDesc(AskForGiveInfo result, CacheHelper cacheHelper) {
        String friendName = getFriendName(result, cacheHelper);
        StringBuffer sb = new StringBuffer(friendName);
        sb.append("于").append(result.getCreateTime());
        sb.append("谢绝了我").append(result.getCardflow()).append("M 流量的请求");
        return sb.toString();
    }

    public String organizeFriendAgreeMyAskForTrafficDesc(AskForGiveInfo result, CacheHelper cacheHelper) {
        String friendName = getFriendName(result, cacheHelper);
        StringBuffer sb = new StringBuffer(friendName);
        sb.append("于").append(result.getCreateTime());
        sb.append("同意了我").append(result.getCardflow()).append("M 流量的请求");
        return sb.toString();
    }


    /**
     * Same layout as the ask variant with the gift phrase, and it also returns "" when the sender
     * number is missing.
     */
    public String organizeFriendGiveMeTrafficDesc(AskForGiveInfo result, CacheHelper cacheHelper) {
        if (result.getSenderPhoneNum() == null) {
            return "";
        } else {
            String friendName = getFriendName(result, cacheHelper);
            StringBuffer sb = new StringBuffer(friendName);
            sb.append("于").append(result.getCreateTime());
            sb.append("赠送我").append(result.getCardflow()).append("M 流量");
            return sb.toString();
        }

    }

    public String organizeFriendRefuseMyGiveTrafficDesc(AskForGiveInfo result, CacheHelper cacheHelper) {
        String friendName = getFriendName(result, cacheHelper);
        StringBuffer sb = new StringBuffer(friendName);
        sb.append("于").append(result.getCreateTime());
        sb.append("谢绝了我").append(result.getCardflow()).append("M 流量的赠送");
        return sb.toString();
    }

    public String organizeFriendAgreeMyGiveTrafficDesc(AskForGiveInfo result, CacheHelper cacheHelper) {
        String friendName = getFriendName(result, cacheHelper);
        StringBuffer sb = new StringBuffer(friendName);
        sb.append("于").append(result.getCreateTime());
        sb.append("接收了我").append(result.getCardflow()).append("M 流量的赠送");
        return sb.toString();
    }

    /**
     * Scans the cached friend list in order, and the first exact match on the phone text gives the
     * name. If the list is null or has no match, the sender's phone number itself is returned.
     */
    public String getFriendName(AskForGiveInfo result, CacheHelper cacheHelper) {
        String friendName;
        List<ContactInfo> contactInfos = cacheHelper.getFriendInfos();
        for (int i = 0; contactInfos != null && i < contactInfos.size(); i++) {
            ContactInfo contactInfo = contactInfos.get(i);
            if (result.getSenderPhoneNum().equals(contactInfo.getPhonenum())) {
                friendName = contactInfo.getName();
                return friendName;
            }
        }

        friendName = result.getSenderPhoneNum();

        return friendName;
    }

    /**
     * True while the daily warning window is showing, or when the stored prompt day equals today's
     * key, so the warning appears at most once per day.
     */
    public boolean hasPrompt2DayTrafficWarn(FlowPreference mPreference) {
        String today = FlowFreeUtil.getCurrentDay();
        boolean isShow = FlowFreeWindowManager.isShow2DayTrafficWindow();
        String lastPromptDay = mPreference.getString("day_traffic_warn_prompt","");
        return isShow || today.equals(lastPromptDay);
    }

    /**
     * The threshold is stored in MB (default 60) and compared in bytes. For example, 100 becomes
     * 104857600. The first multiplication is int arithmetic and the second is long, and the check
     * is strictly greater than.
     */
    public boolean isNeedShowDayWarn(FlowPreference mPreference) {
        String today = FlowFreeUtil.getCurrentDay();
        int promptSize =  mPreference.getInt("day_traffic_prompt",60);
        long dayBytes = mPreference.getLong(today,0);
        return promptSize * 1024 * 1024L < dayBytes;
    }

    /**
     * Same rule as the daily check, using the monthly window flag and the
     * "month_traffic_warn_prompt" day.
     */
    public boolean hasPrompt2MonthTrafficWarn(FlowPreference mPreference){
        String today = FlowFreeUtil.getCurrentDay();
        boolean isShow = FlowFreeWindowManager.isShow2MonthTrafficWindow();
        String lastPromptDay = mPreference.getString("month_traffic_warn_prompt","");
        return isShow || today.equals(lastPromptDay);
    }

    /**
     * Usage counts as "basic_use_traffic" plus the sum of the per-day values. The threshold is
     * total × percent / 100 in long arithmetic, with any fraction dropped. For example a total of
     * 1000000 at 90% gives 900000, and usage must be strictly greater to warn. A total of 0 or
     * less never warns.
     */
    public boolean isNeedShowMonthWarn(FlowPreference mPreference) {
        long totalTraffic = mPreference.getLong("total", 0);
        if (totalTraffic > 0) {
            long realUsed = mPreference.getLong("basic_use_traffic",0);
            Log.i(TAG,"realUsed="+realUsed);
            realUsed +=  getTotalBytes(mPreference);

            long planUse = totalTraffic * mPreference.getInt("warn_percent", 90) / 100;
            return realUsed > planUse;
        }

        return false;
    }

    /**
     * Adds the stored value for each day key from getFirstToToday, and days with nothing stored
     * count as 0.
     */
    public long getTotalBytes(FlowPreference mPreference) {
        long totalBytes = 0;
        List<String> list = FlowFreeUtil.getFirstToToday();
        for (String str : list) {
            totalBytes += mPreference.getLong(str,0);
        }

        return totalBytes;
    }

    /**
     * Moves the two items whose positions are cached under the given keys to the front and enables
     * both. For example [A,B,C,D] with positions 2 and 0 becomes [C,A,B,D]. Both items are read by
     * index before either is removed, so the removals do not shift the lookups. A key with no
     * cached position makes the Integer unboxing throw NullPointerException. The list passed in is
     * changed in place and returned.
     */
    public List<ExchangeRateInfo> reLoadSelected(String careFreeExchangeKey, String bowedMoneyExchangeKey, List<ExchangeRateInfo> exchangeRateInfos, CacheHelper cacheHelper) {
        Map<String, Integer> map = cacheHelper.getExchangeIconPosition();
        Integer carePosition = map.get(careFreeExchangeKey);
        Integer bowPosition = map.get(bowedMoneyExchangeKey);

        ExchangeRateInfo careFreeInfo = exchangeRateInfos.get(carePosition);
        ExchangeRateInfo bowedInfo = exchangeRateInfos.get(bowPosition);
        exchangeRateInfos.remove(careFreeInfo);
        exchangeRateInfos.remove(bowedInfo);

        careFreeInfo.setEndable(true);
        bowedInfo.setEndable(true);
        exchangeRateInfos.add(0, careFreeInfo);
        exchangeRateInfos.add(1, bowedInfo);

        return exchangeRateInfos;
    }


    /**
     * start is inclusive and end is exclusive. For example start 2 and end 5 colours characters
     * 2–4. The colour string must parse with Color.parseColor, such as "#FF8800", or an
     * IllegalArgumentException is thrown. With exclusive-exclusive spans, text inserted at either
     * edge later stays uncoloured.
     */
    public SpannableStringBuilder highlight(String desc,int start,int end,String color){
        SpannableStringBuilder spannable = new SpannableStringBuilder(desc);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(color));
        spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    //启动或者关闭流量监控
    public void startOrStopTrafficSercie(String type){
        // For "mobile" the service is stopped and then started, which forces a fresh start. Any
        // other value, including "wifi" and "nonet", only stops it. A null type throws
        // NullPointerException.
        Intent serviceIntent = new Intent(context,ListenerTrafficService.class);

        if (type.equals("mobile")) {
            context.stopService(serviceIntent);
            context.startService(serviceIntent);
        } else {
            context.stopService(serviceIntent);
        }
    }


    public void startOrStopTrafficSercie(){
        // Same rule as the overload above, but it uses the live network name, whose lower-cased
        // type name for mobile data is "mobile".
        String netWorkName = getNetWorkName();
        Intent serviceIntent = new Intent(context,ListenerTrafficService.class);

        if (netWorkName.equals("mobile")) {
            context.stopService(serviceIntent);
            context.startService(serviceIntent);
        } else {
            context.stopService(serviceIntent);
        }
    }

    /**
     * Each card type is written only when present, so a missing type keeps its earlier cached
     * expiry and remaining flow. The "flowcard" and "salesflowcard" values are what summary row 4
     * shows as KB sizes.
     */
    public void cacheFlowCard(FlowPreference mPreference,FlowCardInfo result) {
        FlowCardInfo.CardTypeInfo normalInfo = result.getCountryCards();
        FlowCardInfo.CardTypeInfo salesInfo = result.getSalesPromotions();

        if (normalInfo != null) {
            mPreference.putStringAndCommit("flowcard_expired",normalInfo.getExpirationTime());
            mPreference.putLongAndCommit("flowcard",normalInfo.getRemainFlow());
        }

        if (salesInfo != null) {
            mPreference.putStringAndCommit("salesflowcard_expired",salesInfo.getExpirationTime());
            mPreference.putLongAndCommit("salesflowcard",salesInfo.getRemainFlow());
        }

    }

    //更新网络类型
    public   String createNetWok(String netWorkName,String lastNetWorkName){
        // Keeps the previous type across a drop or a switch: after "mobile", both "nonet" and
        // "wifi" return "mobile", and after "wifi", both "nonet" and "mobile" return "wifi". Every
        // other pair returns "nonet", including the same type twice, for example "mobile" then
        // "mobile".
        if("mobile".equals(lastNetWorkName) && "nonet".equals(netWorkName)){
            return "mobile";
        } else if("wifi".equals(lastNetWorkName) && "nonet".equals(netWorkName)){
            return "wifi";
        } else  if("mobile".equals(lastNetWorkName) && "wifi".equals(netWorkName)){
            return "mobile";
        } else  if("wifi".equals(lastNetWorkName) && "mobile".equals(netWorkName)){
            return "wifi";
        }  else {
            return "nonet";
        }

    }

    //获取当前网络类型
    public String getCurrentNetWorkName(TrafficUtil trafficUtil,FlowPreference mPreference){
        // "networktype" defaults to "", so before any type is stored this always returns "nonet".
        // A type is reported only when the stored and live values agree.
        String lastNetWorkName = mPreference.getString("networktype", "");
        String netWorkName = trafficUtil.getNetWorkName();

        if("mobile".equals(lastNetWorkName) && "mobile".equals(netWorkName)){
            return "mobile";
        } else if("wifi".equals(lastNetWorkName) && "wifi".equals(netWorkName)){
            return "wifi";
        } else {
            return "nonet";
        }
    }



    public String getUploadStatistics(FlowPreference mPreference) {
        JSONObject uploadObject = null;
        JSONArray jsonArray = null;
        try {
            uploadObject = new JSONObject();
            jsonArray = new JSONArray();

            // A null result from the database is treated as an empty list, so "visitinfo" becomes
            // an empty array.
            List<StatisticsInfo> statisticsInfos = DBUtil.getInstance().setContext(context).getStatisticsInfos();
            if (statisticsInfos == null) {
                statisticsInfos = new ArrayList<StatisticsInfo>();
            }
            for (int i = 0; statisticsInfos.size() > 0 && i < statisticsInfos.size(); i++) {
                JSONObject object_item = new JSONObject();
                StatisticsInfo info = statisticsInfos.get(i);
                object_item.put("visitname", info.getVisitName());
                object_item.put("visittime", info.getVisitCount());
                object_item.put("vflag", info.getVflag());
                object_item.put("content", "");
                jsonArray.put(object_item);
            }


            // Android's JSONObject.put removes the key when the value is null, so a missing IMSI
            // or channel value leaves that field out.
            uploadObject.put("IMSI", getImsi());
            uploadObject.put("phoneNum", getPhonetoCache(mPreference));
            // Holds the channel number that getMetaData reads from the manifest.
            uploadObject.put("verSource", getMetaData(context));
            uploadObject.put("flowFreeVer", getVerName(context));
            uploadObject.put("terminalType", "0");
            uploadObject.put("terminalBrand", android.os.Build.BRAND);
            uploadObject.put("terminalModel", android.os.Build.MODEL);
            uploadObject.put("tSystemVer", android.os.Build.VERSION.RELEASE);
            uploadObject.put("tscreenPix", getScreenPix(context));
            uploadObject.put("tscreenSize", " ");
            // visitinfo is first stored as a string. The replaces below unwrap it into a real JSON
            // array.
            uploadObject.put("visitinfo", String.valueOf(jsonArray));

            Log.i(TAG, String.valueOf(uploadObject).replace("\\", "").replace("\"[", "[").replace("]\"", "]"));
            // Removing every backslash and the quotes around "[" and "]" changes
            // "visitinfo":"[{\"vflag\":1}]" into "visitinfo":[{"vflag":1}]. The same pass also
            // strips backslashes org.json adds elsewhere, such as in "\/". Returns null only if
            // JSONException is thrown.
            return String.valueOf(uploadObject.toString()).replace("\\", "").replace("\"[", "[").replace("]\"", "]");
        } catch (JSONException e) {
            e.printStackTrace();

        }

        return null;
    }


    /**
     * 获取生成的 apk 市场商店 ID
     */
    public String getMetaData(Context ctx) {
        // A channel key that is absent or does not hold an integer gives 0 from Bundle.getInt, so
        // the result is then "0". Lookup failure returns null.
        String name = null;

        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = ai.metaData.getInt("UMENG_CHANNEL");
            name = String.valueOf(value);
            Log.i(TAG, name);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }


    /**
     * Returns null when the package lookup fails.
     */
    public String getVerName(Context context) {
        String verName = null;

        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return verName;
    }


    /**
     * Width and height in pixels, joined by "*", for example "1080*1920". The order follows the
     * current orientation.
     */
    public static String getScreenPix(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new StringBuilder(String.valueOf(dm.widthPixels)).append("*").append(dm.heightPixels).toString();
    }


    public String getApkName(String apkUrl){
        String str = "";

        if (!TextUtils.isEmpty(apkUrl)){
            String fileName = getFileName(apkUrl);
            str =  fileName.substring(0,fileName.length() - 4);
        }
        return str;
    }

}
