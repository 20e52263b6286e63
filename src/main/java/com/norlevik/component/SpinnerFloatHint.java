/*
 * Button that works as a dropdown with a floating hint. A tap opens an AlertDialog list, the
 * chosen text becomes the button label, and a hint label plus a thin underline animate to show
 * focus. A caller first passes the container, hint and error views to
 * setAnimationOnFloatinHintWithTextView, which also installs the tap handler. setEntries must run
 * before the first tap, because that handler shows the dialog setEntries builds. A tap, a dialog
 * pick and a dialog cancel all reach runAnimation, which reads the shared forceUp and backEvent
 * flags and the current text to decide whether the underline grows or shrinks.
 */
package com.norlevik.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.activity.R;


@SuppressWarnings("deprecation")
public class SpinnerFloatHint extends Button {


    /**
     * Hook run on each tap before the dialog opens; the default ClickObject does nothing, so
     * callers need not set one.
     */
    public interface ClickObserver {
        void onClick(View view);
    }

    /**
     * Receives the description text of the picked item, not its key; the default implementation
     * ignores it.
     */
    public interface OnSelectedListener {
        void notifySelection(String mRegistro);
    }


    /**
     * Duration in milliseconds of every underline scale animation.
     */
    private static final int TIME_ANIMATION_LINE_UP = 400;

    private Context mContext;

    /**
     * Underline view, created on the first onClicado and reused afterwards.
     */
    private View mViewAnimation;
    private RelativeLayout mRelativeLayout;
    private TextView mTextViewHintFloat;
    private TextView mTextviewError;

    private ClickObserver clickObserver = new ClickObject();
    private OnSelectedListener onSelectedListener = new OnSelectedListenerDefault();

    /**
     * True means the next runAnimation should open the underline; each tap sets it to true, and
     * the opening branches set it back to false.
     */
    private boolean forceUp = true;
    /**
     * Set only by a dialog cancel, so runAnimation can tell a back press from a pick and drop the
     * hint when nothing was chosen.
     */
    private boolean backEvent = false;

    /**
     * Key of the last picked item; it keeps its old value when the model has no keys.
     */
    private String valueEntries;

    private AlertDialog select;

    public SpinnerFloatHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public SpinnerFloatHint(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }


