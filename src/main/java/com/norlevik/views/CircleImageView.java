/*
 * Clips the image's drawing to a circle that is rebuilt on every draw from the view's current size
 * and padding.
 */
package com.norlevik.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside the largest circle centred in its content area (user photo).
 */
public class CircleImageView extends ImageView {

	/**
	 * Reused across draws, so onDraw allocates no new path.
	 */
	private final Path mClip = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Padding is left out of the circle. For example, 100x80 with 10 px padding all round
		// gives an 80x60 area and a circle of radius 30 centred at (50,40).
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		mClip.reset();
		mClip.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
				Math.min(width, height) / 2f, Path.Direction.CW);
		// Only super.onDraw is clipped. The background, drawn before onDraw, stays rectangular.
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
