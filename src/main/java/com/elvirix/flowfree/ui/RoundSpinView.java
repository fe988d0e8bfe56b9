/*
 * Draws a circular data-usage dial: a grey ring, a blue arc that grows until it reaches the top,
 * remaining and used traffic text in the centre, and a drag point on the ring that sets the
 * warning percentage. dispatchTouchEvent moves the drag point by turning the touch position into a
 * screen angle, and then into a percent counted clockwise from the top. On lift it saves the
 * percent under "warn_percent" and may broadcast a change. setRoundSpinView does the reverse,
 * placing the point from the stored percent, and starts a thread that grows the arc.
 * setRefreshPullDownView must be called before any move or lift event arrives, since both call
 * into it.
 */
package com.elvirix.flowfree.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.R;
import com.elvirix.flowfree.activity.MyShareActivity;
import com.elvirix.flowfree.util.FlowFreeUtil;

public class RoundSpinView extends View implements Runnable{
	private static final String TAG = RoundSpinView.class.getSimpleName();
	// 顶部标题，上面的数字流量，下面的数字流量（已用流量）文字设置大小
	private static int txtMinSize;
	private static int txtMidSize;
	private static int txtMaxSize;

	// 上下左右的偏移位置，用于获取文字的坐标
	private static int top;
	/**
	 * Degrees by which the prompt bubble is placed ahead of or behind the drag point along the
	 * ring, so that it does not cover the point.
	 */
	private static final int OFFSETANGLE = 20;
	private int screenWidth;
	private Ring round;
	private Ring tipping;// 拖动点
	private Ring prompt;// 点击弹出的图片
	private RectF rectF;
	private Paint mPaint;// 大圆本身
	private Paint mBgPaint;// bg圆颜色
	private Paint mRoundPaint;// 环
	private Paint topPaint;
	private Paint midPaint;
	private Paint bottomPaint;
	private Paint promptPaint;
	private String txtRemainTraffic = "0M";
	private String txtUsedTraffic = "0M";
	/**
	 * Sweep of the blue arc in degrees; setRoundSpinView resets it to 0 and run() raises it in
	 * steps of 5.
	 */
	private int roateAngle;
	/**
	 * Uptime at the last ACTION_DOWN and ACTION_MOVE; the gap between them decides whether a move
	 * counts as a drag.
	 */
	private long beginTime, endTime;
	private float lastTippingAngle = 234;// 拖动之前的警告的角度
	private boolean isShowPrompt = false;
	private static final int CORRECTINGQUADRANTANGLE = 90;// 校正3，4象限由于Math.ascos只能返回180的校正角度
	private static final int PAINTWIDTH = 4;// 画笔大小
	private static final String COLOR = "#59CEFF";
	private static final String BGCOLOR = "#545A65";
	private static final String FONTCOLOR = "#FFFFFF";
	private int warnPercent;// 警告流量百分比
	private FlowPreference preference;
	private RefreshPullDownView refreshPullDown;
	

	/**
	 * Geometry of one drawn element: radius and centre are used for the main ring, and angle plus
	 * x,y for the drag point and prompt bubble. Angles are in degrees, 0 at the right and
	 * increasing clockwise on screen.
	 */
	class Ring {
		float radius;
		float centerX;
		float centerY;
		float x; // 绘制位置x
		float y;// 绘制位置y
		float angle;
		Bitmap bitmap;
	}

