/*
 * After inflation the container finds R.id.list and inserts a non-selectable header holding the
 * refresh bar, which has zero height and is GONE when idle, plus an optional empty view.
 * onInterceptTouchEvent takes over a downward drag only when the list is at its top and not
 * refreshing. onTouchEvent then resizes the bar through pull and moves between the STATE_
 * constants, and startRefresh and onRefreshComplete open and close the bar. Separately,
 * dispatchTouchEvent asks for more data when a finger lifts while the last row is visible.
 */
package com.elvirix.flowfree.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvirix.flowfree.R;

/**
 * 包住页面列表(R.id.list)的下拉刷新容器。列表里加一个不可选的头部：上面是刷新条(ref2)，下面是列表为空时显示的空视图。
 * 列表在顶部时下拉露出刷新条，超过刷新条高度松手即刷新；autoRefresh 直接进入刷新。
 */
public class SimplePullDownView extends LinearLayout {
	/**
	 * DONE is idle with the bar hidden, PULL shows the bar partly, RELEASE shows it fully so that
	 * lifting refreshes, and REFRESH keeps it loading until onRefreshComplete.
	 */
	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESH = 3;
	/** 手指移动距离与刷新条露出高度之比 */
	private static final int RATIO = 2;

	private ListView mList;
	private LinearLayout mHeader;
	private View mRefreshBar;
	private TextView mTitle;
	private ImageView mArrow;
	private View mProgressBar;
	private View mEmptyHeader;

	private Animation mAnimationUp;
	private Animation mAnimationDown;

	private String pulldowntorefresh;
	private String releasetorefresh;
	private String loading;
	private String update_time;
	private String mDate;

	private int mBarHeight;
	private int mTouchSlop;
	private float mDownY;
	private int mState = STATE_DONE;
	/**
	 * Stays off until setHasMore(true); only then does lifting a finger at the end of the list
	 * call onLoadMore.
	 */
	private boolean mHasMore = false;
	private OnRefreshListioner mRefreshListioner;

