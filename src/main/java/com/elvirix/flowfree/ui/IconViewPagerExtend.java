/*
 * ViewPager meant to sit inside another pager, mPager. On every touch it dispatches, intercepts or
 * handles, it asks mPager and that pager's parents not to intercept. Drags then scroll this inner
 * pager rather than the outer one. setmPager must be called before the first touch, since mPager
 * is used without a null check.
 */
package com.elvirix.flowfree.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class IconViewPagerExtend extends ViewPager {
	ViewPager mPager;

	public ViewPager getmPager() {
		return mPager;
	}

	public void setmPager(ViewPager mPager) {
		this.mPager = mPager;
	}

	public IconViewPagerExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IconViewPagerExtend(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mPager.requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		mPager.requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mPager.requestDisallowInterceptTouchEvent(true);
		return super.onTouchEvent(event);
	}
}
