/*
 * A ProgressBar that draws its own progress either as a horizontal line or as a ring, each with a
 * progress stroke and a background stroke. XML attributes set the layout, colours, widths and cap
 * style; the setters also push these values into the two Paints used by the draw code. Measuring
 * and drawing branch on the layout, and in circular mode onMeasure fills the arc bounds that
 * onDraw then uses. getAnimatorTo builds animators that drive progress through the PROGRESS
 * property and flip mAnimating, which switches off the small-value clamping in getScale while an
 * animation runs.
 */
package com.norlevik.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Property;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.norlevik.activity.R;

public class ProgressBarView extends ProgressBar {

    /**
     * Lets ObjectAnimator read and write the bar's progress as an Integer, so each animation frame
     * ends in setProgress and a redraw.
     */
    public static final Property<ProgressBar, Integer> PROGRESS = new Property<ProgressBar, Integer>(Integer.class, "progress") {
        @Override
        public Integer get(ProgressBar progressBar) {
            return progressBar.getProgress();
        }

        @Override
        public void set(ProgressBar progressBar, Integer value) {
            progressBar.setProgress(value);
        }
    };

    public static final int LAYOUT_LINEAR = 0;
    /**
     * Any layout value other than LAYOUT_LINEAR is measured and drawn as a ring.
     */
    public static final int LAYOUT_CIRCULAR = 1;

    private int mProgressLayout;

    private boolean mRoundedStroke;
    /**
     * Last animator built by getAnimatorTo, kept only so cancelCurrentAnimator can stop it; the
     * view never starts it, so the caller must call start().
     */
    private Animator mCurrentAnimator = null;
    /**
     * True between onAnimationStart and onAnimationEnd of an animator from getAnimatorTo; while
     * true, getScale returns the raw ratio with no clamping.
     */
    private boolean mAnimating = false;

    // Circular progress measurements:
    private final RectF mCircleBounds = new RectF();
    private final Paint mProgressStrokePaint;
    private final Paint mBackgroundStrokePaint;

    private int mProgressStrokeColor;
    private int mBackgroundStrokeColor;

    private int mProgressStrokeWidth;
    private int mBackgroundStrokeWidth;

    /**
     * Outside animations a non-zero ratio below 0.015 is raised to it and a ratio between 0.985
     * and 1 is lowered to it, so a little progress still shows and an almost full bar still shows
     * a gap; exactly 0 and 1 pass unchanged.
     */
    private static final float MIN_PROGRESS_SCALE = 0.015f;
    private static final float MAX_PROGRESS_SCALE = 0.985f;

    public ProgressBarView(Context context) {
        this(context, null);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        // Both Paints must exist before the attributes are read below, because the colour, width
        // and cap setters write into them.
        mProgressStrokePaint = new Paint();
        mProgressStrokePaint.setAntiAlias(true);
        mProgressStrokePaint.setStyle(Paint.Style.STROKE);


        // Background
        mBackgroundStrokePaint = new Paint();
        mBackgroundStrokePaint.setAntiAlias(true);
        mBackgroundStrokePaint.setStyle(Paint.Style.STROKE);

        final TypedArray arr =
                getContext().obtainStyledAttributes(attrs, R.styleable.ProgressBarView, defStyle, 0);

        // Defaults when an attribute is absent: linear layout, colour 0x00000000 (alpha 0, so
        // nothing shows), stroke widths 0, rounded caps.
        setProgressLayout(arr.getInt(R.styleable.ProgressBarView_pb_progressLayout, LAYOUT_LINEAR));

        setProgressStrokeColor(arr.getColor(R.styleable.ProgressBarView_pb_progressStrokeColor, 0x00000000));

        setBackgroundStrokeColor(arr.getColor(R.styleable.ProgressBarView_pb_backgroundStrokeColor, 0x00000000));

        setProgressStrokeWidth(arr.getDimensionPixelOffset(R.styleable.ProgressBarView_pb_progressStrokeWidth, 0));

        setBackgroundStrokWidth(arr.getDimensionPixelOffset(R.styleable.ProgressBarView_pb_backgroundStrokeWidth, 0));

        setRoundedStroke(arr.getBoolean(R.styleable.ProgressBarView_pb_roundedStroke, true));

        // Hands the TypedArray back to the framework once every value has been copied out.
        arr.recycle();
    }

    public int getProgressLayout() {
        return mProgressLayout;
    }

    public void setProgressLayout(int progressLayout) {
        mProgressLayout = progressLayout;
    }

    public int getProgressStrokeColor() {
        return mProgressStrokeColor;
    }

    public void setProgressStrokeColor(int progressColor) {
        mProgressStrokeColor = progressColor;
        mProgressStrokePaint.setColor(progressColor);
    }

    public int getBackgroundStrokeColor() {
        return mBackgroundStrokeColor;
    }

    public void setBackgroundStrokeColor(int backgroundColor) {
        mBackgroundStrokeColor = backgroundColor;
        mBackgroundStrokePaint.setColor(backgroundColor);
    }

    public int getProgressStrokeWidth() {
        return mProgressStrokeWidth;
    }

    public void setProgressStrokeWidth(int progressWidth) {
        mProgressStrokeWidth = progressWidth;
        mProgressStrokePaint.setStrokeWidth(progressWidth);
    }

    public int getBackgroundStrokeWidth() {
        return mBackgroundStrokeWidth;
    }

    /**
     * Like setProgressStrokeWidth, keeps the field used by measuring and the Paint stroke width in
     * step.
     */
    public void setBackgroundStrokWidth(int backgroundWidth) {
        mBackgroundStrokeWidth = backgroundWidth;
        mBackgroundStrokePaint.setStrokeWidth(backgroundWidth);
    }

