/*
 * Common base for the app's plain screens. onCreate hides the title bar, gathers the shared
 * helpers and then calls layoutView, so subclasses set their content after those helpers exist.
 * setTopBar sends clicks from the shared top bar to the subclass's onClick. mHandler turns
 * download messages 1, 2 and 3 into notifications. getNewVersionView builds the update prompt,
 * whose buttons dismiss mUpdateVersionDialog and then either start a download, record the current
 * day or close the screen.
 */
package com.elvirix.flowfree.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.R;
import com.elvirix.flowfree.network.core.AsyncHttpClient;
import com.elvirix.flowfree.po.FlowFreeVersionInfo;
import com.elvirix.flowfree.util.CacheHelper;
import com.elvirix.flowfree.util.DialogUtil;
import com.elvirix.flowfree.util.FileDownloadHelper;
import com.elvirix.flowfree.util.FlowFreeUtil;
import com.elvirix.flowfree.util.Notifier;
import com.elvirix.flowfree.util.Utils;
import com.elvirix.flowfreetraffic.DBUtil;

import java.io.File;

public abstract class BaseActivity extends Activity implements OnClickListener {
    protected TextView topBarLeft;
    protected TextView topBarRight;
    protected TextView mTitle;
    protected Dialog mUpdateVersionDialog;
    protected Utils utils;
    protected Dialog loadingDialog;
    protected DialogUtil dialogUtil;
    protected FlowPreference preference;
    protected CacheHelper cacheHelper;
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    protected Notifier mNotifier;
    protected File flowFreeApk;
    protected DBUtil dbUtil;
    protected int screenHeight;
    protected FileDownloadHelper fileDownloadHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // layoutView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        utils = Utils.getInstance(this);
        dialogUtil = DialogUtil.getInstance(this);
        preference = FlowPreference.getInstance(this);
        loadingDialog = dialogUtil.createLoadingDialog();
        cacheHelper = CacheHelper.getInstance(this);
        dbUtil = DBUtil.getInstance().setContext(this);
        // Called last, so a subclass's layoutView and the code after super.onCreate can already
        // use utils, preference, dialogUtil and the loading dialog.
        layoutView();
    }

    /**
     * Call this only after layoutView, with a layout that holds tv_topbar_left, tv_topbar_right
     * and tv_title. The visibility arguments take View.VISIBLE, INVISIBLE or GONE. Both side
     * buttons report to this activity's onClick, where subclasses switch on the view id.
     */
    protected void setTopBar(int titleId, int topbar_left_bg,
                             int topbar_right_bg, int topbar_left_visable,
                             int topbar_right_visable) {
        topBarLeft = (TextView) findViewById(R.id.tv_topbar_left);
        topBarRight = (TextView) findViewById(R.id.tv_topbar_right);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText(titleId);
        topBarLeft.setBackgroundResource(topbar_left_bg);
        topBarRight.setBackgroundResource(topbar_right_bg);
        topBarLeft.setVisibility(topbar_left_visable);
        topBarRight.setVisibility(topbar_right_visable);
        topBarLeft.setOnClickListener(this);
        topBarRight.setOnClickListener(this);
    }

    protected abstract void layoutView();

    protected AsyncHttpClient getAsyncHttpClient() {
        return asyncHttpClient;
    }

    protected interface ICallBack {
        public void run();
    }

    /**
     * mNotifier, and for codes 2 and 3 also flowFreeApk, must be non-null before any message
     * arrives. Code 1 carries progress as arg1 done out of arg2 total, code 2 reports completion,
     * and code 3 reports failure. Other codes are ignored.
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String downLoadAppName = getString(R.string.app_name);
            switch (msg.what) {
                case 1://文件下载中...
                    int arg1 = msg.arg1;
                    int arg2 = msg.arg2;
                    // The value is computed in double so the integer division does not drop to 0.
                    // For example, 512 of 2048 gives 0.25 × 100 = 25, shown as "25%". If arg2 is
                    // 0, a nonzero arg1 gives Infinity, which casts to Integer.MAX_VALUE and is
                    // clamped to 100, while 0 of 0 gives NaN, which casts to 0.
                    int rate = (int) ((arg1 * 1.0 / arg2) * 100);
                    if (rate > 100)
                        rate = 100;
                    mNotifier.notify(R.drawable.logo, downLoadAppName, String.valueOf(rate).concat("%"), arg1, arg2);

                    break;
                // The notification carries the downloaded file, and its text says the download is
                // done and a tap installs it.
                case 2:
                    mNotifier.notify(R.drawable.logo, downLoadAppName,
                            "下载完成,点击安装", flowFreeApk);
                    break;
                case 3:
                    mNotifier.notify(R.drawable.logo, downLoadAppName,
                            "下载失败", flowFreeApk);
                    break;
            }
        }
    };

    /**
     * The caller must show the returned view in mUpdateVersionDialog before either button can be
     * tapped, because both listeners dismiss that dialog first. The title is the has_new_version
     * string formatted with the version name.
     */
    public View getNewVersionView(final FlowFreeVersionInfo versionInfo) {
        View newVersionView = View.inflate(this,
                R.layout.dialog_update_version, null);
        TextView title = (TextView) newVersionView.findViewById(R.id.title);
        TextView content = (TextView) newVersionView.findViewById(R.id.content);
        TextView confirm = (TextView) newVersionView.findViewById(R.id.confirm);
        TextView cancel = (TextView) newVersionView.findViewById(R.id.cancel);
        String titleName = utils.getFormattedStr(R.string.has_new_version, new String[]{versionInfo.getVersionName()});
        title.setText(titleName);
        content.setText(versionInfo.getIllustration());
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpdateVersionDialog.dismiss();
                // On a forced upgrade, cancelling closes this screen. Otherwise the current day is
                // stored under the key "today".
                if (versionInfo.isForcedUpgradeFlag()) {
                    finish();
                } else {
                    preference.putStringAndCommit("today", FlowFreeUtil.getCurrentDay());
                }
            }
        });
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpdateVersionDialog.dismiss();
                // The download starts only when the SD card check passes and then the network
                // check passes, and each failure has its own toast. fileDownloadHelper and
                // flowFreeApk must be set, since the APK URL is saved to flowFreeApk's path.
                if (FlowFreeUtil.isEnable2Sdcard()) {
                    if (!FlowFreeUtil.isEnableNetWork(BaseActivity.this)) {
                        Toast.makeText(BaseActivity.this, "请检测网络是否打开!", Toast.LENGTH_LONG).show();
                    } else {
                        fileDownloadHelper.newDownloadFile(versionInfo.getApkUrl(), flowFreeApk.getAbsolutePath());
                    }
                } else {
                    Toast.makeText(BaseActivity.this, "请检测SD卡!", Toast.LENGTH_LONG).show();
                }
            }
        });

        return newVersionView;
    }
}
