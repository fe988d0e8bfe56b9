/*
 * Masked image that shows an icon over a colored segment whose size follows a progress fraction.
 * initData loads the icon and works out an arc centered at the bottom of the icon's box. onDraw
 * fills that arc and then draws the icon over it, while createMask gives MaskedImage an oval the
 * size of the view. Both setData overloads set a background and then call initData; one takes
 * resource ids, the other takes a TalentInfo whose names FlowFreeUtil.getResource turns into ids.
 */
package com.elvirix.flowfree.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.po.TalentInfo;
import com.elvirix.flowfree.util.FlowFreeUtil;

public class ImageViewExt extends MaskedImage {
	private static final String TAG = ImageViewExt.class.getSimpleName();
	private Paint paint;
	private float initAngle;
	private float dgree;
	private Bitmap bitmap;
	private RectF rectF;
	private int bitmaptWidth;
	private int bitmapHeight;

	public ImageViewExt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ImageViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImageViewExt(Context context) {
		super(context);
		init();
	}

	public void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		// Progress 0 means a zero sweep, so no segment shows until setData is called.
		initData(0f, R.drawable.icon_gouwudaren01, "#FB5552");
	}

	public void initData(float progress, int sourceId, String bgColor) {
		paint.setColor(Color.parseColor(bgColor));
		bitmap = BitmapFactory.decodeResource(getResources(), sourceId);
		float degree = progress * 360;
		// For progress 0.25 the sweep is 90 and the start is 45, so the arc runs from 45 to 135
		// around straight down; a progress of 1 fills the whole box.
		initAngle = 90 - degree / 2;
		dgree = degree;
		bitmaptWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		rectF = new RectF(0, 0, bitmaptWidth, bitmapHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.i(TAG, "initAngle=" + initAngle + ",this.dgree=" + dgree);
		// With useCenter false and the paint's default fill style, drawArc fills the region
		// between the arc and its chord, like a level rising from the bottom.
		canvas.drawArc(rectF, initAngle, dgree, false, paint);
		canvas.drawBitmap(bitmap, 0, 0, new Paint());

	}


	public void setData(float progress, int sourceId,int bg,String bgcolor) {
		setBackgroundDrawable(getContext().getResources().getDrawable(bg));
		initData(progress, sourceId, bgcolor);
		invalidate();
	}
	
	public void setData(TalentInfo talentInfo){
		
		setBackgroundDrawable(getResources().getDrawable(FlowFreeUtil.getResource(talentInfo.getBgResName(), getContext())));
		initData(talentInfo.getProgress(), 
				FlowFreeUtil.getResource(talentInfo.getResName(), getContext()),
				talentInfo.getBgColor());
		invalidate();
	}
	@Override
	public Bitmap createMask() {
		// createBitmap rejects zero sizes, so this needs a view that has already been laid out.
		int w = getWidth();
		int h = getHeight();

		Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mask);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		RectF oval = new RectF(0, 0, w, h);
		canvas.drawOval(oval, paint);

		return mask;
	}

}
