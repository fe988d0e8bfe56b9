/*
 * Dial view that draws two background bitmaps centered horizontally at y = POINTY and, over the
 * outer one, one colored arc for each value in the list passed to setData. Each value is a sweep
 * in degrees. initSectorAngle turns the list into start angles laid end to end, with the first arc
 * centered on 90 degrees, which is straight down on an Android canvas. Dragging a finger resets
 * those starts so the chain begins at the touch angle. list and sectors must stay the same length,
 * and each arc uses paints[i], so at most eight values can be drawn.
 */
package com.elvirix.flowfree.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.elvirix.flowfree.R;

import java.util.ArrayList;
import java.util.List;

public class DrawView extends View {
	private static final String TAG = DrawView.class.getSimpleName();
	private static final int PAINTWIDTH = 5;
	private static final String colors[] = { "#7AE004", "#9C44FF", "#EF6500",
			"#EF8D00", "#44BFFF", "#4486FF", "#D2F853", "#FF44F0" };
	private Paint[] paints = new Paint[8];
	private Bitmap outBitmap;
	private Bitmap innerBitmap;
	private RectF rectF;
	private int mRadius;
	private Point centerPoint;
	private Sector[] sectors;
	private List<Float> list;
	private Circle innerCircle;
	private Circle outCircle;

	private static final int POINTY = 330;

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		initPaint();
		list = new ArrayList<Float>();
	}

	private void initPaint() {
		for (int i = 0; i < colors.length; i++) {
			Paint paint = new Paint();
			paint.setColor(Color.parseColor(colors[i]));
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(PAINTWIDTH);
			paints[i] = paint;
		}
	}

	private void init() {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		centerPoint = new Point(screenWidth / 2, POINTY);
		mRadius = screenWidth / 2;
		outBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.excircle_bg);
		innerBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.compass_bg);
		int innerw = innerBitmap.getWidth();
		int outw = outBitmap.getWidth();
		// Bounds use the bitmap width on both axes, so each bitmap sits in a square centered on
		// centerPoint; a 1080 px screen and a 600 px outer bitmap give the box 240, 30, 840, 630.
		innerCircle = new Circle((screenWidth - innerw) / 2, POINTY - innerw
				/ 2, (screenWidth + innerw) / 2, innerw / 2 + POINTY);
		outCircle = new Circle((screenWidth - outw) / 2, POINTY - outw / 2,
				(screenWidth + outw) / 2, outw / 2 + POINTY);
		// Arcs share the outer bitmap's box, so they trace its rim.
		rectF = new RectF(outCircle.left, outCircle.top, outCircle.right,
				outCircle.bottom);
	}

	public void setData(List<Float> list) {
		this.list = list;
		initSectorAngle();
	}


	public void initSectorAngle() {
		if (list == null || list.size() == 0) {
			return;
		} else {
			sectors = new Sector[list.size()];
			// For the values 60, 90 and 120 the starts become 60, 120 and 210. The first arc spans
			// 60 to 120, centered on 90, and each later start adds the previous sweep.
			float startAngle = 90;
			for (int i = 0; i < list.size(); i++) {
				if (i == 0) {
					startAngle -= list.get(i) / 2;
				} else {
					startAngle += list.get(i - 1);
				}
				Sector sector = new Sector();
				// A wide first value can push the start below zero; for example, 240 gives -30,
				// which wraps to 330.
				if (startAngle < 0) {
					startAngle += 360;
				}
				sector.startAngle = startAngle % 360;
				sector.angle = list.get(i);
				sectors[i] = sector;
				Log.i(TAG, "初始化角度：" + sectors[i].startAngle + ",初始化转过的角度:"
						+ sectors[i].angle);
			}
			invalidate();
		}

	}


	private void computeCoordinates() {
		for (int i = 0; i < list.size(); i++) {
			Sector sector = sectors[i];
			// Places each sector's start on a circle of radius mRadius; because canvas y grows
			// downward, rising angles move clockwise.
			sector.x = centerPoint.x + (float) (mRadius * Math.cos(sector.startAngle * Math.PI / 180));
			sector.y = centerPoint.y + (float) (mRadius * Math.sin(sector.startAngle * Math.PI / 180));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(outBitmap, outCircle.left,
				outCircle.top, null);
		canvas.drawBitmap(innerBitmap, innerCircle.left ,
				innerCircle.top , null);
		for (int i = 0; i < list.size(); i++) {
			canvas.drawArc(rectF, sectors[i].startAngle, sectors[i].angle,false, paints[i]);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			resetSector(new Point((int) event.getX(), (int) event.getY()));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		// Consumes every event; only moves rotate the arcs and redraw.
		return true;
	}


	public float calcAngle(Point point) {
		float distance = (float) Math.sqrt((point.x - centerPoint.x)
				* (point.x - centerPoint.x) + (point.y - centerPoint.y)
				* (point.y - centerPoint.y));
		// acos gives 0 to 180 degrees from the x offset alone. Negating the result above the
		// center yields -180 to 180 in drawArc's clockwise sense, so a point straight above the
		// center gives -90. A touch exactly at the center divides 0 by 0, and the int cast turns
		// that NaN into 0.
		int rotation = (int) (Math.acos((point.x - centerPoint.x) / distance) * 180 / Math.PI);
		if (point.y < centerPoint.y) {
			rotation = -rotation;
		}
		Log.i(TAG, "当前的角度=" + rotation + ",x=" + point.x + ",y=" + point.y);
		return rotation;
	}

	public void resetSector(Point point) {
		float rotationDegree = calcAngle(point);
		for (int i = 0; i < list.size(); i++) {
			// Starts are not reduced modulo 360 here; with sweeps 60 and 90 and a touch at -90,
			// the arcs start at -90 and -30.
			sectors[i].startAngle = rotationDegree;
			rotationDegree += sectors[i].angle;
			Log.i(TAG, "开始角度：" + sectors[i].startAngle + ",转过的角度:"
					+ sectors[i].angle);
		}

	}

	class Sector {
		float startAngle;
		float angle;
		float x;
		float y;
	}

	class Circle {
		Circle(int left, int top, int right, int bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}

		int left;
		int top;
		int right;
		int bottom;
	}
}
