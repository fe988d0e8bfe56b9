/*
 * Shows and hides two floating traffic-warning overlays, one daily and one monthly, through a
 * WindowManager cached from the first context passed in. Each view is held in a static field:
 * create builds it if absent and adds it centred on screen, and remove takes it off the screen and
 * clears the field. The isShow methods report whether a field is set, so create and remove calls
 * must stay paired to keep that answer true. Both windows share one LayoutParams object, rebuilt
 * whenever the requested size changes.
 */
package com.elvirix.flowfree.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.elvirix.flowfree.ui.DayTrafficWarnView;
import com.elvirix.flowfree.ui.MonthTrafficWarnView;

/**
 * @description 流量警告窗体管理
 */
public class FlowFreeWindowManager {

	/**
	 * 大悬浮窗口的参数
	 */
	private static WindowManager.LayoutParams mBigWindowParams;

	/**
	 * 用于控制在屏幕上添加或移除悬浮窗口
	 */
	private static WindowManager mWindowManager;

	private static DayTrafficWarnView dayTrafficWindow;
	private static MonthTrafficWarnView monthTrafficWindow;

	/**
	 * Centres the window by setting its top-left corner: a 1080 px wide screen and a 756 px window
	 * give x = 540 - 378 = 162. Cached params are reused only when width and height match, so
	 * switching between the day (42% height) and month (40% height) sizes rebuilds them.
	 */
	private static void createBigWindow(Context context,LinearLayout window,int width,int height) {
		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		if (mBigWindowParams == null || mBigWindowParams.width != width || mBigWindowParams.height != height) {
			mBigWindowParams = new WindowManager.LayoutParams();
			mBigWindowParams.x = screenWidth / 2 - width / 2;
			mBigWindowParams.y = screenHeight / 2 - height / 2;
			mBigWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			mBigWindowParams.format = PixelFormat.RGBA_8888;
			mBigWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
			mBigWindowParams.width = width;
			mBigWindowParams.height = height;
		}
		windowManager.addView(window, mBigWindowParams);
	}
	
	public static void createDayTrafficWindow(Context context) {
		if (dayTrafficWindow == null) {
			dayTrafficWindow = new DayTrafficWarnView(context);
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// The day window takes 70% of the screen width and 42% of the height.
		createBigWindow(context,dayTrafficWindow,(int)(width*0.7),(int)(height*0.42));
	}
	
	public static void createMonthTrafficWindow(Context context) {
		if (monthTrafficWindow == null) {
			monthTrafficWindow = new MonthTrafficWarnView(context);
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		createBigWindow(context,monthTrafficWindow,(int)(width*0.7),(int)(height*0.4));
	}

	public static void removeMonthTrafficWindow(Context context) {
		if (monthTrafficWindow != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(monthTrafficWindow);
			// Clearing the field lets the next create build a fresh view and makes
			// isShow2MonthTrafficWindow return false.
			monthTrafficWindow = null;
		}
	}
	
	public static void removeDayTrafficWindow(Context context) {
		if (dayTrafficWindow != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(dayTrafficWindow);
			dayTrafficWindow = null;
		}
	}
	
	public static boolean isShow2MonthTrafficWindow(){
		return monthTrafficWindow != null? true:false;
	}

	public static boolean isShow2DayTrafficWindow(){
		return dayTrafficWindow != null? true:false;
	}
	
	/**
	 * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
	 * 
	 * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
	 */
	private static WindowManager getWindowManager(Context context) {
		// The first context that asks is the one whose WINDOW_SERVICE is kept for all later add
		// and remove calls.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}
}
