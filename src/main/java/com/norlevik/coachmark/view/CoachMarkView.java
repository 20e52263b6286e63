package com.norlevik.coachmark.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay of the coach marks: darkens the whole view except a hole, the highlighted rect with
 * rounded corners of the given radius (CoachMark animates both).
 */
public class CoachMarkView extends View {

	private static final int OVERLAY_COLOR = 0xB3000000;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private RectF mRect = new RectF();
	private float mRadius;

	public CoachMarkView(Context context) {
		this(context, null);
	}

	public CoachMarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(OVERLAY_COLOR);
		mPaint.setStyle(Paint.Style.FILL);
	}

	public void setRectF(RectF rect) {
		mRect = rect;
		invalidate();
	}

	public void setRadius(float radius) {
		mRadius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPath.reset();
		mPath.setFillType(Path.FillType.EVEN_ODD);
		mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		canvas.drawPath(mPath, mPaint);
	}
}
