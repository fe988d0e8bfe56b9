/*
 * Shows exactly one row, built from a single YouConsumeIGiveDetailInfo. getView inflates the row
 * through initView on first use and reuses its ViewHolder afterwards. It writes the bowed count
 * and a formatted exchange-rate line, then wires the embedded IconViewPagerExtend to the outer
 * ViewPager and the supplied ViewPagerAdapter. A PagerListener keeps the two radio buttons in step
 * with the selected page. setData swaps the detail object and asks the list to redraw.
 */
package com.elvirix.flowfree.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.po.YouConsumeIGiveDetailInfo;
import com.elvirix.flowfree.ui.IconViewPagerExtend;
import com.elvirix.flowfree.util.Utils;

import java.util.LinkedList;
import java.util.List;

/**
 * 我施你受Adapter
 * 
 */
public class YouConsumeIGiveAdapter extends BaseAdapter {

	private Activity context;
	private YouConsumeIGiveDetailInfo detailInfo;
	private LayoutInflater inflater;
	private ViewPagerAdapter viewPagerAdapter;
	private ViewPager parentPager;
	private Utils utils;
	private List<View> viewList;

	public YouConsumeIGiveAdapter(Activity context, YouConsumeIGiveDetailInfo youConsumeIGiveDetailInfo,
			ViewPager viewPager, ViewPagerAdapter viewpageradapter) {
		this.context = context;
		this.parentPager = viewPager;
		// The inflater is fetched once here and used by initView for every new row.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.detailInfo = youConsumeIGiveDetailInfo;
		utils = Utils.getInstance(context);
		this.viewPagerAdapter = viewpageradapter;
	}

	@Override
	public int getCount() {
		// The count is fixed at one, whatever detailInfo holds.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// The position is ignored; the single detail object is the only item.
		return detailInfo;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = initView(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.bowedCount.setText(String.valueOf(detailInfo.getBowedCount()));

		List<String> exchangeRate = detailInfo.getExchangeRate();
		// With a null list or fewer than two entries, a fresh two-entry list of fallback values
		// replaces it, so get(0) and get(1) below cannot go out of range; the detail object's own
		// list is not modified.
		if (exchangeRate == null || exchangeRate.size() < 2) {
			exchangeRate = new LinkedList<String>();
			exchangeRate.add("300");
			exchangeRate.add("60");
		}
		// The two rate values fill the bowed_money_exchange_rate string in order, through
		// Utils.getFormattedStr.
		holder.bowed_money_exchange_rate.setText(utils.getFormattedStr(R.string.bowed_money_exchange_rate,
				new String[] { exchangeRate.get(0), exchangeRate.get(1) }));
		// The pager, its adapter and a new PagerListener are set on every call, including for
		// recycled views, so the listener always refers to the holder of the view being returned.
		holder.viewpage.setmPager(parentPager);
		holder.viewpage.setAdapter(viewPagerAdapter);
		holder.viewpage.setOnPageChangeListener(new PagerListener(holder));
		return convertView;
	}

	// holder the View
	private View initView(ViewHolder holder) {
		View convertView;
		// Inflated with a null parent, then tagged with the holder so later getView calls can
		// recover its child views.
		convertView = inflater.inflate(R.layout.item_you_consume_i_give, null);
		holder.bowedCount = (TextView) convertView
				.findViewById(R.id.bowedCount);
		holder.bowed_money_exchange_rate = (TextView) convertView
				.findViewById(R.id.bowed_money_exchange_rate);
		holder.give_traffic = (TextView) convertView
				.findViewById(R.id.give_traffic);
		holder.askfor_traffic = (TextView) convertView
				.findViewById(R.id.askfor_traffic);
		holder.activity_rule = (TextView) convertView
				.findViewById(R.id.activity_rule);
		holder.radio_left = (RadioButton) convertView
				.findViewById(R.id.radio_left);
		holder.radio_right = (RadioButton) convertView
				.findViewById(R.id.radio_right);
		holder.viewpage = (IconViewPagerExtend) convertView
				.findViewById(R.id.viewpage);
		holder.next_group = (ImageView) convertView
				.findViewById(R.id.iv_next_group);
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Maps page selection onto the radio pair: page 0 checks radio_left and page 1 checks
	 * radio_right.
	 */
	private class PagerListener extends ViewPager.SimpleOnPageChangeListener {

		private ViewHolder holder;

		public PagerListener(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onPageSelected(int position) {
			// Any position other than 0 or 1 leaves both radio buttons unchanged.
			switch (position) {
			case 0:
				holder.radio_left.setChecked(true);
				break;
			case 1:
				holder.radio_right.setChecked(true);
				break;
			}
		}
	}

	static class ViewHolder {
		TextView bowedCount;
		TextView bowed_money_exchange_rate;
		TextView give_traffic;
		TextView askfor_traffic;
		TextView activity_rule;
		RadioButton radio_left;
		RadioButton radio_right;
		IconViewPagerExtend viewpage;
		ImageView next_group;
	}

	/**
	 * Replacing the detail object and notifying makes getView rerun, which rereads the bowed count
	 * and exchange rate from the new object.
	 */
	public void setData(YouConsumeIGiveDetailInfo detailInfo) {
		this.detailInfo = detailInfo;
		notifyDataSetChanged();
	}
	
	private Handler mHandler = new Handler() {

		// Any message, whatever its what code, leads to notifyDataSetChanged on mAdapter.
		public void handleMessage(Message msg) {
			mAdapter.notifyDataSetChanged();
		};
	};
	/**
	 * This field is separate from viewPagerAdapter, which is the adapter getView attaches to the
	 * pager.
	 */
	private ViewPagerAdapter mAdapter;
}