    public boolean isRoundedStroke() {
        return mRoundedStroke;
    }

    public void setRoundedStroke(boolean roundedStroke) {
        mRoundedStroke = roundedStroke;

        // Round or square caps make each line or arc reach half a stroke width past its end
        // points; the draw code indents the line by half a stroke to allow for this.
        if(mRoundedStroke) {
            mProgressStrokePaint.setStrokeCap(Paint.Cap.ROUND);
            mBackgroundStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        }
        else {
            mProgressStrokePaint.setStrokeCap(Paint.Cap.SQUARE);
            mBackgroundStrokePaint.setStrokeCap(Paint.Cap.SQUARE);
        }
    }


    public Animator getAnimatorTo(int end) {
        return getAnimatorTo(end, null);
    }

    public Animator getAnimatorTo(int end, final ProgressAnimationListener listener) {
        // Animates from the current progress to end.
        return getAnimatorTo(getProgress(), end, listener);
    }

    public Animator getAnimatorTo(int start, final int end) {
        return getAnimatorTo(start, end, null);
    }

    public Animator getAnimatorTo(final int start, final int end, final ProgressAnimationListener listener) {

        // getScale runs now, usually with mAnimating false, so the target is clamped: with max 100
        // and end 99 the ratio 0.99 becomes 0.985 and the animator stops at (int) 98.5 = 98;
        // onAnimationEnd then sets the exact end.
        final float scale = getScale(end, getMax());

        final ObjectAnimator progressBarAnimator = ObjectAnimator.ofInt(this, PROGRESS, start, (int) (getMax()*scale));

        progressBarAnimator.setInterpolator( new LinearInterpolator());

        progressBarAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Jumps to start before the first frame, then sets mAnimating so later frames are
                // drawn unclamped.
                setProgress(start);
                if (listener != null) {
                    listener.onAnimationStart();
                }
                mAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimating = false;
                // Sets the exact requested end, replacing the clamped target the animator stopped
                // on. Android also calls onAnimationEnd after cancel(), so a cancelled animation
                // ends here as well.
                setProgress(end);

                if (listener != null) {
                    listener.onAnimationFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        progressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if(listener != null) {
                    // Reports the progress value after this frame's setProgress.
                    listener.onAnimationProgress(getProgress());
                }

            }
        });
        mCurrentAnimator = progressBarAnimator;
        return progressBarAnimator;
    }

    public void cancelCurrentAnimator() {
        if(mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mProgressLayout == LAYOUT_LINEAR) {
            onMeasureLinear(widthMeasureSpec, heightMeasureSpec);
        } else {
            onMeasureCircular(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void onMeasureLinear(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the thicker of the two strokes and heightMeasureSpec is ignored; the width
        // follows the parent's spec.
        final int size = Math.max(mProgressStrokeWidth, mBackgroundStrokeWidth);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        setMeasuredDimension(width, size);
    }

    private void onMeasureCircular(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // The view becomes a square of the smaller side, and the arc box is inset by the thicker
        // stroke on each side: size 200 and strokes 10 and 6 give bounds from 10 to 190.
        final int size = Math.min(width, height);

        final int maxStroke = Math.max(mProgressStrokeWidth, mBackgroundStrokeWidth);

        mCircleBounds.set(maxStroke, maxStroke, size-maxStroke, size-maxStroke);

        setMeasuredDimension(size, size);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        if (mProgressLayout == LAYOUT_LINEAR) {
            onDrawLinear(canvas);
        } else {
            onDrawCircular(canvas);
        }
    }

    private synchronized void onDrawLinear(Canvas canvas) {
        final float scale = getScale(getProgress(), getMax());

        // The progress line starts half a stroke in and covers (width - stroke) * scale: width
        // 300, stroke 20 and scale 0.5 draw progress from 10 to 150 and, with a background stroke
        // of 20, background from 150 to 290.
        final int progressSize = (int) ((canvas.getWidth() - mProgressStrokeWidth) * scale);

        final int middleY = canvas.getHeight()/2;

        final int progressStart = mProgressStrokeWidth/2;
        final int progressStop = progressStart + progressSize;

        final int backStart = progressStop;
        final int backStop = canvas.getWidth() - mBackgroundStrokeWidth/2;

        canvas.drawLine(progressStart, middleY, progressStop, middleY, mProgressStrokePaint);
        canvas.drawLine(backStart, middleY, backStop, middleY, mBackgroundStrokePaint);
    }

    private synchronized void onDrawCircular(Canvas canvas) {

        final float scale = getScale(getProgress(), getMax());

        // Canvas angles start at 3 o'clock and grow clockwise, so 270 is 12 o'clock. The progress
        // arc ends at the top and the background runs clockwise from the top for the rest: scale
        // 0.25 gives progress from 180 to 270 and background from 270 through 270 degrees back to
        // 180.
        final float swipe = 360f * scale;

        canvas.drawArc(mCircleBounds, 270f - swipe, swipe, false, mProgressStrokePaint);
        canvas.drawArc(mCircleBounds, 270f, 360f - swipe, false, mBackgroundStrokePaint);
    }

    private float getScale(int progress, int max) {
        float scale = 0;
        // A max of 0 or less gives ratio 0 instead of dividing by zero.
        if (max > 0) {
            scale = (float) (progress) / max;
        }

        if(!mAnimating) {
            if(scale > MAX_PROGRESS_SCALE && scale < 1.0f) {
                scale = MAX_PROGRESS_SCALE;
            }

            if(scale > 0f && scale < MIN_PROGRESS_SCALE) {
                scale = MIN_PROGRESS_SCALE;
            }
        }
        return scale;
    }

}
