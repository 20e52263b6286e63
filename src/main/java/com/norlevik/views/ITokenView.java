/*
 * A square timer view that draws a white ring counting down a token period, plus two faint pulsing
 * circles, all into an offscreen bitmap that is then copied to the screen. start sets the period
 * and how many seconds remain, and begins two animator chains. The token animator repeats for the
 * full period, alternating each cycle between emptying and filling the ring, and calls the
 * listener at each cycle start. The pulse animators hand off to each other in a loop. stop sets a
 * flag before cancelling, so the end callbacks fired by cancel do not restart anything.
 */
package com.norlevik.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.concurrent.TimeUnit;

public class ITokenView extends View {

	private static final float THICKNESS_SCALE = 0.02f;
	private static final float THICKNESS_CIRCLE = 30;
	/**
	 * Static, so the period set by start is shared by every instance.
	 */
	private static int TOKEN_SECONDS;

	private RectF mTokenCircleOuterBounds;
	private RectF mTokenCircleInnerBounds;

	private Bitmap mBitmap;
	private Canvas mCanvas;

	private Paint mTokenCirclePaint;
	private Paint mTokenEraserPaint;

	/**
	 * Stroke paint for the inner pulse circle; its alpha is at most 30 out of 255.
	 */
	private Paint mCirclePaint20;

	/**
	 * Stroke paint for the outer pulse circle; its alpha is at most 15 out of 255.
	 */
	private Paint mCirclePaint10;

	private float mCircleStartAngle;
	private float mCircleSweepAngle;
	private float mCirclePulseAlpha20;
	private float mCirclePulseAlpha10;

	private ValueAnimator mTokenTimerAnimator;

	private ValueAnimator mCircleTimer20Animator;
	private ValueAnimator mCircleTimer10Animator;

	private boolean isReversedToken;
	private boolean isReversedPulse;

	private boolean stopped = false;

	private iTokenViewListener listener;

	public ITokenView(Context context) {
		this(context, null, 0);
	}

	public ITokenView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ITokenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mTokenCirclePaint = new Paint();
		mTokenCirclePaint.setAntiAlias(true);
		mTokenCirclePaint.setColor(Color.WHITE);

