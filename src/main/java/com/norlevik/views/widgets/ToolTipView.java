package com.norlevik.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.norlevik.activity.R;

/**
 * Tooltip bubble: a LinearLayout whose children (the tip's text) sit in an orange rounded box
 * with a small arrow on top pointing at what the tip explains. Shown and hidden by its screen.
 */
public class ToolTipView extends LinearLayout {

	private static final int ARROW_DP = 8;
	private static final int RADIUS_DP = 4;
	private static final int PADDING_DP = 10;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path arrow = new Path();
	private final RectF body = new RectF();
	private int arrowSize;
	private float radius;

	public ToolTipView(Context context) {
		super(context);
		init();
	}

	public ToolTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setWillNotDraw(false);
		arrowSize = dp(ARROW_DP);
		radius = dp(RADIUS_DP);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.laranja));
		int padding = dp(PADDING_DP);
		// The top padding leaves room for the arrow above the box.
		setPadding(padding, padding + arrowSize, padding, padding);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		body.set(0, arrowSize, width, getHeight());
		canvas.drawRoundRect(body, radius, radius, paint);

		float center = width / 2f;
		arrow.reset();
		arrow.moveTo(center - arrowSize, arrowSize);
		arrow.lineTo(center, 0);
		arrow.lineTo(center + arrowSize, arrowSize);
		arrow.close();
		canvas.drawPath(arrow, paint);
		super.onDraw(canvas);
	}
}
