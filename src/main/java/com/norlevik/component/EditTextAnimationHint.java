/*
 * A vertical compound field that inflates a layout into itself. That layout holds a floating hint
 * label, an EditTextFloatHint, an error label, an underline container, a left image and a right
 * icon. Most setters delegate to the inner EditTextFloatHint, which receives the hint, error and
 * line views to animate. init must find the child views before configCustomAttrs applies the XML
 * attributes, because those setters use the views. In the layout editor the views are not looked
 * up and the attributes are skipped, so the view fields stay null there.
 */
package com.norlevik.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.utils.StringUtils;
import com.norlevik.views.TextIconView;

public class EditTextAnimationHint  extends LinearLayout{

	private RelativeLayout relativeLayoutLine;
	private TextView textViewHint;
	private TextView textViewErrorHint;
	public EditTextFloatHint editTextFloatHint;
	private ImageView imageLeft;
	
	private View layout_2;


	public EditTextAnimationHint(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EditTextAnimationHint(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		// Makes the container itself focusable in touch mode, so setFocus(true) can give focus to
		// the container.
		setFocusableInTouchMode(true);
		layout_2 = getLayoutView(context);
		
		if (!this.isInEditMode()) {
		
			this.textViewHint = (TextView) layout_2.findViewById(R.id.text_view_hint_animation_id);
			this.editTextFloatHint = (EditTextFloatHint) layout_2.findViewById(R.id.edit_text_hint_animation_id);
			this.textViewErrorHint = (TextView) layout_2.findViewById(R.id.text_view_error_hint_animation_id);
			this.textViewErrorHint.setVisibility(View.GONE);
			this.relativeLayoutLine = (RelativeLayout) layout_2.findViewById(R.id.relative_layout_hint_line_id);
			editTextFloatHint.setAnimationOnFloatinHintWithTextView(relativeLayoutLine, textViewHint, textViewErrorHint);
			this.imageLeft = (ImageView)layout_2.findViewById(R.id.image_left);
			this.imageLeft.setVisibility(View.GONE);
			
			// Sets the hint's starting position from any text already in the inner edit: floated
			// if there is text, resting otherwise.
			if (!editTextFloatHint.getText().toString().isEmpty()) {
				editTextFloatHint.refreshEditTextFloatHint(true);
			}else{
				editTextFloatHint.refreshEditTextFloatHint(false);
			}
		}

		configCustomAttrs(context, attrs);
	}

	private void configCustomAttrs(Context context, AttributeSet attrs) {

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextAnimationHint);

		try {

			// Only attributes actually set in XML are visited, so unset ones leave the inner
			// edit's defaults alone.
			int length = typedArray.getIndexCount();

			for (int index = 0; index < length; ++index) {

				int attrIndex = typedArray.getIndex(index);

				if(!isInEditMode()){

					if (R.styleable.EditTextAnimationHint_android_hint == attrIndex) {
						setHint(typedArray.getString(R.styleable.EditTextAnimationHint_android_hint));
					}

					// text, inputType, digits and maxLength are in one else-if chain, so each
					// index matches at most one of them. The hint and drawableImage checks sit
					// outside that chain.
					if (R.styleable.EditTextAnimationHint_android_text == attrIndex) {
						setText(typedArray.getString(R.styleable.EditTextAnimationHint_android_text));
					}else if (R.styleable.EditTextAnimationHint_android_inputType == attrIndex) {
						int inputType = typedArray.getInt(R.styleable.EditTextAnimationHint_android_inputType, 0);
						setInputType(inputType);
					}else if (R.styleable.EditTextAnimationHint_android_digits == attrIndex){
						String digits = typedArray.getString(R.styleable.EditTextAnimationHint_android_digits);
						setDigits(digits);
					}else if (R.styleable.EditTextAnimationHint_android_maxLength == attrIndex){
						// maxLength is read as a string and parsed, so "10" becomes 10; a
						// non-numeric value throws NumberFormatException.
						int maxLengthofEditText = Integer.parseInt(typedArray.getString(R.styleable.EditTextAnimationHint_android_maxLength));
						setMaxLeng(maxLengthofEditText);
					}

					if (R.styleable.EditTextAnimationHint_drawableImage == attrIndex) {
						setImage(typedArray.getString(R.styleable.EditTextAnimationHint_drawableImage));
					}
				}
			}

		} finally {
			// Recycled in finally so the TypedArray is returned even if a setter throws.
			typedArray.recycle();
		}
	}
	
