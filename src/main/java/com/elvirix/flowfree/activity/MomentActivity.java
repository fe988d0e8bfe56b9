/*
 * Shows a pull-to-refresh list of recommended apps. Cached entries appear first, and a fresh list
 * is fetched when FlowFreeUtil.isRefresh allows it for the "moment" key. Each refresh sends a
 * getAppList request, and asyncSoapResponseHandler both replaces the list on screen and caches it
 * for the next start. appRmdInfos is replaced together with the adapter data, so a tapped row can
 * be looked up and passed to RecommendDetailActivity. Paging stays off, since onLoadMore does
 * nothing.
 */
package com.elvirix.flowfree.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.adapter.MomentListAdapter;
import com.elvirix.flowfree.network.core.AsyncSoapResponseHandler;
import com.elvirix.flowfree.parser.AppRmdParser;
import com.elvirix.flowfree.po.AppRmdInfo;
import com.elvirix.flowfree.ui.SimplePullDownView;
import com.elvirix.flowfree.util.FlowFreeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MomentActivity extends BaseTabActivity implements AdapterView.OnItemClickListener,
        SimplePullDownView.OnRefreshListioner {
    
    protected static final String TAG = MomentActivity.class.getSimpleName();
    private List<AppRmdInfo> appRmdInfos;
    private SimplePullDownView mSimplePullDown;
    private ListView list;
    private MomentListAdapter mAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlowFreeUtil.updateButtonBar(this, R.id.bottombar_moment);
        
        // Starts with an empty list so appRmdInfos is never null, even when nothing is cached and
        // no refresh has finished.
        appRmdInfos = new ArrayList<AppRmdInfo>();
        // initView must come before loadCacheAppData and autoRefresh, because both use
        // mSimplePullDown and list.
        initView();
        setTopBar(R.string.moment, R.drawable.topbar_setting_bg, R.drawable.topbar_setting_bg, View.GONE, View.GONE);
        loadCacheAppData();
        if(FlowFreeUtil.isRefresh(preference, "moment")) {
            mSimplePullDown.autoRefresh();
        }
        dbUtil.updateStatisticsCount("Moment_Activity", 1);
    }
    
    private void loadCacheAppData() {
        List<AppRmdInfo> appRmdList = cacheHelper.getAppListToCache();
        // A null result means nothing is cached, and the list then has no adapter until a refresh
        // succeeds.
        if(appRmdList != null) {
            setAppAdapter(appRmdList);
            // Loading more is turned off because onLoadMore does nothing.
            mSimplePullDown.setHasMore(false);
        }
    }
    
    private void setAppAdapter(List<AppRmdInfo> appRmdList) {
        // Keeps appRmdInfos pointing at the list the adapter shows, so onItemClick looks up the
        // same items the user sees.
        appRmdInfos = appRmdList;
        // The adapter is created once, and later lists go to the existing one through setData.
        if(mAdapter == null) {
            mAdapter = new MomentListAdapter(this, appRmdList);
            list.setAdapter(mAdapter);
        } else {
            mAdapter.setData(appRmdList);
        }
    }
    
    private void initView() {
        mSimplePullDown = (SimplePullDownView) findViewById(R.id.pull_down_view);
        mSimplePullDown.setRefreshListioner(this);
        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        
    }

    @Override
    protected void layoutView() {
        setContentView(R.layout.activity_moment);
    }
    
    private AsyncSoapResponseHandler<List<AppRmdInfo>> asyncSoapResponseHandler = new AsyncSoapResponseHandler<List<AppRmdInfo>>() {
        
        @Override
        public void onSuccess(List<AppRmdInfo> apps) {
            // Stops the refresh animation and stamps it with the current time before showing the
            // new list.
            mSimplePullDown.onRefreshComplete(FlowFreeUtil.getTime());
            setAppAdapter(apps);
            // Saved so that loadCacheAppData can show this list on the next start.
            cacheHelper.cacheMomentAppList(apps);
        }

        @Override
        public void onFailure(Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            // Ends the refresh with no time, and the list on screen is left unchanged.
            mSimplePullDown.onRefreshComplete();
        }
        
    };
    
    public void loadAppListData() {
        HashMap<String, Integer> params = new HashMap<String, Integer>();
        // getAppList receives a single parameter, in0, with the value 1.
        params.put("in0", 1);
        
        // The parser is built with mHandler and yields the List<AppRmdInfo> that reaches
        // asyncSoapResponseHandler.
        AppRmdParser appRmdParser = new AppRmdParser(this, mHandler);
        getAsyncHttpClient().sendRequest("getAppList", params, appRmdParser, asyncSoapResponseHandler,
                "http://203.0.113.10:28080/PhoneService/services/UserCenterService", this);
        
    }
    @Override
    public void onRefresh() {
        loadAppListData();
        // This runs right after the request is queued, not when it completes, so loading more
        // stays off the whole time.
        mSimplePullDown.setHasMore(false);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, RecommendDetailActivity.class);
        // The row id, cast to int, is the index into appRmdInfos, and the item is passed whole as
        // the "recommendInfo" extra.
        AppRmdInfo appRmdInfo = appRmdInfos.get((int) id);
        intent.putExtra("recommendInfo", appRmdInfo);
        startActivity(intent);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
