/*
 * The list reports whether it is at its top to the pull-down view when a press starts and after
 * every scroll change, so the stored state follows the list as it moves.
 */
package com.elvirix.flowfree.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 放在 RefreshPullDownView 里的列表：按下和滚动时告诉下拉刷新视图列表是否在顶部，只有在顶部时才允许下拉刷新。
 */
public class ListViewExt extends ListView {
	private RefreshPullDownView refreshPullDown;

	public ListViewExt(Context context) {
		super(context);
	}

	public ListViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewExt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRefreshPullDownView(RefreshPullDownView refreshPullDownView) {
		this.refreshPullDown = refreshPullDownView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			updateRefreshState();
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
			// With no children the list counts as at the top; a first item that is partly
			// scrolled, with its top above the padding, does not.
			refreshPullDown.isNeedRefresh(getChildCount() == 0
					|| (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop()));
		}
	}
}
