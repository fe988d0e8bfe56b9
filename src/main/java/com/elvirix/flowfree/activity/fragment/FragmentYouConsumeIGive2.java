/*
 * A fragment screen that shows the user's bowed count, a progress bar against an exchange rate,
 * and two pager pages of video grids. It draws on a cached detail object first. A pull-to-refresh
 * calls initYouSpendISendPage, and when that call finishes the first range of videos is requested.
 * The video handler posts messages to mHandler, and execute() then rebuilds the view through
 * setUpView, which also re-caches the detail. A bound service feeds friend ask/give events into
 * showDialog. The dialogs post codes 100 and 101 back to mHandler, and these start follow-up SOAP
 * calls. The flags isLoadMore and isRefreshBowed are shared between the click handlers and the
 * response callbacks, and they decide which steps run.
 */
package com.elvirix.flowfree.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.activity.SelectFriendActivity;
import com.elvirix.flowfree.activity.VideoPlayerActivity;
import com.elvirix.flowfree.adapter.ViewPagerAdapter;
import com.elvirix.flowfree.adapter.YouConsumeIGiveVideoAdpater;
import com.elvirix.flowfree.interfaces.IYouConsumeIGiveObserver;
import com.elvirix.flowfree.network.core.AsyncSoapResponseHandler;
import com.elvirix.flowfree.parser.CommonParser;
import com.elvirix.flowfree.parser.GiveAskForCommonParser;
import com.elvirix.flowfree.parser.VideoParser;
import com.elvirix.flowfree.parser.YouConsumeDetailParser;
import com.elvirix.flowfree.po.AskForGiveInfo;
import com.elvirix.flowfree.po.BaseInfo;
import com.elvirix.flowfree.po.YouConsumeIGiveDetailInfo;
import com.elvirix.flowfree.po.YouConsumeIGiveVideoInfo;
import com.elvirix.flowfree.service.ListenerYouConsumeIGiveService;
import com.elvirix.flowfree.ui.GridViewExt;
import com.elvirix.flowfree.ui.IconViewPagerExtend;
import com.elvirix.flowfree.ui.RefreshPullDownView;
import com.elvirix.flowfree.util.DialogUtil;
import com.elvirix.flowfree.util.FlowFreeUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class FragmentYouConsumeIGive2 extends FragmentBase implements RefreshPullDownView.OnRefreshListioner, IYouConsumeIGiveObserver{

	protected static final String TAG = FragmentYouConsumeIGive2.class.getSimpleName();

	/**
	 * Message codes handled in execute(). They share mHandler's what values with the dialog codes
	 * 100 and 101, and none of them collide.
	 */
	private static final int SHOW_DETAIL = 1;
	private static final int SHOW_NEXT_GROUP = 4;

	private RefreshPullDownView mRefreshPullDownView;
	private IconViewPagerExtend mPager;
	private RadioButton mRadioLeft, mRadioRight;
	private TextView bowedCount,bowedMoneyExchangeRate,activityRule;
	private TextView askforTraffic, giveTraffic;
	private YouConsumeIGiveDetailInfo detailInfo;
	private ProgressBar progressBar;
	private LinearLayout layout;
	private Dialog loadingDialog;
	private boolean isResume;
	private ListenerYouConsumeIGiveService mService;
	private int count;
	private ImageView nextGroupVideo;
	private boolean isLoadMore;
	private ViewPager parentViewPager;
	/**
	 * Number of videos requested per group, which is then split four and four across the two pager
	 * pages.
	 */
	private static final int SIZE = 8;
	/**
	 * Offset of the next video group to request. It wraps back to 0 once it reaches
	 * videoTotalCount.
	 */
	private int startPosition = 0;
	/**
	 * Stays -1 until the total video count is known from the cache or from the detail response.
	 */
	private int videoTotalCount = -1;
	/**
	 * When true, a detail response only updates the bowed count and does not reload the videos.
	 */
	private boolean isRefreshBowed = false;

	@SuppressLint("ValidFragment")
	public FragmentYouConsumeIGive2(ViewPager pager){
		parentViewPager = pager;
	}

	/** 页面重建时系统用无参构造方法，外层 ViewPager 即 container */
	public FragmentYouConsumeIGive2() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// After the fragment is recreated through the no-argument constructor, the pager reference
		// comes from the container instead.
		if (parentViewPager == null) {
			parentViewPager = (ViewPager) container;
		}
		int layoutResId = R.layout.fragment_you_consume_i_give_2;
		// Screens 720 pixels wide or more use the other layout.
		if(getResources().getDisplayMetrics().widthPixels >= 720) {
			layoutResId = R.layout.fragment_you_consume_i_give;
		}
		View view = inflater.inflate(layoutResId, null);
		initView(view);

		detailInfo = new YouConsumeIGiveDetailInfo();
		// Showing cached data right away means the screen is filled before any network reply.
		// Without a cache the layout stays invisible until the first setUpView.
		YouConsumeIGiveDetailInfo detailInfoForCache = cacheHelper.getYouConsumeIGiveDetailInfoForCaceh();
		if(detailInfoForCache != null) {
			detailInfo = detailInfoForCache;
			videoTotalCount = detailInfo.getVideoTotalCount();
			setUpView();	
		}else{
			layout.setVisibility(View.INVISIBLE);//设置成不可见
		}
		// BIND_AUTO_CREATE creates the service if it is not running. On connection this fragment
		// registers as its observer.
		context.bindService(new Intent(getActivity().getApplicationContext(),ListenerYouConsumeIGiveService.class), mYouConsumeIGiveServiceConnection, Service.BIND_AUTO_CREATE);
		dbUtil.updateStatisticsCount("UseAndGive_Activity", 1);
		return view;
	}

	private void initView(View view) {
		mRefreshPullDownView = (RefreshPullDownView) view.findViewById(R.id.refreshPullDownView);
		mRefreshPullDownView.setRefreshListioner(this);
		layout=(LinearLayout) view.findViewById(R.id.layout);

		mPager = (IconViewPagerExtend) view.findViewById(R.id.viewpage);
		mPager.setmPager(parentViewPager);
		mPager.setOnPageChangeListener(mPagerListener);

		mRadioLeft = (RadioButton)view.findViewById(R.id.radio_left);
		mRadioRight = (RadioButton)view.findViewById(R.id.radio_right);

		bowedCount = (TextView)view.findViewById(R.id.bowedCount);
		bowedMoneyExchangeRate = (TextView)view.findViewById(R.id.bowed_money_exchange_rate);

		progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
		progressBar.setMax(100);

		nextGroupVideo = (ImageView)view.findViewById(R.id.next_group);
		nextGroupVideo.setOnClickListener(clickListener);

		activityRule = (TextView)view.findViewById(R.id.activity_rule);
		activityRule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 统计
				dbUtil.updateStatisticsCount("UseAndGive_Info_Button", 0);
				dialogUitl = DialogUtil.getInstance(context);
				dialogUitl.showActivityRuleDialog(cacheHelper.getBowedExchangeRateToCache());
			}
		});

		askforTraffic = (TextView)view.findViewById(R.id.askfor_traffic);
		giveTraffic = (TextView)view.findViewById(R.id.give_traffic);
		askforTraffic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 埋点
				dbUtil.updateStatisticsCount("UseAndGive_Ask_Button", 0);
				skipToInviteFriend("askfor");
			}
		});

		giveTraffic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 埋点
				dbUtil.updateStatisticsCount("UseAndGive_Give_Button", 0);
				// If the detail does not allow giving, a verification dialog is shown instead of
				// the friend picker.
				if(!detailInfo.isConformGive()) {
					dialogUitl = DialogUtil.getInstance(context);
					dialogUitl.showVerifyGiveDialog();
				}else {
					skipToInviteFriend("give");
				}
			}
		});
	}

	/**
	 * The action string travels as the "actiontype" extra, either "askfor" or "give".
	 */
	public void skipToInviteFriend(String action) {
		Intent intent = new Intent(context,SelectFriendActivity.class);
		intent.putExtra("actiontype", action);
		context.startActivity(intent);
	}

	/**
	 * Loads the next video group. With videoTotalCount 20 and startPosition 16, 16+8 exceeds 20,
	 * so the start becomes max(12,0)=12 and videos 12 to 19 are fetched. With only 5 videos the
	 * start becomes max(-3,0)=0.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 没有视频时不发请求，也就不显示加载框
			if(detailInfo.getVideoTotalCount() > 0) {
				isLoadMore = true;
				dialogUitl = DialogUtil.getInstance(context);
				loadingDialog = dialogUitl.createLoadingDialog();
				loadingDialog.show();
				if(startPosition + SIZE > videoTotalCount) {
					// 剩下不足一组时取最后一组，总数不足一组时从第一个起
					startPosition = Math.max(videoTotalCount - SIZE, 0);
				}
				getVideoData(startPosition);
			}

			dbUtil.updateStatisticsCount("UseAndGive_Switch_Button", 0);
		}
	};

	private AsyncSoapResponseHandler<List<YouConsumeIGiveVideoInfo>> videoResponseHandler = new AsyncSoapResponseHandler<List<YouConsumeIGiveVideoInfo>>() {
		@Override
		public void onSuccess(List<YouConsumeIGiveVideoInfo> t) {
			// Advances to the following group and wraps to 0 at the end. For example, 12+8=20,
			// which is not below 20, so the next click starts at 0.
			startPosition += SIZE;
			if(startPosition >= videoTotalCount) {
				startPosition = 0;
			}
			detailInfo.setVideoInfos(t);
			if(isLoadMore) {
				detailInfo.setVideoInfos(t);
				mHandler.sendEmptyMessage(SHOW_NEXT_GROUP);
			}
		}

		@Override
		public void onFailure(Exception e) {
			e.printStackTrace();
		}

		@Override
		public void onFinish() {
			// SHOW_DETAIL is posted whether the call succeeded or failed, so the view is always
			// redrawn from detailInfo. On a load-more SHOW_NEXT_GROUP is also posted, so setUpView
			// runs once for each message.
			mHandler.sendEmptyMessage(SHOW_DETAIL);
			if(isLoadMore) {
				isLoadMore = false;
				dialogUitl.dismissDialog(loadingDialog);
			}
		}
	};

	private AsyncSoapResponseHandler<YouConsumeIGiveDetailInfo> asyncSoapResponseHandler = new AsyncSoapResponseHandler<YouConsumeIGiveDetailInfo>() {
		@Override
		public void onSuccess(YouConsumeIGiveDetailInfo t) {
			// The maximum daily count and the exchange rate are stored whether or not this is a
			// bowed-only refresh.
			videoTotalCount = t.getVideoTotalCount();
			preference.putStringAndCommit("max_bowed_number", t.getDailyMaxBowedCount());
			cacheHelper.cacheBowedExChangeRate(t.getExchangeRate());
			// After a video has been played, only the count on screen and the cached detail
			// change, and the current video list is kept.
			if(isRefreshBowed) {
				bowedCount.setText(t.getBowedCount());
				detailInfo.setBowedCount(t.getBowedCount());
				cacheHelper.cacheYouConsumeIGiveDetailInfo(detailInfo);
			}else {
				// A full refresh replaces the whole detail. Its video list is filled in later by
				// the video call started in onFinish.
				detailInfo = t;
			}
		}

		@Override
		public void onFailure(Exception e) {
		}

		@Override
		public void onFinish() {
			// A full refresh reloads the video list from offset 0. This runs on failure too, so
			// the screen is still redrawn through the video handler.
			if(!isRefreshBowed) {
				getVideoData(0);
			}
		}
	};

	private ViewPager.SimpleOnPageChangeListener mPagerListener = new ViewPager.SimpleOnPageChangeListener() {

		// Page 0 checks the left radio button and page 1 the right one, matching the two pages
		// built by addVideoView.
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				mRadioLeft.setChecked(true);
				break;
				
			case 1:
				mRadioRight.setChecked(true);
				break;
			default:
				break;
			}
		}
	};

	public void getVideoData(int start) {
		Log.i(TAG, "start=" + start);
		// A LinkedHashMap keeps the parameters in insertion order.
		Map<String,String> map = new LinkedHashMap<String,String>();
		map.put("start",String.valueOf(start));
		map.put("size",String.valueOf(SIZE));
		VideoParser videoParser = new VideoParser(context,mHandler);
		client.call("getRangOfUserVideos",map,videoParser,videoResponseHandler, "http://203.0.113.10:28080/AppService/services/UserCenterService", context);
	}

	@Override
	protected void resume() {
		// Started here and stopped in onDestroy, alongside the binding made in onCreateView.
		context.startService(new Intent(context, ListenerYouConsumeIGiveService.class));
		isResume = true;
		// The refresh runs only when FlowFreeUtil.isRefresh reports it is due for the
		// "youconsumeigive" key.
		if(FlowFreeUtil.isRefresh(preference,"youconsumeigive")) {
			mRefreshPullDownView.autoRefresh();
		}
	}

	public void refresh() {
		getDetail2YouConsumeIGive();
	}

	public void getDetail2YouConsumeIGive() {
		Map<String,String> map = new LinkedHashMap<String, String>();
		map.put("imsi", utils.getImsi());
		YouConsumeDetailParser parser = new YouConsumeDetailParser(context, mHandler);
		client.call("initYouSpendISendPage",map,parser, asyncSoapResponseHandler,"http://203.0.113.10:28080/AppService/services/UserCenterService",context);
	}

	/**
	 * Splits the list into two grid pages at size/2. Eight videos become 0 to 3 and 4 to 7, and
	 * seven become 0 to 2 and 3 to 6. An empty list still yields two empty pages.
	 */
	public List<View> addVideoView(List<YouConsumeIGiveVideoInfo> list) {
		List<View> views = new ArrayList<View>();
		views.add(inflateGridView(getVideoInfos(list, 0, list.size() / 2)));
		views.add(inflateGridView(getVideoInfos(list, list.size() / 2, list.size())));
		return views;
	}

	/**
	 * Copies list[start, end) into a new list, so end must not exceed list.size().
	 */
	public List<YouConsumeIGiveVideoInfo> getVideoInfos(List<YouConsumeIGiveVideoInfo> list,int start,int end) {
		List<YouConsumeIGiveVideoInfo> infos = new ArrayList<YouConsumeIGiveVideoInfo>();
		for(int i = start; i < end; i++) {
			infos.add(list.get(i));
		}
		return infos;
	}

	public View inflateGridView(final List<YouConsumeIGiveVideoInfo> list) {
		View view = View.inflate(context, R.layout.imte_gridview_video, null);
		GridViewExt gridView = (GridViewExt)view.findViewById(R.id.gridViewExt);
		YouConsumeIGiveVideoAdpater videoAdapter = new YouConsumeIGiveVideoAdpater(context, list);
		gridView.setAdapter(videoAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Until the "anginprompt" preference is true, a prompt dialog comes first.
				// Afterwards, a click plays the video only when FlowFreeUtil.isCMWAP returns true.
				if(!preference.getBoolean("anginprompt", false)){
					dialogUitl = DialogUtil.getInstance(getActivity());
					dialogUitl.showPlayVideoPromptDialog(preference, list.get(position), detailInfo);
				} else {
					if(FlowFreeUtil.isCMWAP(context)) {
						skipVideoPlayer(list, position);
					}
				}
			}
		});
		// Gives the grid the inner pager, just as initView gives the inner pager the outer one.
		gridView.setmPager(mPager);
		return view;
	}

	private void skipVideoPlayer(List<YouConsumeIGiveVideoInfo> list,int position) {
		Intent intent = new Intent(context, VideoPlayerActivity.class);
		YouConsumeIGiveVideoInfo videoInfo = list.get(position);
		intent.putExtra("videoInfo", videoInfo);
		intent.putExtra("detialInfo", detailInfo);
		// Request code 100 is the one onActivityResult checks for.
		startActivityForResult(intent, 100);
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh always reloads everything, which clears any bowed-only mode left by
		// onActivityResult.
		isRefreshBowed = false;
		refresh();
	}

	private void setUpView() {
		// Ends the pull-down animation and reveals the layout, which may have been hidden in
		// onCreateView.
		mRefreshPullDownView.onRefreshComplete(FlowFreeUtil.getTime());
		layout.setVisibility(View.VISIBLE);
		List<String> exchangeRateList = detailInfo.getExchangeRate();
		bowedCount.setText(detailInfo.getBowedCount());
		
		int progress = 0;
		// With a bowed count of "150" and a first rate of "300", the progress is 150*100/300=50.
		// The rate list must hold at least two entries, because the second is shown in the text.
		if(detailInfo.getBowedCount() != null && exchangeRateList != null){
			String str = exchangeRateList.get(0) == null ? "0" : exchangeRateList.get(0);
			int rate = Integer.valueOf(str);
			// a missing rate leaves the progress at zero
			progress = rate == 0 ? 0 : Integer.valueOf(detailInfo.getBowedCount()) * 100 / rate;
			progressBar.setProgress(progress); 
			bowedMoneyExchangeRate.setText(utils.getFormattedStr(R.string.bowed_money_exchange_rate, 
					exchangeRateList.get(0),exchangeRateList.get(1)));
		}else{
			// Without a count or a rate list, the bar is set to 0 and the text uses the fixed
			// values "300" and "60".
			progressBar.setProgress(progress); 
			bowedMoneyExchangeRate.setText(utils.getFormattedStr(R.string.bowed_money_exchange_rate, 
					"300","60"));
		}
		List<YouConsumeIGiveVideoInfo> videoInfos = detailInfo.getVideoInfos();
		if(videoInfos == null) {
			videoInfos = new ArrayList<YouConsumeIGiveVideoInfo>();
		}
		List<View> views = addVideoView(videoInfos);
		ViewPagerAdapter mAdapter = new ViewPagerAdapter(views);
		mPager.setAdapter(mAdapter);
		// Every redraw stores the current detail, so the next onCreateView can show it from the
		// cache.
		cacheHelper.cacheYouConsumeIGiveDetailInfo(detailInfo);
	}

	@Override
	public void showDialog(int type, Object object) {
		AskForGiveInfo result = (AskForGiveInfo) object;
		dialogUitl = DialogUtil.getInstance(getActivity());
		String friendName = utils.getFriendName(result, cacheHelper);
		result.setFriendName(friendName);
		switch (type) {
		case 101:
			dialogUitl.showFriendMessageDialog(mHandler, result);
			break;
		case 100:
			dialogUitl.showWhetherAgreeDialog(mHandler, result);
			break;
		case 103:
			if("2".equals(result.getStatus())) {
				dialogUitl.showObtainFlowCardDialog(mHandler, result);
			}else {
				dialogUitl.showFriendMessageDialog(mHandler, result);
			}
			break;
		case 102:
			dialogUitl.showWhetherAgreeDialog(mHandler, result);
			break;
		}
		Log.i(TAG, "type的值是:" + type);
	}

	@Override
	protected void execute(Message msg) {
		switch (msg.what) {
		case SHOW_DETAIL:
			setUpView();
			break;
		case SHOW_NEXT_GROUP:
			setUpView();
			// The count field is reset only after a next-group load.
			count = 0;
			break;
		// Codes 100 and 101 are posted by the dialogs opened in showDialog.
		case 100:
			executeAgreeOrRefuseAction(msg);
			break;
		case 101:
			updateSenderReadFlg(String.valueOf(msg.obj));
			break;
		}
	}
	
	private void executeAgreeOrRefuseAction(Message msg) {
		// The dialog puts the type in arg1, the status in arg2 and the AskForGiveInfo in obj. Both
		// integers are sent as decimal strings.
		String type = String.valueOf(msg.arg1);
		String status = String.valueOf(msg.arg2);
		AskForGiveInfo askForGiveInfo = (AskForGiveInfo) msg.obj;
		Map<String,String> map = new LinkedHashMap<String, String>();
		map.put("imsi",askForGiveInfo.getReceiverImsi());
		map.put("phoneNum",askForGiveInfo.getReceiverPhoneNum());
		map.put("presentDetailId", askForGiveInfo.getId());
		map.put("status", status);
		map.put("type", type);
		map.put("message", "This parameter can be empty");
		GiveAskForCommonParser parser = new GiveAskForCommonParser(context, mHandler);
		// The handler keeps the info and status, so the reply can be shown in the matching dialog.
		ImplObtainFlowCallBack responseHandler = new ImplObtainFlowCallBack(askForGiveInfo, status);
		client.call("updateFriendReceiveFlowCard",map,parser,responseHandler,"http://203.0.113.10:28080/AppService/services/UserCenterService",context);
	}

	/**
	 * Sent when message 101 arrives. The id comes from msg.obj turned into a string.
	 */
	public void updateSenderReadFlg(String userPresentDetailId) {
		LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
		params.put("userPresentDetailId", userPresentDetailId);
		CommonParser parser = new CommonParser(context, mHandler);
		client.call("updateSenderReadFlg",params,parser,updateSenderStateResponseHandler,"http://203.0.113.10:28080/AppService/services/UserCenterService",context);
	}

	private AsyncSoapResponseHandler<Boolean> updateSenderStateResponseHandler = new AsyncSoapResponseHandler<Boolean>() {

		@Override
		public void onSuccess(Boolean t) {
		}

		@Override
		public void onFailure(Exception e) {
			e.printStackTrace();
		}
	};

	private ServiceConnection mYouConsumeIGiveServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared here, so onDestroy skips removeObserver when the service is no longer
			// connected.
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = ((ListenerYouConsumeIGiveService.ListenerYouConsumeIGiveServiceBinder)service).getService();
			mService.addObserver(FragmentYouConsumeIGive2.this);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The service is null if the binding never connected or was lost. Unbinding and stopping
		// still run in either case.
		if (mService != null) {
			mService.removeObserver(this);
		}
		context.unbindService(mYouConsumeIGiveServiceConnection);
		context.stopService(new Intent(context, ListenerYouConsumeIGiveService.class));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "我有没有执行。。。。");
		// Only a return from the player started in skipVideoPlayer with result 1000 triggers a
		// bowed-only detail refresh.
		if(requestCode == 100 && resultCode == 1000) {
			isRefreshBowed = true;
			getDetail2YouConsumeIGive();
		}
	}

	/**
	 * Response handler for the agree or refuse call. It shows a loading dialog for the length of
	 * the request and reports the result through the shared dialogUitl, which must have been
	 * assigned by one of the methods above before the call starts.
	 */
	private class ImplObtainFlowCallBack extends AsyncSoapResponseHandler<BaseInfo>{

		private AskForGiveInfo info;
		private String status;
		
		public ImplObtainFlowCallBack(AskForGiveInfo info,String status){
			this.info = info;
			this.status = status;
		}
		
		@Override
		public void onSuccess(BaseInfo result) {
			// Only status "1" shows a result dialog. Type "0" leads to the flow card dialog and
			// any other type to the friend message dialog.
			if("1".equals(status)) {
				String resultDesc = result.getResultDesc();
				info.setResultDesc(resultDesc);
				if("0".equals(info.getType())) { 
					dialogUitl.showObtainFlowCardDialog(mHandler,info);
				}else{
					dialogUitl.showFriendMessageDialog(mHandler,info);
				}
			}
		}

		@Override
		public void onFailure(Exception e) {
		}

		@Override
		public void onStart() {
			loadingDialog = dialogUitl.createLoadingDialog();
			loadingDialog.show();
		}
		
		 @Override
		public void onFinish() {
			dialogUitl.dismissDialog(loadingDialog);
		}
		 
	}
}
