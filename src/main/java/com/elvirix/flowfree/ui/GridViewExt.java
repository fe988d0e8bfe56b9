/*
 * Reports to the pull-down view whether the grid is at its top, on each press and each scroll
 * change. When mPager is set, it also asks the pager's parent not to intercept on every dispatched
 * event, so a horizontal swipe stays with mPager.
 */
package com.elvirix.flowfree.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.GridView;

/**
 * 放在 RefreshPullDownView 或 ViewPager 页面里的网格：
 * 按下和滚动时告诉下拉刷新视图网格是否在顶部；设置了 mPager 时，每个触摸阶段都让 mPager 之上的容器(外层ViewPager)
 * 不拦截，mPager 自己仍可左右翻页。两者可只设其一。
 */
public class GridViewExt extends GridView {
	private RefreshPullDownView refreshPullDown;
	private ViewPager mPager;

	public GridViewExt(Context context) {
		super(context);
	}

	public GridViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewExt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRefreshPullDownView(RefreshPullDownView refreshPullDownView) {
		this.refreshPullDown = refreshPullDownView;
	}

	public void setmPager(ViewPager mPager) {
		this.mPager = mPager;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			updateRefreshState();
		}
		if (mPager != null) {
			ViewParent parent = mPager.getParent();
			if (parent != null) {
				// The request is repeated on every event, not only the first, because the disallow
				// flag is reset by the parent between gestures.
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateRefreshState();
	}

	private void updateRefreshState() {
		if (refreshPullDown != null) {
			// An empty grid counts as at the top; otherwise the first item must be visible and its
			// top must not lie above the top padding.
			refreshPullDown.isNeedRefresh(getChildCount() == 0
					|| (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop()));
		}
	}
}