	public SimplePullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBarHeight = getResources().getDimensionPixelSize(R.dimen.updatebar_height);
		pulldowntorefresh = context.getText(R.string.drop_dowm).toString();
		releasetorefresh = context.getText(R.string.release_update).toString();
		loading = context.getText(R.string.doing_update).toString();
		update_time = context.getText(R.string.update_time).toString();
		mAnimationUp = AnimationUtils.loadAnimation(context, R.anim.rotate_up);
		mAnimationDown = AnimationUtils.loadAnimation(context, R.anim.rotate_down);
		Animation.AnimationListener arrowListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The arrow's final image depends on the state when the animation ends: an arrow
				// turned while in RELEASE ends pointing up, otherwise it ends pointing down.
				mArrow.setImageResource(mState == STATE_RELEASE ? R.drawable.arrow_up : R.drawable.arrow_down);
			}
		};
		mAnimationUp.setAnimationListener(arrowListener);
		mAnimationDown.setAnimationListener(arrowListener);
	}

	public interface OnRefreshListioner {
		void onRefresh();

		void onLoadMore();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mList = (ListView) findViewById(R.id.list);
		mHeader = new LinearLayout(getContext());
		mHeader.setOrientation(VERTICAL);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mRefreshBar = LayoutInflater.from(getContext()).inflate(R.layout.ref2, mHeader, false);
		mHeader.addView(mRefreshBar, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mTitle = (TextView) mRefreshBar.findViewById(R.id.ref_title);
		mArrow = (ImageView) mRefreshBar.findViewById(R.id.ref_arrow);
		mProgressBar = mRefreshBar.findViewById(R.id.ref_progressBar);
		mArrow.setImageResource(R.drawable.arrow_down);
		mTitle.setText(pulldowntorefresh);
		setBarHeight(0);
		// 头部须在 setAdapter 之前加入；页面拿到数据前列表没有适配器时头部不显示，所以先放一个空适配器
		mList.addHeaderView(mHeader, null, false);
		// The placeholder is installed only when the layout left the list without an adapter; a
		// later setAdapter from the page replaces it, and the header stays.
		if (mList.getAdapter() == null) {
			mList.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1));
		}
	}

	public void setRefreshListioner(OnRefreshListioner refreshListioner) {
		mRefreshListioner = refreshListioner;
	}

	/** 列表为空(没有适配器或没有条目)时在刷新条下方显示的视图 */
	public void setEmptyHeaderView(View emptyHeaderView) {
		if (mEmptyHeader != null) {
			mHeader.removeView(mEmptyHeader);
		}
		mEmptyHeader = emptyHeaderView;
		mHeader.addView(mEmptyHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		updateEmptyHeader();
	}

	public void setHasMore(boolean hasMore) {
		mHasMore = hasMore;
	}

	/** 显示刷新条并开始刷新，onRefresh 在之后的主线程消息里调用 */
	public void autoRefresh() {
		startRefresh();
	}

	public void onRefreshComplete() {
		onRefreshComplete(mDate);
	}

	/** 收起刷新条，date 作为下次提示里的更新时间 */
	public void onRefreshComplete(String date) {
		mDate = date;
		mState = STATE_DONE;
		mArrow.clearAnimation();
		mArrow.setImageResource(R.drawable.arrow_down);
		mArrow.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		mTitle.setText(pulldowntorefresh + getDateText());
		setBarHeight(0);
	}

	private void startRefresh() {
		mState = STATE_REFRESH;
		mArrow.clearAnimation();
		mArrow.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		mTitle.setText(loading + getDateText());
		setBarHeight(mBarHeight);
		// Posting lets the bar and loading text be set up first. The listener is read when the
		// message runs, so one set in the meantime is still called.
		post(new Runnable() {

			@Override
			public void run() {
				if (mRefreshListioner != null) {
					mRefreshListioner.onRefresh();
				}
			}
		});
	}

	private String getDateText() {
		return mDate == null ? "" : update_time + mDate;
	}

	private void setBarHeight(int height) {
		LayoutParams lp = (LayoutParams) mRefreshBar.getLayoutParams();
		lp.height = height;
		mRefreshBar.setLayoutParams(lp);
		mRefreshBar.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
	}

	/** 拉动中：露出 height 高的刷新条，超过整条高度时提示松手刷新 */
	private void pull(int height) {
		// A pull of exactly mBarHeight already counts as RELEASE. Text and arrow change only on a
		// state change, so repeated moves within one state only resize the bar.
		int state = height >= mBarHeight ? STATE_RELEASE : STATE_PULL;
		if (state != mState) {
			mArrow.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			if (state == STATE_RELEASE) {
				mTitle.setText(releasetorefresh + getDateText());
				mArrow.startAnimation(mAnimationDown);
			} else {
				mTitle.setText(pulldowntorefresh + getDateText());
				if (mState == STATE_RELEASE) {
					mArrow.startAnimation(mAnimationUp);
				}
			}
			mState = state;
		}
		setBarHeight(height);
	}

	private boolean isListOnTop() {
		if (mList.getChildCount() == 0) {
			return true;
		}
		// Position 0 is the header row itself, so at the top means the header's top is at or below
		// the list's top padding.
		return mList.getFirstVisiblePosition() == 0 && mList.getChildAt(0).getTop() >= mList.getPaddingTop();
	}

	private void updateEmptyHeader() {
		if (mEmptyHeader == null) {
			return;
		}
		ListAdapter adapter = mList.getAdapter();
		// Once a header exists, getAdapter returns the header wrapper, whose count includes the
		// header. The page's own adapter is unwrapped first, or the count would never be zero.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		int visibility = adapter == null || adapter.getCount() == 0 ? View.VISIBLE : View.GONE;
		if (mEmptyHeader.getVisibility() != visibility) {
			mEmptyHeader.setVisibility(visibility);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 页面换适配器或 notifyDataSetChanged 后列表会请求重新布局，借此跟上列表是否为空
		updateEmptyHeader();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Fires on every lift while the last row is visible, including repeated taps on a short
		// list. The listener therefore gets onLoadMore once per gesture until setHasMore(false).
		if (ev.getAction() == MotionEvent.ACTION_UP && mHasMore && mRefreshListioner != null
				&& mList.getLastVisiblePosition() == mList.getCount() - 1) {
			mRefreshListioner.onLoadMore();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// mDownY is reset at interception so the bar grows from this point instead of jumping
			// by the touch slop.
			if (mState != STATE_REFRESH && ev.getY() - mDownY > mTouchSlop && isListOnTop()) {
				mDownY = ev.getY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mState != STATE_REFRESH) {
				// The bar shows half the drag: a 300 px drag gives a 150 px bar, which is RELEASE
				// if the bar height is 120 px. A drag back above the start point is clamped to 0.
				pull(Math.max(0, (int) (ev.getY() - mDownY) / RATIO));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel is treated like a lift, so a cancelled drag past the bar height still
			// refreshes. In PULL the bar is hidden without refreshing, and in REFRESH it stays
			// shown until onRefreshComplete.
			if (mState == STATE_RELEASE) {
				startRefresh();
			} else if (mState == STATE_PULL) {
				mState = STATE_DONE;
				setBarHeight(0);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
