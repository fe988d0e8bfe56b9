/*
 * Subclasses supply createMask. onDraw builds the mask lazily on the first draw with a non-zero
 * size and reuses it until onSizeChanged drops it. The image is drawn into an offscreen layer and
 * the mask is composited with DST_IN, so image pixels survive only where the mask is opaque.
 */
package com.elvirix.flowfree.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按子类给出的遮罩(createMask)裁剪图片的ImageView。遮罩在尺寸大于0后才生成并缓存，尺寸变化时重建；
 * createMask 返回 null 时按普通ImageView绘制。
 */
public abstract class MaskedImage extends ImageView {
	private static final PorterDuffXfermode MASK_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	private Bitmap mask;
	private Paint paint;

	public MaskedImage(Context context) {
		super(context);
	}

	public MaskedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 生成与当前宽高相同的遮罩，不透明处保留图片 */
	public abstract Bitmap createMask();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mask = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 只有背景没有图片时(如ImageViewExt)什么也不画
		if (getDrawable() == null || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		// A null mask is retried on every draw, so a subclass that starts returning a mask later,
		// such as AsyncImageView after its circular flag is set, takes effect on the next draw.
		if (mask == null) {
			mask = createMask();
		}
		if (mask == null) {
			super.onDraw(canvas);
			return;
		}
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			paint.setXfermode(MASK_XFERMODE);
		}
		int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		canvas.drawBitmap(mask, 0, 0, paint);
		canvas.restoreToCount(saveCount);
	}
}
