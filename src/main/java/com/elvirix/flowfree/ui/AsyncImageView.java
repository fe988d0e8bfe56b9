/*
 * setUrl shows a cached bitmap at once; otherwise it shows the default drawable while a background
 * task decodes the image and stores it in the shared cache. The result is posted back to the view
 * and shown only if mUrl still equals the requested address. mLoadingUrl blocks a second download
 * of an address that is already pending, and mDrawCircular makes createMask return a circle that
 * MaskedImage applies.
 */
package com.elvirix.flowfree.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.elvirix.flowfree.image.ImageCache;
import com.elvirix.flowfree.util.Utils;

/**
 * 异步加载网络图片的ImageView：先查应用的图片缓存，没有时在应用的线程池里下载，下载完回到主线程显示。
 * 地址为空时显示默认图(布局里的src)。列表行被复用后，旧地址的结果不再显示。
 */
public class AsyncImageView extends MaskedImage {
	private static final String TAG = AsyncImageView.class.getSimpleName();

	private Drawable mDefaultDrawable;
	private String mUrl;
	private String mLoadingUrl;
	private boolean mDrawCircular;

	public AsyncImageView(Context context) {
		super(context);
		// The drawable the view holds at construction becomes the fallback; images set later do
		// not change it.
		mDefaultDrawable = getDrawable();
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDefaultDrawable = getDrawable();
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDefaultDrawable = getDrawable();
	}

	public void setUrl(String url) {
		mUrl = url;
		if (TextUtils.isEmpty(url)) {
			setImageDrawable(mDefaultDrawable);
			return;
		}
		final Context context = getContext();
		ImageCache imageCache = Utils.getImageCache(context);
		Bitmap bitmap = imageCache.get(url);
		if (bitmap != null) {
			setImageBitmap(bitmap);
			return;
		}
		setImageDrawable(mDefaultDrawable);
		// Only the most recent pending address is tracked: requesting A, then B, then A again
		// starts a second download of A.
		if (url.equals(mLoadingUrl)) {// 同一地址正在下载
			return;
		}
		mLoadingUrl = url;
		final String requestUrl = url;
		final Utils utils = Utils.getInstance(context);
		utils.getExecutor(context).execute(new Runnable() {

			@Override
			public void run() {
				Bitmap result = null;
				try {
					result = utils.getBitmapFromInputStreamByOption(Utils.getIcon(requestUrl, context), context);
				} catch (Exception e) {
					Log.e(TAG, "load " + requestUrl + " failed: " + e);
				}
				if (result != null) {
					Utils.getImageCache(context).put(requestUrl, result);
				}
				final Bitmap loaded = result;
				post(new Runnable() {

					@Override
					public void run() {
						// The guard is cleared only when this result belongs to the latest tracked
						// download, so an older task that finishes late does not reset the guard
						// for a newer one.
						if (requestUrl.equals(mLoadingUrl)) {
							mLoadingUrl = null;
						}
						// 行已被复用到别的地址时丢弃这个结果
						if (loaded != null && requestUrl.equals(mUrl)) {
							setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	/**
	 * 传 true 时把图片裁成圆形(头像)，在 setImageResource 之后调用也会生效。
	 * 圆形遮罩生成后会一直保留(调用方只会打开)。
	 */
	public void isDrawCircular(boolean drawCircular) {
		mDrawCircular = drawCircular;
		invalidate();
	}

	@Override
	public Bitmap createMask() {
		if (!mDrawCircular) {
			return null;
		}
		int w = getWidth();
		int h = getHeight();
		Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mask);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
		return mask;
	}
}