	public RoundSpinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		initPaint();
	}

	/**
	 * 计算拖动点的位置及弹出点的位置
	 * 
	 * @param x
	 * @param y
	 */
	private void calcuteCurrentAngle(float x, float y) {
		// acos only returns 0 to 180 degrees, so a touch above the centre is negated, which gives
		// -180 to 180. For example, a touch straight above the centre gives acos(0) = 90, negated
		// to -90, while a touch straight to the left gives 180.
		float rr = (float) Math
				.sqrt(((x - round.centerX) * (x - round.centerX))
						+ (y - round.centerY) * (y - round.centerY));
		int current = (int) (Math.acos(((x - round.centerX) / rr)) * 180 / Math.PI); // 得到overnext当前的角度。
		if (y < round.centerY) {
			current = -current;
		}

		tipping.angle = (float) current;
		if (x < round.centerX) {
			// 当overnext在左侧时，让提示框的角度增加OFFSETANGLE度
			prompt.angle = current + OFFSETANGLE;
		} else {
			// 当overnext在右侧时，让提示框的角度减少OFFSETANGLE度
			prompt.angle = current - OFFSETANGLE;
		}
		Log.d("RoundSpinView", "x:" + x + ",y:" + y + ",degree:" + current);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 当前的时间
			beginTime = SystemClock.uptimeMillis();
			float actionDownx = event.getX();
			float actionDowny = event.getY();
			// 获取overnext当前x,y轴的位置的半径，用于获取
			float currentdownR = (float) Math.sqrt(((actionDownx - round.centerX) * (actionDownx - round.centerX))
					+ (actionDowny - round.centerY) * (actionDowny - round.centerY));
	       
				// A press closer to the centre than the ring radius minus 90 px opens
				// MyShareActivity; CORRECTINGQUADRANTANGLE serves here as that pixel margin.
				if (currentdownR  < round.radius - CORRECTINGQUADRANTANGLE) {
				// 外发指定跳转到流量分享界面
					Intent intent = new Intent( getContext(), MyShareActivity.class); 
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getContext().startActivity(intent);
				}
			break;
		case MotionEvent.ACTION_MOVE:
			endTime = SystemClock.uptimeMillis();
			float x = event.getX();
			float y = event.getY();

			// 获取overnext当前x,y轴的位置的半径
			float currentR = (float) Math.sqrt(((x - round.centerX) * (x - round.centerX))
					+ (y - round.centerY) * (y - round.centerY));

			// 当按下事件与鬼事件的时间大于800毫秒时则表示为拖动的事件。
			if (endTime - beginTime >= 800) {
				// A move only drags the point once 800 ms have passed since the press; earlier
				// moves change nothing.
				isShowPrompt = true;
				// 当当前的overnext在圆环内侧或者在圆环外侧一定的位置后让下拉不执行
				if (currentR > round.radius + 30 || currentR < round.radius - 30) {
					refreshPullDown.isNeedRefresh(true);
				} else {
					refreshPullDown.isNeedRefresh(false);
					// 当满足条件时让overnext覆盖super的事件。使其不下拉
					calcuteCurrentAngle(x, y);
					calcCoordinate();
					caclWarnPercent();
					invalidate();
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			isShowPrompt = false;
			// The bubble flag is cleared on every lift, but the view only redraws after the delay
			// in invalidateUI.
			refreshPullDown.isNeedRefresh(true);
			//计算警告百分比
			float percentangle = caclWarnPercent();
			//保存计算好的百分比
			preference.putIntAndCommit("warn_percent", warnPercent);

			// The broadcast is sent only when the shifted angle differs from the one recorded at
			// the previous lift.
			if (lastTippingAngle != percentangle) {
				lastTippingAngle = percentangle;
				getContext().sendBroadcast(new Intent("warn_percent_has_changed"));
			}
			invalidateUI();
			break;
		}
		// Every event is consumed and super.dispatchTouchEvent is not called, so this view's own
		// dispatch never reaches onTouchEvent below.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	private void invalidateUI() {
		// The redraw comes 1.5 s later, so the percent bubble stays on screen for that long after
		// the finger lifts.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				postInvalidate();
			}
		}, 1500);
	}

	/**
	 * 计算拖动点所在的百分比,由于java math的acos方法只能返回180度以内的角度，对于
	 * 3,4象限需要额外校正CORRECTINGQUADRANTANGLE
	 * 
	 * @return
	 */
	private float caclWarnPercent() {

		// Shifting by 90 moves 0 to the top. A point above the centre (-90) gives 0%, right (0)
		// gives 25%, below (90) gives 50%, and left (180) gives 270, or 75%. The initial 234
		// becomes 324, which is 90%.
		float tippingAngle = tipping.angle;
		 
		//取模后加上90度，使起点位于正上方
		tippingAngle = tippingAngle % 360+90;
	     
		//先把负数转换为正数
		if (tippingAngle <0) {
			tippingAngle += 360;
		}
		
		Log.i(TAG,"tippingAngle="+tippingAngle);
		//除360取百分比
		warnPercent = (int) ((tippingAngle / 360) * 100);
		return tippingAngle;
	}

	/** 初始化 */
	private void init() {
		preference = FlowPreference.getInstance(getContext());

		// 屏幕宽度
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		warnPercent = preference.getInt("warn_percent", 90);
		// This order is required: initPrompt reads round.radius, and both calcCoordinate and rectF
		// need all three elements.
		initRound();
		initPrompt();
		initTipping();
		calcCoordinate();
		// Bounds of the ring's circle, which onDraw uses to draw the arc.
		rectF = new RectF(round.centerX - round.radius,
				round.centerY - round.radius, round.centerX + round.radius,
				round.centerY + round.radius);

	}

	/** 初始化大圆 */
	private void initRound() {
		round = new Ring();
		// screenWidth / 2 is integer division done first; on a 1080 px screen the radius is 540 ×
		// 0.71 = 383.4 px.
		round.radius = screenWidth / 2 * 0.71f;

		round.centerX = screenWidth / 2;
		// The top of the ring ends up at the roundspin_margin_top dimension below the view's top.
		round.centerY = round.radius
				+ getResources().getDimensionPixelSize(
						R.dimen.roundspin_margin_top);
	}

	/** 初始化拖动球 */
	private void initTipping() {
		tipping = new Ring();
		tipping.angle = 234;// 初始值
		tipping.bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.tipping_point);
	}

	/** 初始化弹出框 */
	private void initPrompt() {
		prompt = new Ring();
		prompt.angle = 254;// 初始值，并没有重大意义
		prompt.bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.slide_bg);
		// The bubble is placed half its width beyond the ring, so it sits outside the ring.
		prompt.radius = round.radius + prompt.bitmap.getWidth() / 2;
	}

	/** 计算弹出框与拖动球的位置坐标 */
	private void calcCoordinate() {
		// Converts polar to screen coordinates; because y points down, angle 90 lands below the
		// centre and -90 above it.
		tipping.x = round.centerX
				+ (float) (round.radius * Math.cos(tipping.angle * Math.PI
						/ 180));
		tipping.y = round.centerY
				+ (float) (round.radius * Math.sin(tipping.angle * Math.PI
						/ 180));

		prompt.x = (float) (round.centerX + prompt.radius
				* Math.cos(prompt.angle * Math.PI / 180));
		prompt.y = (float) (round.centerY + prompt.radius
				* Math.sin(prompt.angle * Math.PI / 180));
	}

	/** 初始化画笔 */
	private void initPaint() {
		mRoundPaint = new Paint();
		topPaint = new Paint();
		midPaint = new Paint();
		bottomPaint = new Paint();
		promptPaint = new Paint();
		mPaint = new Paint();
		mBgPaint = new Paint();

		mPaint.setColor(Color.parseColor("#3C414C"));
		mPaint.setStyle(Paint.Style.FILL);

		setPaint(mRoundPaint, PAINTWIDTH, COLOR);
		setPaint(mBgPaint, PAINTWIDTH, BGCOLOR);
		setPaint(topPaint, FlowFreeUtil.dip2px(getContext(),30), Color.WHITE);
		setPaint(midPaint, FlowFreeUtil.dip2px(getContext(),40), Color.WHITE);
		setPaint(bottomPaint, FlowFreeUtil.dip2px(getContext(),20), Color.WHITE);
		// Unlike the other text paints, this size is in raw pixels and is not converted from dip.
		setPaint(promptPaint, 25, Color.parseColor(COLOR));
	}

	/**
	 * 设置圆环画笔，某些属性通用
	 * 
	 * @param paint
	 * @param paintwidth
	 *            画笔大小
	 * @param color
	 *            画笔颜色
	 */
	private void setPaint(Paint paint, int paintwidth, String color) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(paintwidth);
		paint.setColor(Color.parseColor(color));
	}

	/**
	 * Overload for text paints: it sets only size, colour and anti-aliasing, leaving the style at
	 * its default.
	 */
	private void setPaint(Paint paint, int txtSize, int color) {
		paint.setTextSize(txtSize);
		paint.setColor(color);
		paint.setAntiAlias(true);
	}

	/**
	 * 设置百分比文字
	 * @param angle
	 * @param remaintraffic
	 * @param usedtraffic
	 */
	public void setRoundSpinView(float angle, String remaintraffic,
			String usedtraffic) {
		// 上面文字
		round.angle = angle;
		txtRemainTraffic = remaintraffic;
		txtUsedTraffic = usedtraffic;
		float currentdeg = preference.getInt("warn_percent", 90) / 100f ;
		// Inverse of caclWarnPercent: 90% gives 360 × 0.9 − 90 = 234. Rounded up, so that
		// caclWarnPercent's truncation gives the same percent back (33% is 28.8, kept as 29).
		tipping.angle = (int)Math.ceil((360 * currentdeg )-CORRECTINGQUADRANTANGLE);
		// At 90% with angle > 180 the bubble angle is 324 - 90 + 20 = 254, the same as
		// initPrompt's value. Otherwise 90 is added instead, giving 434, which points the same way
		// as 74.
		if (angle >180) {
			prompt.angle = (int)((360 * currentdeg )-CORRECTINGQUADRANTANGLE+OFFSETANGLE);
		}else {
			prompt.angle = (int)((360 * currentdeg )+CORRECTINGQUADRANTANGLE+OFFSETANGLE);
		}
		calcCoordinate();
		// Restarting at 0 and starting a new thread replays the arc animation on every call.
		roateAngle = 0;
		new Thread(this).start();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Canvas angle 270 is the top, so the arc starts round.angle degrees clockwise from the
		// top and sweeps roateAngle. For round.angle 90 it starts at the right and grows to 270,
		// ending at the top.
		super.onDraw(canvas);

		// 画大圆
		canvas.drawCircle(round.centerX, round.centerY, round.radius, mBgPaint);
		// 画动圈（蓝色）

		canvas.drawArc(rectF, (270 + round.angle) % 360, roateAngle, false, mRoundPaint);

		// 画拖动球
		canvas.drawBitmap(tipping.bitmap, tipping.x - tipping.bitmap.getWidth() / 2, tipping.y- tipping.bitmap.getHeight() / 2, null);

		// 画弹窗
		if (isShowPrompt) {
			// Bitmaps are drawn centred on their computed point by subtracting half their width
			// and height.
			canvas.drawBitmap(prompt.bitmap, prompt.x- prompt.bitmap.getWidth() / 2,prompt.y - prompt.bitmap.getHeight() / 2, null);
			float lenpro = promptPaint.measureText(warnPercent+"%");
			// The label is centred horizontally on the bubble and drawn 10 px below its centre.
			canvas.drawText(warnPercent+"%", prompt.x - lenpro / 2,prompt.y + 10, promptPaint);
		}

		// 上方剩余包月流量
		float len = topPaint.measureText(getResources().getString(R.string.traffic_remain));
		canvas.drawText(getResources().getString(R.string.traffic_remain),
				round.centerX - len / 2,
				round.centerY - FlowFreeUtil.dip2px(getContext(),60) , topPaint);
		float len1 = midPaint.measureText(txtRemainTraffic);
		canvas.drawText(txtRemainTraffic, round.centerX - len1 / 2,
				round.centerY + 20 , midPaint);

		// 已用流量
		float len2 = bottomPaint.measureText(txtUsedTraffic);
		canvas.drawText(txtUsedTraffic, round.centerX - len2 / 2,
				round.centerY + FlowFreeUtil.dip2px(getContext(),70) , bottomPaint);
	}

	@Override
	public void run() {
		// Each step posts a redraw from this background thread. The loop stops once the sweep
		// reaches 360 - round.angle, rounded up to the next multiple of 5; for example, angle 92
		// stops at 270.
		while (roateAngle < 360 - round.angle) {
			roateAngle = roateAngle + 5;
			postInvalidate();
		}
	}

	//刷新手势
	public void setRefreshPullDownView(RefreshPullDownView refreshPullDownView){
		this.refreshPullDown = refreshPullDownView;
	}
}
