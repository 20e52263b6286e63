/*
 * Compound form field that puts a SpinnerFloatHint, a hint label, an error label, a line container
 * and an arrow container into this vertical LinearLayout from one inflated layout. init gives the
 * line, hint and error views to the spinner and then applies the hint and text from XML
 * attributes. The public methods forward to the spinner or the hint label, and setText also calls
 * forceUpAnima when the text is non-empty. In the layout editor preview the children are never
 * looked up.
 */
package com.norlevik.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.activity.R;

public class SpinnerAnimationHint extends LinearLayout {

    private SpinnerFloatHint spinnerFloatHint;
    private TextView textViewHint;
    private RelativeLayout relativeLayoutLine;
    private TextView textViewErrorHint;
    private RelativeLayout seta_layout;

    public SpinnerAnimationHint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinnerAnimationHint(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        // The inflated children are stacked vertically.
        setOrientation(VERTICAL);
        View layoutView = getLayoutView(context);
        if(!isInEditMode()){
            spinnerFloatHint = (SpinnerFloatHint)layoutView.findViewById(R.id.spinner_hint_animation_id);
            textViewHint = (TextView)layoutView.findViewById(R.id.text_view_hint_animation_id);
            textViewErrorHint = (TextView) layoutView.findViewById(R.id.text_view_error_hint_animation_id);
            relativeLayoutLine = (RelativeLayout)layoutView.findViewById(R.id.relative_layout_hint_line_id);
            // The spinner receives the line, hint and error views here, before configCustomAttrs
            // can reach setText and forceUpAnima.
            spinnerFloatHint.setAnimationOnFloatinHintWithTextView(relativeLayoutLine, textViewHint, textViewErrorHint);
            seta_layout = (RelativeLayout) layoutView.findViewById(R.id.seta_layout);
            configCustomAttrs(context, attrs);
        }
    }

    private void configCustomAttrs(Context context, AttributeSet attrs) {
        // getIndexCount covers only attributes actually set in XML, so absent ones are skipped,
        // and the finally block recycles the array even if a setter throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpinnerAnimationHint);
        try {
            int indexCount = typedArray.getIndexCount();
            for (int i=0; i<indexCount; i++){
                int attr = typedArray.getIndex(i);
                if(!isInEditMode()){
                    if(R.styleable.EditTextAnimationHint_android_hint == attr){
                        setHint(typedArray.getString(R.styleable.EditTextAnimationHint_android_hint));
                    }
                    if(R.styleable.EditTextAnimationHint_android_text == attr) {
                        setText(typedArray.getString(R.styleable.SpinnerAnimationHint_android_text));
                    }
                }
            }
        } finally {
            typedArray.recycle();
        }

    }

    public void setHint(String string) {
        this.textViewHint.setText(string);
    }

    public String getHint() {
        return  this.textViewHint.getText().toString();
    }

    /**
     * The text goes to the spinner first; only a non-null, non-empty value then forces the
     * floating hint up, and an empty one leaves the hint where it is.
     */
    public void setText(String string) {
        this.spinnerFloatHint.setText(string);
        if(!TextUtils.isEmpty(string)){
            forceUpAnima();
        }
    }

    public String getText() {
        return spinnerFloatHint.getText().toString();
    }

    public void setEntries(String tittle, SpinnerModel spinnerModelNacionalidade) {
        spinnerFloatHint.setEntries(tittle, spinnerModelNacionalidade);
    }

    public String getValueSelected() {
        return spinnerFloatHint.getValueSelected();
    }

    public void setValueSelected(String valueEntries) {
        spinnerFloatHint.setValueSelected(valueEntries);
    }

    /**
     * Inflating with this view as root attaches the layout's children directly to it.
     */
    private View getLayoutView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.layout_spinner_animation_hint, this);
    }

    public void forceUpAnima() {
        spinnerFloatHint.forceUpAnima();
    }

    public void setClickObserver(SpinnerFloatHint.ClickObserver clickObserver) {
        spinnerFloatHint.setClickObserver(clickObserver);
    }

    public void setError(String msg) {
        spinnerFloatHint.setError(msg);
    }

    /**
     * The arrow container and the spinner itself are passed along with pos.
     */
    public void newRightArrow(int pos) {
        spinnerFloatHint.newRightArrow(seta_layout, spinnerFloatHint, pos);
    }

    public void setOnSelectedListener(SpinnerFloatHint.OnSelectedListener selectedListener) {
        spinnerFloatHint.setOnSelectedListener(selectedListener);
    }

    public void setSuccess() {
        spinnerFloatHint.setSuccess();
    }
}