	public void setAnimationColor(int color) {
		editTextFloatHint.setEditColor(color);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		editTextFloatHint.setEnabled(enabled);
		imageLeft.setEnabled(enabled);
		// The right icon is enabled and disabled together with the inner edit and the left image.
		layout_2.findViewById(R.id.txtIconRight).setEnabled(enabled);
		
	}
	
	public void setDrawableRight(int textIcon, View.OnClickListener onClick) {
		TextIconView txtIconRight = (TextIconView) layout_2.findViewById(R.id.txtIconRight);
		txtIconRight.setVisibility(View.VISIBLE);
		txtIconRight.setText(textIcon);
		
		// A null listener leaves any earlier click listener in place.
		if (onClick != null) {
			txtIconRight.setOnClickListener(onClick);
		}
	}

	private void setImage(String string) {
		if (!StringUtils.isEmpty(string)) {
			imageLeft.setVisibility(View.VISIBLE);
			// The drawable is looked up by name in the com.norlevik.activity package. An unknown
			// name yields id 0.
			imageLeft.setImageResource(getResources().getIdentifier("com.norlevik.activity:drawable/"+string, null, null));
			// 20dp converted to pixels for the current density, for example 40px at density 2.0;
			// the top padding of 13 is raw pixels.
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20, getResources().getDisplayMetrics());
			editTextFloatHint.setPadding((int)px, 13, 0, 0);
			editTextFloatHint.haveImage();
		}
	}

	public void setFocus(boolean hasFocus) {

		if (hasFocus) {
			requestFocus();
		}else {
			clearFocus();
		}
	}

	public void setDigits(String digits){
		// Restricts typing to the characters in digits. TextView also takes its input type from
		// the new key listener, so a later setInputType call can override this.
		editTextFloatHint.setKeyListener(DigitsKeyListener.getInstance(digits));
	}

	public void setInputType(int inputType){
		editTextFloatHint.setInputType(inputType);
	}

	public void setHint(String string){
		textViewHint.setText(string);
	}

	public String getHint(){
		return textViewHint.getText().toString();
	}

	public void setText (String string){
		editTextFloatHint.setText(string);
		// The hint floats up only for non-empty text; setting empty text leaves the hint where it
		// was.
		if (!TextUtils.isEmpty(getText())) {
			editTextFloatHint.floatingHintToUp();
		}
	}
	
	public void setMaxLeng(int maxLengthofEditText){
		
		// Replaces all existing input filters with this single length filter.
		editTextFloatHint.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLengthofEditText)});
		
	}

	private View getLayoutView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with attachToRoot returns the root, so layout_2 is this view, and its
		// findViewById searches the inflated children.
		return inflater.inflate(R.layout.layout_edit_text_animation_hint, this);
	}

	public String getText() {
		return editTextFloatHint.getText().toString();
	}

	public void setAnimationUpHint(int animationUPHint){
		editTextFloatHint.setAnimationUpHint(animationUPHint);
	}

	public void setRequired(Boolean _flag) {
		this.editTextFloatHint.setFlagError(_flag);
	}

	public void setError(String msg) {
		this.editTextFloatHint.setError(msg);
	}

	public void setSuccess() {
		this.editTextFloatHint.setSuccess();
	}

	@Deprecated
	public void setSucess() {
		setSuccess();
	}

	public void nextFocus(View editText) {
		this.editTextFloatHint.nextFocus(editText);
	}

	public boolean hasError() {
		return this.editTextFloatHint.hasError();
	}

	public EditTextFloatHint getEditTextFloatHint() {
		return editTextFloatHint;
	}

	public void changeRefreshEditTextFloatHint(boolean floatingHint) {
		editTextFloatHint.refreshEditTextFloatHint(floatingHint);
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		// Reacts only to this view's own visibility changes. The null check covers the layout
		// editor, where the inner edit is never found.
		if(changedView == this && editTextFloatHint != null){
			if(visibility == View.VISIBLE){
				if(!editTextFloatHint.getText().toString().isEmpty()){
					editTextFloatHint.refreshEditTextFloatHint(true);
				}else{
					// When the field becomes visible while empty, the inner edit takes focus
					// instead of floating the hint.
					editTextFloatHint.requestFocus();
				}
			}else{
				editTextFloatHint.refreshEditTextFloatHint(false);
			}
		}
	}
	
}
