package com.norlevik.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

/**
 * Ring gauge of a percentage (limit used, points expiring). The arc starts at the top and runs
 * clockwise over a full background ring. Colours are set for the class with setColorsBacks and
 * taken by each bar at reInit, so they are set right before each animation.
 */
public class CircularProgressBar extends ProgressBar {

	private static final float STROKE_DP = 6f;

	private static int sProgressColor = Color.parseColor("#2782c5");
	private static int sBackgroundColor = Color.parseColor("#e6e6e6");

	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	private ValueAnimator mAnimator;

	/** Same callbacks as {@link com.norlevik.views.ProgressAnimationListener}. */
	public interface ProgressAnimationListener extends com.norlevik.views.ProgressAnimationListener {
	}

	public CircularProgressBar(Context context) {
		this(context, null);
	}

	public CircularProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float stroke = STROKE_DP * getResources().getDisplayMetrics().density;
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(stroke);
		mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
		mBackgroundPaint.setStyle(Paint.Style.STROKE);
		mBackgroundPaint.setStrokeWidth(stroke);
		// A plain ProgressBar is an indeterminate spinner, which ignores setProgress.
		setIndeterminate(false);
		setMax(100);
		reInit();
	}

	/** Colours ("#rrggbb") for the bars reInit-ed from now on. */
	public static void setColorsBacks(String progressColor, String backgroundColor) {
		sProgressColor = Color.parseColor(progressColor);
		sBackgroundColor = Color.parseColor(backgroundColor);
	}

	/** Stops a running animation, empties the bar and takes the current class colours. */
	public void reInit() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		mProgressPaint.setColor(sProgressColor);
		mBackgroundPaint.setColor(sBackgroundColor);
		setProgress(0);
		invalidate();
	}

	/** Animates the progress from start to end (0..100) over duration ms. */
	public void animateProgressTo(final int start, final int end, int duration,
			final ProgressAnimationListener listener) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofInt(start, end);
		mAnimator.setDuration(duration);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setProgress((Integer) animation.getAnimatedValue());
				invalidate();
				if (listener != null) {
					listener.onAnimationProgress(getProgress());
				}
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				setProgress(start);
				if (listener != null) {
					listener.onAnimationStart();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				setProgress(end);
				invalidate();
				if (listener != null) {
					listener.onAnimationFinish();
				}
			}
		});
		mAnimator.start();
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float half = mProgressPaint.getStrokeWidth() / 2f;
		mBounds.set(half, half, getWidth() - half, getHeight() - half);
		float sweep = getMax() > 0 ? 360f * getProgress() / getMax() : 0f;
		canvas.drawArc(mBounds, 0f, 360f, false, mBackgroundPaint);
		canvas.drawArc(mBounds, 270f, sweep, false, mProgressPaint);
	}
}
