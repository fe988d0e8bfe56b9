/*
 * Base for two-page screens. onCreate hides the title, gathers shared helpers and calls
 * layoutView, after which initView ties a ViewPager to a left and a right radio button. Tapping a
 * button moves the pager to page 0 or 1, and mPagerListener, once attached to the pager, checks
 * the matching button when the page changes by swiping, so the two stay in step.
 * getFragmentByPosition looks up a page's fragment by tag, and setTopBar sends top bar clicks to
 * the subclass's onClick.
 */
package com.elvirix.flowfree.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.R;
import com.elvirix.flowfree.network.core.AsyncHttpClient;
import com.elvirix.flowfree.util.CacheHelper;
import com.elvirix.flowfree.util.Utils;
import com.elvirix.flowfreetraffic.DBUtil;

public abstract class BaseFragmentActivity extends FragmentActivity implements
        OnClickListener {
    protected ViewPager mPager;
    protected FragmentPagerAdapter mAdapter;
    protected RadioButton mRadioLeft;
    protected RadioButton mRadioRight;
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    protected TextView topBarLeft;
    protected TextView topBarRight;
    protected ImageView btnBack;
    protected TextView mTitle;
    protected Utils utils;
    protected FlowPreference preference;
    protected CacheHelper cacheHelper;
    protected DBUtil dbUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        utils = Utils.getInstance(this);
        preference = FlowPreference.getInstance(this);
        cacheHelper = CacheHelper.getInstance(this);
        dbUtil = DBUtil.getInstance().setContext(this);
        // Runs after the helpers are set, so the subclass's layout code can use them.
        layoutView();
    }

    /**
     * Call after layoutView, with a layout that holds pager, rbt_left, rbt_right and btn_back.
     * btnBack is only looked up here and gets no listener. mPagerListener is not registered here,
     * so it has no effect until it is added to mPager.
     */
    protected void initView() {
        mPager = (ViewPager) findViewById(R.id.pager);
        mRadioLeft = (RadioButton) findViewById(R.id.rbt_left);
        mRadioRight = (RadioButton) findViewById(R.id.rbt_right);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        mRadioLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(0);
            }
        });
        mRadioRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(1);
            }
        });
    }

    protected SimpleOnPageChangeListener mPagerListener = new SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {

            // Only pages 0 and 1 have buttons, and any other position leaves the radio state
            // unchanged.
            switch (position) {
                case 0:

                    mRadioLeft.setChecked(true);
                    break;
                case 1:
                    mRadioRight.setChecked(true);
                    break;
            }
        }
    };

    /**
     * FragmentPagerAdapter tags the fragments it adds as "android:switcher:<pager id>:<position>",
     * so page 1 of a pager with id 42 is found under "android:switcher:42:1". The result is null
     * if that page has not been created yet.
     */
    protected Fragment getFragmentByPosition(int position) {
        return getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + mPager.getId() + ":" + position);
    }

    protected abstract void layoutView();

    /**
     * Same contract as BaseActivity.setTopBar: call it after layoutView, and both side buttons
     * report to this activity's onClick.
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

    protected AsyncHttpClient getAsyncHttpClient() {
        return asyncHttpClient;
    }

    /**
     * Created while the activity is being constructed, so it uses that thread's looper, which
     * makes posted work run there.
     */
    protected Handler mHandler = new Handler();
}
