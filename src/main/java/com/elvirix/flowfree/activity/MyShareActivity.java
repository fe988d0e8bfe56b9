/*
 * Builds a summary screen of traffic allowances, Wi-Fi minutes, flow cards and a free-watch item
 * from values stored in shared preferences. For each item, setUpView checks whether a positive
 * value is stored. getView uses that flag to pick an inflater class name from one of the two
 * static maps, instantiates it by reflection and lets it inflate a row layout. The inflater then
 * calls one setUp overload on an anonymous BaseShareTraffic, which fills the row's views.
 * addClassName has to fill the maps before setUpView runs, or the lookups find no class name.
 */
package com.elvirix.flowfree.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.util.FlowFreeUtil;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class MyShareActivity extends BaseActivity {
	protected static final String TAG = MyShareActivity.class.getSimpleName();
	/**
	 * The empty item's description is 0.
	 */
	private static final String TYPE= "1";

	private LinearLayout mNormalLayout;
	private LinearLayout flowCardLayout;
	private LinearLayout binfenLayout;
	/**
	 * Both maps are static and so shared by every instance. Keys are the "value exists" flag.
	 * normalItemClasses gives normal rows, flowCardItemClasses gives flow-card rows, and both use the
	 * empty item for false.
	 */
	public static Map<Boolean, String> normalItemClasses = new HashMap<Boolean, String>();
	public static Map<Boolean, String> flowCardItemClasses = new HashMap<Boolean, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTopBar(R.string.myshare, R.drawable.back_bg, R.drawable.topbar_setting_bg, View.VISIBLE, View.INVISIBLE);
		
		addClassName();
		initView();
		setUpView();
	}

	/**
	 * Each overload matches one row layout: four views for a normal row with a progress bar, two
	 * for an empty row, and three for a flow-card row. Which one is called depends only on the
	 * inflater that getView picked.
	 */
	public interface IShareTraffic{
		void setUp(TextView mName, TextView mUsed, TextView mRemain, ProgressBar progressBar);
		void setUp(TextView mEmptyName, TextView mEmptyDesc);
		void setUp(TextView mName, TextView mExpiredTime, TextView mRemain);
	}
	
	/**
	 * Every overload is an empty default, so each anonymous subclass overrides only the rows it
	 * can produce. A call to an overload that was not overridden leaves the row's views unfilled.
	 */
	public abstract class BaseShareTraffic implements IShareTraffic{
		@Override
		public void setUp(TextView mName, TextView mUsed,
				TextView mRemain, ProgressBar progressBar) {
			
		}

		@Override
		public void setUp(TextView mEmptyName, TextView mEmptyDesc) {
			
		}

		@Override
		public void setUp(TextView mName, TextView mExpiredTime,
				TextView mRemain) {
			
		}
	}
	
	/**
	 * The remaining cell shows total minus the value under the second key, and the used cell shows
	 * the second key's value directly. Progress is the remaining share in whole percent. For
	 * example, a total of 120 and 30 under the second key give 90 remaining and progress 90 * 100
	 * / 120 = 75.
	 */
	private void setWifiData(TextView mName, TextView mUsed, TextView mRemain,
			int nameId, ProgressBar progressBar, String totalKey, String remainKey){
		mName.setText(nameId);
		mRemain.setText(getValue2Wifi(getWifiRemainValues(totalKey, remainKey)));
		mUsed.setText(getValue2Wifi(getWifiValue(remainKey)));
		int progress = getWifiRemainValues(totalKey,remainKey) * 100 / getWifiValue(totalKey);
		Drawable drawable = getProgressDrawable(progress);
    	progressBar.setProgressDrawable(drawable);
    	progressBar.setProgress(progress);
	}
	
	public void setData(TextView mName, TextView mUsed, TextView mRemain,
    		ProgressBar progressBar, int nameId, String totalKey, String remainKey) {
		mName.setText(nameId);
		mUsed.setText(getUsedSize(totalKey, remainKey));
    	mRemain.setText(getFileSize(remainKey));
    	// Progress is the remaining share of the total, cut to an integer. For example, 250
    	// remaining of 1000 gives 25, which selects progressbar_03_bg.
    	int progress = (int)(getValue(remainKey) * 100 / getValue(totalKey));
    	Drawable drawable = getProgressDrawable(progress);
    	progressBar.setProgressDrawable(drawable);
    	progressBar.setProgress(progress);
    }
	
	public void setData(TextView mEmptyName, TextView mEmptyDesc, int nameId, int descId) {
		mEmptyName.setText(nameId);
		mEmptyDesc.setText(descId);
    }
    
    /**
     * Picks a bar drawable by quarter: 75 and up, 50 to 74, 25 to 49, and anything lower,
     * negatives included, goes to progressbar_04_bg.
     */
    public Drawable getProgressDrawable(int progress) {
    	if(progress >= 75) {
    		return getResources().getDrawable(R.drawable.progressbar_01_bg);
    	}else if(progress >= 50 && progress < 75) {
    		return getResources().getDrawable(R.drawable.progressbar_02_bg);
    	}else if(progress >= 25 && progress < 50) {
    		return getResources().getDrawable(R.drawable.progressbar_03_bg);
    	}else {
    		return getResources().getDrawable(R.drawable.progressbar_04_bg);
    	}
    }
	
	private void setUpView(){
		// isExist is true only for a stored value above zero, so the normal row's progress
		// division always has a positive total here.
		View mView = getView(normalItemClasses, isExist("total_localtraffic"), new BaseShareTraffic() {
			@Override
			public void setUp(TextView mName, TextView mUsed,
					TextView mRemain, ProgressBar progressBar) {
				setData(mName, mUsed, mRemain, progressBar, R.string.basic_traffic, "total_localtraffic", "localtraffic");
			}
			
			@Override
			public void setUp(TextView mEmptyName, TextView mEmptyDesc) {
				setData(mEmptyName, mEmptyDesc, R.string.basic_traffic, R.string.no_order_basic_traffic);
			}
		});
		// Rows and divider lines are inserted at consecutive indexes 0 to 6. Each index equals the
		// layout's child count at that moment, so these calls have to stay in this order.
		mNormalLayout.addView(mView, 0);
	    mNormalLayout.addView(createDivideLine(), 1); 
	    
	    mView = getView(normalItemClasses, isExist("total_countrytraffic"), new BaseShareTraffic() {
			@Override
			public void setUp(TextView mName, TextView mUsed,
					TextView mRemain, ProgressBar progressBar) {
				setData(mName, mUsed, mRemain, progressBar, R.string.country_traffic, "total_countrytraffic", "countrytraffic");
			}
			
			@Override
			public void setUp(TextView mEmptyName, TextView mEmptyDesc) {
				setData(mEmptyName, mEmptyDesc, R.string.country_traffic, R.string.no_order_country_traffic);
			}
		});
	    mNormalLayout.addView(mView, 2); 
	    mNormalLayout.addView(createDivideLine(), 3); 
	    
	    mView = getView(normalItemClasses, isExist2Wifi("local_total_wifi"), new BaseShareTraffic() {
			@Override
			public void setUp(TextView mName, TextView mUsed,
					TextView mRemain, ProgressBar progressBar) {
				setWifiData(mName, mUsed, mRemain, R.string.wifi_time_local, progressBar, "local_total_wifi", "local_used_wifi");
			}
			
			@Override
			public void setUp(TextView mEmptyName, TextView mEmptyDesc) {
				// The empty name text is set to size 14 only for the two Wi-Fi empty rows.
				mEmptyName.setTextSize(14);
				setData(mEmptyName, mEmptyDesc, R.string.wifi_time_local, R.string.no_order_local_wifi);
			}
		});
	    mNormalLayout.addView(mView, 4);
	    mNormalLayout.addView(createDivideLine(), 5);
	    
	    mView = getView(normalItemClasses, isExist2Wifi("country_total_wifi"), new BaseShareTraffic() {
			@Override
			public void setUp(TextView mName, TextView mUsed,
					TextView mRemain, ProgressBar progressBar) {
				setWifiData(mName, mUsed, mRemain, R.string.wifi_time_country, progressBar, "country_total_wifi", "country_used_wifi");
			}
			
			@Override
			public void setUp(TextView mEmptyName, TextView mEmptyDesc) {
				mEmptyName.setTextSize(14);
				setData(mEmptyName, mEmptyDesc, R.string.wifi_time_country, R.string.no_order_country_wifi);
			}
		});
	    mNormalLayout.addView(mView, 6);
	    
	    // Flow-card rows use the three-view overload: the expiry string from preferences is
	    // reduced to a day by dateStrToDay and formatted into the validity text, and the remaining
	    // amount is shown in KB units.
	    mView = getView(flowCardItemClasses, isExist("flowcard"), new BaseShareTraffic() {
			@Override
			public void setUp(TextView mName, TextView mExpiredTime, TextView mRemain) {
				mName.setText(R.string.normal_flowcard);
				mExpiredTime.setText(utils.getFormattedStr(R.string.period_of_validity, new String[]{FlowFreeUtil.dateStrToDay(preference.getString("flowcard_expired", ""))}));
		    	mRemain.setText(FlowFreeUtil.showKBFileSize(preference.getLong("flowcard", 0)));
			}
			
			@Override
			public void setUp(TextView mEmptyName, TextView mEmptyDesc) {
				setData(mEmptyName, mEmptyDesc, R.string.normal_flowcard, R.string.no_order_normal_flowcard);
			}
		});
	    flowCardLayout.addView(mView, 0);
	    flowCardLayout.addView(createDivideLine(), 1); 
	    
	    mView = getView(flowCardItemClasses, isExist("salesflowcard"), new BaseShareTraffic() {
			@Override
			public void setUp(TextView mName, TextView mExpiredTime, TextView mRemain) {
				mName.setText(R.string.sales_flowcard);
				mExpiredTime.setText(utils.getFormattedStr(R.string.period_of_validity, new String[]{FlowFreeUtil.dateStrToDay(preference.getString("salesflowcard_expired", ""))}));
		    	mRemain.setText(FlowFreeUtil.showKBFileSize(preference.getLong("salesflowcard", 0)));
			}
			
			@Override
			public void setUp(TextView mEmptyName, TextView mEmptyDesc) {
				setData(mEmptyName, mEmptyDesc, R.string.sales_flowcard, R.string.no_order_sales_flowcard);
			}
		});
	    flowCardLayout.addView(mView, 2);
	    
	    mView = getView(normalItemClasses, isExist("total_tianyishixun"), new BaseShareTraffic() {
			@Override
			public void setUp(TextView mEmptyName, TextView mEmptyDesc) {
				// The free-watch empty row hides its name view and shows only the description.
				mEmptyName.setVisibility(View.GONE);
				setData(mEmptyName, mEmptyDesc, R.string.empty, R.string.no_order_tianyishixun_free_watch);
			}
			
			@Override
			public void setUp(TextView mName, TextView mUsed,
					TextView mRemain, ProgressBar progressBar) {
				// 这一项存的是已用量而不是剩余量：已用、剩余两格对调，进度也按剩余量算，与上面各行一致
				setData(mName, mRemain, mUsed, progressBar, R.string.tianyishixun_free_watch, "total_tianyishixun", "used_tianyishixun");
				// setData above has already set a progress, but it used the stored used amount.
				// This recomputes it as (total - used) * 100 / total and overwrites drawable and
				// progress. For example, a total of 200 with 50 used gives 75.
				int progress = (int) ((getValue("total_tianyishixun") - getValue("used_tianyishixun")) * 100 / getValue("total_tianyishixun"));
				progressBar.setProgressDrawable(getProgressDrawable(progress));
				progressBar.setProgress(progress);
			}
		});
	    binfenLayout.addView(mView, 0);
	    
	}
	
	/**
	 * A plain View whose background comes from R.drawable.topbar_line serves as a separator
	 * between rows.
	 */
	private View createDivideLine(){
		View view = new View(this);
		view.setBackgroundResource(R.drawable.topbar_line);
		return view;
	}
	
	/**
	 * 初始化View
	 */
	private void initView() {
		mNormalLayout = (LinearLayout) findViewById(R.id.normal_traffic_layout);
		binfenLayout = (LinearLayout) findViewById(R.id.binfen_layout);
		flowCardLayout = (LinearLayout) findViewById(R.id.flowcard_layout);
	}
	
	/**
	 * 视图点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_topbar_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void layoutView() {
		setContentView(R.layout.activity_myshare);
	}
	
	/**
	 * Builds an empty row directly from two string resources, without going through the inflater
	 * classes.
	 */
	public View inflateView(int nameResId, int emptyResId) {
		View view = View.inflate(this, R.layout.item_myshare_empty, null);
		TextView mName = (TextView) view.findViewById(R.id.tv_traffic_name);
		TextView mEmptyDesc = (TextView) view.findViewById(R.id.tv_empty_desc);
		mName.setText(nameResId);
		mEmptyDesc.setText(emptyResId);
		return view;
	}
	
	/**
	 * Builds a flow-card row directly; remain is formatted with showFileSize, not with the KB
	 * variant used in setUpView.
	 */
	public View inflateView(int nameResId, String expiredTime, long remain) {
		View view = View.inflate(this, R.layout.item_myshare_flowcard, null);
		TextView mRemain = (TextView) view.findViewById(R.id.tv_remain);
		TextView mExpiredTime = (TextView) view.findViewById(R.id.tv_expired_time);
		TextView mName = (TextView) view.findViewById(R.id.tv_name);
		mName.setText(nameResId);
		mExpiredTime.setText(expiredTime);
		mRemain.setText(FlowFreeUtil.showFileSize(remain));
		return view;
	}
	
    public boolean isExist(String name){
    	// Values that are missing or zero count as absent, and so do negative ones.
    	return preference.getLong(name, 0) > 0;
    }
    
    public long getValue(String name){
    	return preference.getLong(name, 0);
    }
    
    public String getFileSize(String name){
    	return FlowFreeUtil.showFileSize(getValue(name));
    }
    
    public String getUsedSize(String name1, String name2){
    	// Used is total minus remaining. For example, 1000 total and 250 remaining show 750.
    	return FlowFreeUtil.showFileSize(getValue(name1) - getValue(name2));
    }
    
    public int getWifiValue(String name){
    	return preference.getInt(name, 0);
    }
    
    public int getWifiRemainValues(String name1, String name2) {
    	return preference.getInt(name1, 0) - preference.getInt(name2, 0);
    }
    
    public String getValue2Wifi(int minutes) {
    	return utils.getFormattedStr(R.string.wifi_time_minute, new String[]{String.valueOf(minutes)});
    }
    
    public boolean isExist2Wifi(String name){
    	return preference.getInt(name) > 0;
    }
    
    public void addClassName() {
    	// The maps are static, so they are cleared and refilled on every creation rather than
    	// relying on earlier contents.
    	normalItemClasses.clear();
    	flowCardItemClasses.clear();
    	normalItemClasses.put(true, InflateNormalItem.class.getName());
    	normalItemClasses.put(false, InflateEmptyItem.class.getName());
    	flowCardItemClasses.put(true, InflateFlowCardItem.class.getName());
    	flowCardItemClasses.put(false, InflateEmptyItem.class.getName());
    }
	
	public interface IShareTrafficItem {
		 public View inflateView(IShareTraffic iShareTraffic);
	}
	
	public class InflateFlowCardItem implements IShareTrafficItem {

		@Override
		public View inflateView(IShareTraffic iShareTraffic) {
			View view = View.inflate(MyShareActivity.this, R.layout.item_myshare_flowcard, null);
			TextView mRemain = (TextView) view.findViewById(R.id.tv_remain);
			TextView mExpiredTime = (TextView) view.findViewById(R.id.tv_expired_time);
			TextView mName = (TextView) view.findViewById(R.id.tv_name);
			iShareTraffic.setUp(mName, mExpiredTime, mRemain);
			return view;
		}
	}
	
	public class InflateEmptyItem implements IShareTrafficItem {

		@Override
		public View inflateView(IShareTraffic iShareTraffic) {
			View view = View.inflate(MyShareActivity.this, R.layout.item_myshare_empty, null);
			TextView mEmptyName = (TextView) view.findViewById(R.id.tv_traffic_name);
			TextView mEmptyDesc = (TextView) view.findViewById(R.id.tv_empty_desc);
			iShareTraffic.setUp(mEmptyName, mEmptyDesc);
			return view;
		}
	}
	
	public class InflateNormalItem implements IShareTrafficItem {
		@Override
		public View inflateView(IShareTraffic iShareTraffic) {
			View mView = View.inflate(MyShareActivity.this, R.layout.item_myshare, null);
			TextView mName = (TextView) mView.findViewById(R.id.tv_name);
			TextView mUsed = (TextView) mView.findViewById(R.id.tv_used);
			TextView mRemain = (TextView) mView.findViewById(R.id.tv_remain);
			ProgressBar progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
			iShareTraffic.setUp(mName, mUsed, mRemain, progressBar);
			return mView;
		}
		
	}
	
	/**
	 * Looks up the class name for the flag and builds the instance by reflection. If that fails,
	 * the exception is printed and null is returned.
	 */
	public IShareTrafficItem createShareItem(Map<Boolean, String> classMap, Boolean isExist) {
		IShareTrafficItem item = null;
		try {
			// 通过类名生成实例对象并将其返回
			Class<?> c = Class.forName(classMap.get(isExist));
			// These inflaters are inner classes, so their public constructor takes the enclosing
			// MyShareActivity as its only parameter, and this is passed to newInstance.
			Constructor<?> constructor = c.getConstructor(MyShareActivity.class);
			item = (IShareTrafficItem) constructor.newInstance(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}
	
	public View getView(Map<Boolean, String> classMap, Boolean isExist, IShareTraffic iShareTraffic) {
		return createShareItem(classMap, isExist).inflateView(iShareTraffic);
	}
}
