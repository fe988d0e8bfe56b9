/*
 * Progress strip drawn as the progress_drawable bitmap, with a rounded color fill laid over its
 * left side once setProgressDrawable is called. The fill length is measured against 0.618 of the
 * bitmap width, so a progress of 1 covers that share rather than the whole bitmap.
 */
package com.elvirix.flowfree.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elvirix.flowfree.R;

/**
 * Draws a background bitmap and a rounded fill whose width follows progress.
 */
public class ProgressBar extends View {

	private static final String TAG = ProgressBar.class.getSimpleName();
	private Bitmap bitmapBg;
	private Paint mPaint;
	private RectF rectF;
	private int bitmapWidth;
	private int bitmapHeight;

	public ProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProgressBar(Context context, AttributeSet attrs) {
		// Only this constructor loads the bitmap; inflation from XML uses this one.
		super(context, attrs);
		init();
	}

	private void initPaint(int color) {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(color);
		mPaint.setStrokeWidth(3f);
		mPaint.setStyle(Paint.Style.FILL);
	}

	public ProgressBar(Context context) {
		super(context);
	}

	public void init() {
		bitmapBg = BitmapFactory.decodeResource(getResources(),
				R.drawable.progress_drawable);
		// Truncated after scaling, so a 200 px bitmap gives 123.
		bitmapWidth = (int) (bitmapBg.getWidth()*0.618f);
		bitmapHeight = bitmapBg.getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(bitmapBg, 0, 0, new Paint());
		// rectF stays null until the first setProgressDrawable call, so before that only the
		// bitmap shows.
		if (rectF != null) {
			canvas.drawRoundRect(rectF, 5, 5, mPaint);
		}
	}

	public void setProgressDrawable(int color, float progress) {
		// progress is a fraction. For 0.5 with a width of 123, the fill is 61.5 px wide.
		rectF = new RectF(0, 0, bitmapWidth * progress, bitmapHeight);
		// Each call builds a new Paint in the given color.
		initPaint(color);
		invalidate();
	}

}
