/*
 * A SeekBar that can be locked so that touches no longer move it; setSlideOnOff sets the lock and
 * also saves it as the "canslide" preference.
 */
package com.elvirix.flowfree.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.elvirix.flowfree.FlowPreference;

public class SeekBarExt extends SeekBar{
	private FlowPreference mPreference;
	private boolean isCanSlide = true;//是否可以拖动
	private static final String TAG = SeekBarExt.class.getSimpleName();
	
	public SeekBarExt(Context context) {
		super(context);
		initOnOff(context);
	}

	public SeekBarExt(Context context, AttributeSet attrs) {
		super(context, attrs);
		initOnOff(context);
	}

	public SeekBarExt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initOnOff(context);
	}
	
	/**
	 * Gets the preference store that setSlideOnOff needs and returns the saved flag; the
	 * constructors ignore that value, so isCanSlide starts as true.
	 */
	public boolean initOnOff(Context context){
		mPreference = FlowPreference.getInstance(context);
		return  mPreference.getBoolean("canslide", true);
	}
	
	public void setSlideOnOff(boolean isCanSlide){
		this.isCanSlide = isCanSlide;
		mPreference.putBooleanAndCommit("canslide",isCanSlide);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//true是不拖，false是拖动
		Log.i(TAG,""+(isCanSlide == false));
        // When locked, the event is reported as handled without being passed to SeekBar, so the
        // thumb stays put.
        return isCanSlide?super.onTouchEvent(event):true;
	}
}
