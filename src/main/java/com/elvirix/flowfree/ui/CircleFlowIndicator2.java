/*
 * The indicator learns about its ViewFlow through setViewFlow and is updated through onScrolled
 * and onSwitched. onMeasure sizes the view to fit all dots, and onDraw draws every dot faded, then
 * one solid dot whose offset follows the horizontal scroll.
 */
package com.elvirix.flowfree.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 的圆点指示器：每页一个圆点，当前页的圆点随滚动移动并以实色标出。
 */
public class CircleFlowIndicator2 extends View implements FlowIndicator {
	private static final int ACTIVE_COLOR = 0xFFFFFFFF;
	private static final int INACTIVE_COLOR = 0x66FFFFFF;

	private ViewFlow viewFlow;
	private float radius;
	private float spacing;
	private int currentScroll;
	private int currentPosition;
	private Paint paintActive;
	private Paint paintInactive;

	public CircleFlowIndicator2(Context context) {
		super(context);
		init();
	}

	public CircleFlowIndicator2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		// Radius is 4 dp and the gap is 6 dp, so at density 2 each dot is 16 px wide and the
		// centers are 28 px apart.
		radius = 4 * density;
		spacing = 6 * density;
		paintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintActive.setColor(ACTIVE_COLOR);
		paintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintInactive.setColor(INACTIVE_COLOR);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		currentScroll = 0;
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		currentScroll = h;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		currentPosition = position;
		invalidate();
	}

	private int getCount() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// With 3 dots at density 2 and no padding, the width is 3*16 + 2*12 + 1 = 73 px; the +1
		// guards against the float being truncated to an int.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(count - 1, 0) * spacing + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float step = 2 * radius + spacing;
		float dotsWidth = count * 2 * radius + (count - 1) * spacing;
		// 圆点整体水平居中
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - dotsWidth) / 2 + radius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, cy, radius, paintInactive);
		}
		int flowWidth = viewFlow.getChildWidth();
		// Scroll is mapped from page widths to dot steps. With 320 px pages, scrolling 480 px puts
		// the solid dot 480*28/320 = 42 px right of the first dot, halfway between the second and
		// third. Before the flow has a width, the switched position is used instead.
		float active = flowWidth > 0 ? currentScroll * step / flowWidth : currentPosition * step;
		canvas.drawCircle(left + active, cy, radius, paintActive);
	}
}
