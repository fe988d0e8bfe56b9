/*
 * Layout that passes false to mPager on every touch it dispatches, intercepts or handles, letting
 * that pager intercept again. Drags over this container can then scroll the pager even after an
 * inner view blocked it. setmPager must be called before any touch because mPager is not
 * null-checked.
 */
package com.elvirix.flowfree.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ImageViewContainer extends LinearLayout {

	ViewPager mPager;

	public ImageViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewContainer(Context context) {
		super(context);
	}

	public ViewPager getmPager() {
		return mPager;
	}

	public void setmPager(ViewPager mPager) {
		this.mPager = mPager;
	}

	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mPager.requestDisallowInterceptTouchEvent(false);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		mPager.requestDisallowInterceptTouchEvent(false);
		return super.onInterceptTouchEvent(ev);
	}

	public boolean onTouchEvent(MotionEvent event) {
		mPager.requestDisallowInterceptTouchEvent(false);
		return super.onTouchEvent(event);
	}
}