		mTokenEraserPaint = new Paint();
		mTokenEraserPaint.setAntiAlias(true);
		mTokenEraserPaint.setColor(0x00000000);
		mTokenEraserPaint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.CLEAR));

		mCirclePaint20 = new Paint();
		mCirclePaint20.setAntiAlias(true);
		mCirclePaint20.setColor(Color.WHITE);
		mCirclePaint20.setAlpha(0);
		mCirclePaint20.setStyle(Paint.Style.STROKE);
		mCirclePaint20.setStrokeWidth(THICKNESS_CIRCLE);

		mCirclePaint10 = new Paint();
		mCirclePaint10.setAntiAlias(true);
		mCirclePaint10.setColor(Color.WHITE);
		mCirclePaint10.setAlpha(0);
		mCirclePaint10.setStyle(Paint.Style.STROKE);
		mCirclePaint10.setStrokeWidth(THICKNESS_CIRCLE);

		isReversedToken = false;
		isReversedPulse = false;
	}

	public void setITokenViewListener(iTokenViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passes the width spec twice, so the height follows the width and the view is square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw || h != oldh) {
			// The bitmap is rebuilt only when the size really changes; onDraw needs it and the
			// bounds from updateBounds to exist.
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mBitmap.eraseColor(0x00000000);
			mCanvas = new Canvas(mBitmap);
		}

		super.onSizeChanged(w, h, oldw, oldh);

		updateBounds();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing a filled wedge and then clearing an inner oval with CLEAR leaves a ring. Doing
		// this in a private bitmap limits the clear to that bitmap's pixels.
		mCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
		mCanvas.drawArc(mTokenCircleOuterBounds, mCircleStartAngle,
				mCircleSweepAngle, true, mTokenCirclePaint);
		mCanvas.drawOval(mTokenCircleInnerBounds, mTokenEraserPaint);

		// Example at width 500: center 250 and margin 100, so the radii are 165 and 195, both
		// centered 20px above the middle.
		float PulseCenter = Math.min(getWidth(), getHeight()) / 2;
		float PulseMargin = Math.min(getWidth(), getHeight()) * 0.2f;

		mCirclePaint20.setAlpha(Math.round(mCirclePulseAlpha20));
		mCirclePaint10.setAlpha(Math.round(mCirclePulseAlpha10));

		mCanvas.drawCircle(PulseCenter, PulseCenter - 20, PulseCenter
				- PulseMargin + 15, mCirclePaint20);
		mCanvas.drawCircle(PulseCenter, PulseCenter - 20, PulseCenter
				- PulseMargin + 45, mCirclePaint10);

		canvas.drawBitmap(mBitmap, 0, 0, null);
	}

	/**
	 * The first argument is the number of seconds remaining in the current period, and duration is
	 * the full period in seconds.
	 */
	public void start(int secs, int duration) {
		stopped = false;
		TOKEN_SECONDS = duration;
		startTokenAnimation(secs);
		startPulse20Animation();
	}

	public void stop() {
		stopped = true;
		if (mTokenTimerAnimator != null) {
			mTokenTimerAnimator.cancel();
			mTokenTimerAnimator = null;
		}
		if (mCircleTimer20Animator != null) {
			mCircleTimer20Animator.cancel();
			mCircleTimer20Animator = null;
		}
		if (mCircleTimer10Animator != null) {
			mCircleTimer10Animator.cancel();
			mCircleTimer10Animator = null;
		}
	}

	private void startTokenAnimation(final int secs) {

		// Flips direction every cycle, so the first cycle after construction runs reversed.
		isReversedToken = isReversedToken == true ? false : true;

		mTokenTimerAnimator = ValueAnimator.ofFloat(0f, 1f);
		mTokenTimerAnimator.setDuration(TimeUnit.SECONDS
				.toMillis(TOKEN_SECONDS));
		mTokenTimerAnimator.setInterpolator(new LinearInterpolator());
		mTokenTimerAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					public void onAnimationUpdate(ValueAnimator animation) {
						float pg = (Float) animation.getAnimatedValue();
						drawProgress(pg);
					}
				});
		mTokenTimerAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (listener != null) {
					listener.onTokenRefresh();
				}
				// Jumps ahead so that only secs remain. For example, with a 30-second period and
				// secs 10, playback starts at 20 seconds, two-thirds through.
				mTokenTimerAnimator
						.setCurrentPlayTime(TimeUnit.SECONDS.toMillis(TOKEN_SECONDS
								- secs));
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!stopped) {
					// Later cycles always run the full period.
					startTokenAnimation(TOKEN_SECONDS);
				}
			}
		});
		mTokenTimerAnimator.start();

	}

	/**
	 * Angles start at the 3 o'clock position and run clockwise, so 270 is the top. In the normal
	 * direction, pg 0 gives start -90 with a 360 sweep (a full ring) and pg 0.25 gives start 0
	 * with a 270 sweep. The ring shrinks toward the top, while the reversed direction grows from
	 * the top.
	 */
	private void drawProgress(float pg) {
		if (!isReversedToken) {
			mCircleStartAngle = 360 * pg - 90;
			mCircleSweepAngle = 270 - mCircleStartAngle;
		} else {
			mCircleStartAngle = 270;
			mCircleSweepAngle = 360 * pg;
		}

		invalidate();
	}

	private void updateBounds() {
		// Example at width 500: ring thickness 10 and margin 100, so the outer bounds are 100,80
		// to 400,380.
		float pieThickness = getWidth() * THICKNESS_SCALE;
		float TokenMargin = Math.min(getWidth(), getHeight()) * 0.2f;
		mTokenCircleOuterBounds = new RectF(TokenMargin, TokenMargin - 20,
				getWidth() - TokenMargin, getHeight() - TokenMargin - 20);
		mTokenCircleInnerBounds = new RectF(mTokenCircleOuterBounds.left
				+ pieThickness, mTokenCircleOuterBounds.top + pieThickness,
				mTokenCircleOuterBounds.right - pieThickness,
				mTokenCircleOuterBounds.bottom - pieThickness);

		invalidate();
	}

	/**
	 * The pulse loop runs in 400 ms steps: inner fades in, outer fades in, outer fades out, inner
	 * fades out, then it repeats. isReversedPulse selects fade-in or fade-out for each step.
	 */
	private void startPulse20Animation() {
		mCircleTimer20Animator = ValueAnimator.ofFloat(0f, 1f);
		mCircleTimer20Animator.setDuration(400);
		mCircleTimer20Animator.setInterpolator(new LinearInterpolator());
		mCircleTimer20Animator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					public void onAnimationUpdate(ValueAnimator animation) {
						float pg = (Float) animation.getAnimatedValue();
						fade20(pg);
					}
				});
		mCircleTimer20Animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!stopped) {
					if (!isReversedPulse) {
						startPulse10Animation();
					} else {
						isReversedPulse = false;
						startPulse20Animation();
					}
				}
			}
		});
		mCircleTimer20Animator.start();

	}

	private void fade20(float pg) {
		if (!isReversedPulse) {
			mCirclePulseAlpha20 = 30 * pg;
		} else {
			mCirclePulseAlpha20 = 30 - 30 * pg;
		}
		invalidate();
	}

	private void startPulse10Animation() {
		mCircleTimer10Animator = ValueAnimator.ofFloat(0f, 1f);
		mCircleTimer10Animator.setDuration(400);
		mCircleTimer10Animator.setInterpolator(new LinearInterpolator());
		mCircleTimer10Animator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					public void onAnimationUpdate(ValueAnimator animation) {
						float pg = (Float) animation.getAnimatedValue();
						fade10(pg);
					}
				});
		mCircleTimer10Animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (!stopped) {
					if (!isReversedPulse) {
						isReversedPulse = true;
						startPulse10Animation();
					} else {
						startPulse20Animation();
					}
				}
			}
		});
		mCircleTimer10Animator.start();
	}

	private void fade10(float pg) {
		if (!isReversedPulse) {
			mCirclePulseAlpha10 = 15 * pg;
		} else {
			mCirclePulseAlpha10 = 15 - 15 * pg;
		}
		invalidate();
	}

	public interface iTokenViewListener {
		void onTokenRefresh();
	}
}