    /**
     * The error state also turns the underline to the error colour on the next onClicado, since
     * that method reads this view's visibility.
     */
    public void setError(String msg) {
        mRelativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.edittext_animation_hint_error));
        mTextviewError.setVisibility(View.VISIBLE);
        mTextviewError.setText(msg);
    }

    public void setSuccess() {
        mRelativeLayout.setBackgroundResource(0);
        mTextviewError.setVisibility(View.GONE);
    }

    /**
     * Must run before any tap, because setError, setSuccess and onClicado all use the views stored
     * here.
     */
    public void setAnimationOnFloatinHintWithTextView(RelativeLayout relativeLayout, TextView textView, TextView textError) {
        mTextViewHintFloat = textView;
        mRelativeLayout = relativeLayout;
        mTextviewError = textError;

        this.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The observer runs first, then the dialog; forceUp is forced to true so
                // runAnimation opens the underline whether or not text is already set.
                clickObserver.onClick(v);
                select.show();
                forceUp = true;
                onClicado();
                setFocusableInTouchMode(true);
                requestFocus();

            }
        });
    }


    /**
     * Raises the hint in the darker colour and marks the open as done by clearing forceUp.
     */
    private void floatingHintToUp() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.component_edittext_hint_up);
        mTextViewHintFloat.setTextColor(Color.parseColor("#464646"));
        mTextViewHintFloat.startAnimation(animation);
        forceUp = false;
    }


    /**
     * Lowers the hint in the lighter colour and clears the animation when it ends, so the label
     * goes back to its laid-out position.
     */
    private void floatingHintToDown() {
        mTextViewHintFloat.setTextColor(Color.parseColor("#c8c8c8"));
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.component_edittext_hint_down);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTextViewHintFloat.clearAnimation();
            }
        });
        mTextViewHintFloat.startAnimation(animation);
    }


    /**
     * Builds a new dialog on each call; keys and values are read at the same index, so the two
     * arrays must line up.
     */
    public void setEntries(final String tittle, final SpinnerModel spinnerModelNacionalidade) {
        AlertDialog.Builder dalog = new AlertDialog.Builder(mContext);
        dalog.setTitle(tittle);
        dalog.setItems(spinnerModelNacionalidade.getValue(), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {

                String selectedDescription = spinnerModelNacionalidade.getValue()[item];

                setText(selectedDescription);

                // With no keys only the label changes, and getValueSelected keeps returning the
                // previous key.
                if (spinnerModelNacionalidade.getKey() != null) {
                    setValueSelected(spinnerModelNacionalidade.getKey()[item]);
                }

                setSuccess();
                // The text is set before onClicado, so after a tap runAnimation sees text with
                // forceUp false and collapses the underline.
                onClicado();

                notifySelection(selectedDescription);
            }
        });

        select = dalog.create();

        // A back press or an outside tap reaches BackListener, which runs the closing animation.
        select.setOnCancelListener(new BackListener());
    }

    private void notifySelection(String selectedDescription) {
        onSelectedListener.notifySelection(selectedDescription);
    }


    /**
     * Example: a value of 20 gives the arrow view a 20 dp right margin and the button 13 dp top
     * and 30 dp right padding, so the label stops before the arrow.
     */
    public void newRightArrow(RelativeLayout mView, SpinnerFloatHint spinnerFloatHint, int value) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mView.getLayoutParams();
        params.rightMargin = convertDPToPixels(value);
        mView.setLayoutParams(params);
        spinnerFloatHint.setPadding(0, convertDPToPixels(13), convertDPToPixels(value + 10), 0);
    }

    /**
     * The underline is 2 dp tall, as wide as the measured button, and sits at its bottom edge
     * through a top margin of height minus 2 dp; it relies on measured sizes, so the button must
     * already be laid out.
     */
    public void onClicado() {

        if (mViewAnimation == null) {
            mViewAnimation = new View(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getMeasuredWidth(), convertDPToPixels(2));
            params.topMargin = (getMeasuredHeight() - convertDPToPixels(2));
            mViewAnimation.setLayoutParams(params);
            mRelativeLayout.addView(mViewAnimation);
        }

        if (mTextviewError.getVisibility() == View.VISIBLE) {
            mViewAnimation.setBackgroundColor(mContext.getResources().getColor(R.color.edittext_animation_hint_error));
        } else {
            mViewAnimation.setBackgroundColor(mContext.getResources().getColor(R.color.edittext_animation_hint_regular));
        }
        runAnimation();
    }

    /**
     * Trace of a tap on an empty field followed by a pick: the first run raises the hint and grows
     * the line (forceUp becomes false), and the second run has text with forceUp false, so it
     * shrinks the line and sets forceUp to true. A cancel with no text takes the last branch,
     * which shrinks the line and lowers the hint.
     */
    private void runAnimation() {

        boolean hasText = getText().length() > 0;

        ScaleAnimation scaleAnimation = null;

        if (!hasText && forceUp) {
            floatingHintToUp();
            // Scales only on X, about the button's centre; the pivot is given in pixels as half
            // the measured width.
            scaleAnimation = new ScaleAnimation(0f, 1f, 1f, 1f, getMeasuredWidth() / 2, 1f);
            forceUp = false;

        } else if (hasText && !forceUp) {
            scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 1f, getMeasuredWidth() / 2, 1f);
            forceUp = true;

        } else if (hasText) {
            forceUp = false;
            scaleAnimation = new ScaleAnimation(0f, 1f, 1f, 1f, getMeasuredWidth() / 2, 1f);

        } else if (!hasText && backEvent) {
            scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 1f, getMeasuredWidth() / 2, 1f);
            backEvent = false;
            floatingHintToDown();
        }

        scaleAnimation.setDuration(TIME_ANIMATION_LINE_UP);
        // Fill-after keeps the line at its final width, full or zero, once the animation stops.
        scaleAnimation.setFillAfter(true);

        mViewAnimation.clearAnimation();
        mViewAnimation.startAnimation(scaleAnimation);
    }


    /**
     * For callers that set the text from code, so the hint is already up before any tap.
     */
    public void forceUpAnima() {
        floatingHintToUp();
        forceUp = false;
    }

    /**
     * Result is truncated to an int; at a density of 2.0, 2 dp gives 4 px.
     */
    private int convertDPToPixels(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Inner class so it can change backEvent on the enclosing spinner.
     */
    class BackListener implements DialogInterface.OnCancelListener {

        public BackListener() {

            backEvent = false;
        }

        @Override
        public void onCancel(DialogInterface arg0) {
            // The flag is set before runAnimation, which reads it and clears it in the empty-text
            // branch.
            backEvent = true;
            arg0.dismiss();
            runAnimation();
        }

    }

    class OnSelectedListenerDefault implements OnSelectedListener {
        @Override
        public void notifySelection(String mRegistro) {
            // DO NOTHING
        }
    }

    class ClickObject implements ClickObserver {
        public void onClick(View view) {

        }
    }

    public void setValueSelected(String valueEntries) {
        this.valueEntries = valueEntries;
    }

    public String getValueSelected() {
        return this.valueEntries;
    }

    public void setClickObserver(ClickObserver clickObserver) {
        this.clickObserver = clickObserver;
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }
}
