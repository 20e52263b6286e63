/*
 * Horizontal value picker: a row of circular radio buttons, each with a text label beneath it,
 * where tapping one enlarges it and lifts and recolors its label, and tapping it again clears the
 * choice. The constructors read typeface names, inflate the layout and build two layered circle
 * drawables tinted with the accent color. setValues then rebuilds the buttons and labels, and
 * setSelectedPosition or a click drives the scale, drawable and label animations.
 * mSelectedPosition is shared state, with -1 meaning nothing is chosen, and setValues has to run
 * before setSelectedPosition because generateViews creates the view lists.
 */
package com.norlevik.component;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.utils.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;

public class LinearValuePickerView extends LinearLayout {

	private Typeface fontRegular;
	private Typeface fontBold;
	private String typefaceRegular;
	private String typefaceBold;

	/**
	 * Cor selecionada e cor do circulo
	 */
	private int color = Color.parseColor("#ec7404");
	/**
	 * Drawable quando 'normal'
	 */
	private LayerDrawable normalDrawable;
	/**
	 * Drawable quando selecionado
	 */
	private LayerDrawable selectedDrawable;

	private LinearLayout linearValuepickerValueText;

	private RadioGroup radiogroupValuepickerRadiogroup;
	/**
	 * Index into values of the chosen entry, or -1 when none is chosen; a click compares it with
	 * the button's tag to decide between selecting and deselecting.
	 */
	private int mSelectedPosition = -1;
	private String[] values = {};
	/**
	 * Filled by generateViews in the same order as values, so index i here and in textValueList is
	 * the view for values[i].
	 */
	private List<RadioButton> radioButtonsList;
	private List<TextView> textValueList;

	/**
	 * Cor do texto
	 */
	private int textColor = Color.parseColor("#969696");
	/**
	 * Called on every radio click after the selection has changed, so getSelectedPosition already
	 * returns the new state.
	 */
	private IAction action;

	public LinearValuePickerView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Typeface attributes must be read before init() applies them
		getAttrs(context, attrs);
		init(context, attrs);
	}

	public LinearValuePickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context, AttributeSet attrs) {
		View layoutView = getLayoutView(context);
		// In the layout editor preview the child lookups, the API 16 margin tweak and the drawable
		// setup are skipped, so those fields stay null there.
		if (!isInEditMode()) {
			linearValuepickerValueText = (LinearLayout) layoutView
					.findViewById(R.id.linear_valuepicker_value_text);

			View viewLine1 = layoutView
					.findViewById(R.id.view_valuepicker_line);
			View viewLine2 = layoutView
					.findViewById(R.id.view_valuepicker_line);
			View viewLine3 = layoutView
					.findViewById(R.id.view_valuepicker_line);

			radiogroupValuepickerRadiogroup = (RadioGroup) layoutView
					.findViewById(R.id.radiogroup_valuepicker_radiogroup);

			// Only on API level 16 does the line get a 25dp right margin and the label row a 5dp
			// right margin; both views must carry RelativeLayout parameters or the casts throw.
			if (Build.VERSION.SDK_INT == 16) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewLine1
						.getLayoutParams();
				float pixels = (float) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 25,
						getResources().getDisplayMetrics());
				params.rightMargin = (int) pixels;

				viewLine1.setLayoutParams(params);

				RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) linearValuepickerValueText
						.getLayoutParams();
				float pixels2 = (float) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
								.getDisplayMetrics());
				params2.rightMargin = (int) pixels2;

				linearValuepickerValueText.setLayoutParams(params2);
			}

			applyAttrs();
		}
	}

	private void getAttrs(Context context, AttributeSet attrs) {
		// Each typeface name stays null when its attribute is absent, and applyAttrs then leaves
		// the matching font null so labels keep the default typeface.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ValuePickerView);
		typefaceRegular = a
				.getString(R.styleable.ValuePickerView_vp_typefaceRegular);
		typefaceBold = a.getString(R.styleable.ValuePickerView_vp_typefaceBold);
		a.recycle();
	}

	@SuppressWarnings("deprecation")
	private void applyAttrs() {
		if (typefaceRegular != null) {
			fontRegular = TypefaceUtils.getInstance(getContext()).getTypeface(
					typefaceRegular);
		}
		if (typefaceBold != null) {
			fontBold = TypefaceUtils.getInstance(getContext()).getTypeface(
					typefaceBold);
		}

		// Both drawables are loaded once here and then shared by every button and every state
		// list; normal is a white fill with an accent ring and selected is an accent fill with a
		// white ring, so the chosen circle looks inverted.
		normalDrawable = (LayerDrawable) getResources().getDrawable(
				R.drawable.view_linear_picker_circle_normal);
		GradientDrawable normalShape = (GradientDrawable) normalDrawable
				.findDrawableByLayerId(R.id.shape_circle_normal);
		normalShape.setStroke(getResources().getDimensionPixelSize(
				R.dimen.value_picker_stroke_width), color);
		normalShape.setColor(Color.WHITE);

		selectedDrawable = (LayerDrawable) getResources().getDrawable(
				R.drawable.view_linear_picker_circle_selected);
		GradientDrawable selectedShape = (GradientDrawable) selectedDrawable
				.findDrawableByLayerId(R.id.shape_circle_selected);
		selectedShape.setStroke(getResources().getDimensionPixelSize(
				R.dimen.value_picker_stroke_width), Color.WHITE);
		selectedShape.setColor(color);
	}

	public void setOnClickAction(IAction action) {
		this.action = action;
	}

	public interface IAction {
		public void OnClickAction();
	}

	/**
	 * Colocar os valores no view
	 */
	public void setValues(String[] values) {
		// generateViews replaces every button and label, then the loop resets scale, alpha and
		// visibility on the new buttons; mSelectedPosition is left as it was.
		this.values = values;
		generateViews();

		for (int i = 0; i < radioButtonsList.size(); i++) {
			radioButtonsList.get(i).setScaleX(1);
			radioButtonsList.get(i).setScaleY(1);
			radioButtonsList.get(i).setAlpha(1);
			radioButtonsList.get(i).setVisibility(View.VISIBLE);

			textValueList.get(i).setAlpha(1);
		}
	}

	public int getSelectedPosition() {
		return mSelectedPosition;
	}

	/**
	 * Seta a posição selecionada
	 */
	public void setSelectedPosition(final int selectedPosition) {
		// The loop runs over values.length, so it relies on lists built from the same array; every
		// button is first unchecked, shrunk and given the normal drawable, so at most one looks
		// selected afterwards, and any index other than -1 must lie in 0..values.length-1.
		for (int i = 0; i < values.length; i++) {
			radioButtonsList.get(i).setChecked(false);
			radioButtonsList.get(i).setScaleX(1);
			radioButtonsList.get(i).setScaleY(1);
			radioButtonsList.get(i).setButtonDrawable(normalDrawable);
			animateTextValue(i, false);
		}

		mSelectedPosition = selectedPosition;

		if (mSelectedPosition != -1) {
			radioButtonsList.get(selectedPosition).setChecked(true);
			radioButtonsList.get(selectedPosition).setButtonDrawable(
					selectedDrawable);
			// Scaling to 2 doubles the chosen circle's size, using the animator's default
			// duration.
			radioButtonsList.get(selectedPosition).animate().scaleX(2)
					.scaleY(2).setStartDelay(0).start();
			animateTextValue(selectedPosition, true);
		}

	}

	/**
	 * Cria os RadioButtons e os textos dos valores
	 * */
	private void generateViews() {
		// Fresh lists and emptied containers mean repeated calls never pile up old views.
		radioButtonsList = new ArrayList<RadioButton>();
		textValueList = new ArrayList<TextView>();
		radiogroupValuepickerRadiogroup.removeAllViews();
		linearValuepickerValueText.removeAllViews();

		LinearLayout.LayoutParams adjustRawWidthText = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams adjustRawWidthTextAuto = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		adjustRawWidthTextAuto.weight = 1;
		// Each filler between buttons has weight 1 and a 60 pixel height, so the n-1 fillers split
		// the leftover width equally; for 3 values the group holds button, filler, button, filler,
		// button.
		RadioGroup.LayoutParams adjustRawWidthBtnAuto = new RadioGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, 60);
		adjustRawWidthBtnAuto.weight = 1;

		// A 35dp-wide spacer used at both ends of the label row, matching the 35dp fixed width
		// given to the first and last labels.
		RadioGroup.LayoutParams adjustSpaceBtn = new RadioGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		float pixels = (float) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 35, getResources()
						.getDisplayMetrics());
		adjustSpaceBtn.width = (int) pixels;

		float pixels2 = (float) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 35, getResources()
						.getDisplayMetrics());

		for (int i = 0; i < values.length; i++) {
			RadioButton rowRadioButton = new RadioButton(getContext());

			rowRadioButton.setButtonDrawable(generateStateListDrawable());
			rowRadioButton.setBackgroundColor(Color.TRANSPARENT);
			rowRadioButton.setTag(i);
			rowRadioButton.setOnClickListener(new ClickRadio(rowRadioButton,
					false));

			radiogroupValuepickerRadiogroup.addView(rowRadioButton);
			radioButtonsList.add(rowRadioButton);

			if (i == 0) {
				View space = new View(getContext());
				space.setLayoutParams(adjustSpaceBtn);
				space.setPadding(0, 10, 0, 0);
				linearValuepickerValueText.addView(space);
			}

			TextView text = new TextView(getContext());
			text.setLayoutParams(adjustRawWidthText);
			text.setTextColor(textColor);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			text.setGravity(Gravity.CENTER);
			text.setText(String.valueOf(values[i]));
			text.setTag(i);
			text.setPadding(0, (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
							.getDisplayMetrics()), 0, 0);

			// The first and last labels are fixed at 35dp and aligned left and right, while middle
			// labels get weight 1 to share the width between them; with a single value, index 0 is
			// also the last, so it ends up right-aligned because that gravity is set last.
			if (i == 0 || i == values.length - 1) {
				text.setMinWidth((int) pixels2);
				text.setMaxWidth((int) pixels2);
			}
			if (i != 0 && i != values.length - 1) {
				text.setLayoutParams(adjustRawWidthTextAuto);
			}
			if (i == 0) {
				text.setGravity(Gravity.LEFT);
			}
			if (i == values.length - 1) {
				text.setGravity(Gravity.RIGHT);
			}

			if (fontRegular != null) {
				text.setTypeface(fontRegular);
			}

			linearValuepickerValueText.addView(text);
			textValueList.add(text);

			// Fillers go into the radio group only between buttons; after the last value the
			// closing 35dp spacer goes into the label row instead.
			if (i < values.length - 1) {
				View space = new View(getContext());
				space.setLayoutParams(adjustRawWidthBtnAuto);
				radiogroupValuepickerRadiogroup.addView(space);
			} else {
				View space = new View(getContext());
				space.setLayoutParams(adjustSpaceBtn);
				linearValuepickerValueText.addView(space);
			}
		}
	}

	/**
	 * Animar os TextView
	 */
	private void animateTextValue(int itemPos, boolean showValue) {
		// These defaults describe the unselected look: no offset, scale 1, gray text and the
		// regular font.
		int newMarginTop = 0;
		float newScaleText = 1;
		int newColor = textColor;
		Typeface newTypeface = fontRegular;
		if (showValue) {
			// The dimension is negated so the label moves up; a selected label also grows to 1.2
			// times, takes the accent color and uses the bold font.
			newMarginTop = getResources().getDimensionPixelSize(
					R.dimen.value_picker_margin_text)
					* -1;
			newScaleText = 1.2f;
			newColor = color;
			newTypeface = fontBold;
		}
		// Offset and scale animate over 300ms and the color over 200ms, while the typeface
		// switches at once and stays as it is when the chosen font is null.
		textValueList.get(itemPos).animate().translationY(newMarginTop)
				.scaleX(newScaleText).scaleY(newScaleText).setStartDelay(0)
				.setDuration(300).start();

		animateTextColorChange(textValueList.get(itemPos), newColor);

		if (newTypeface != null) {
			textValueList.get(itemPos).setTypeface(newTypeface);
		}
	}

	private void animateTextColorChange(final TextView text, int newColor) {
		// The color animation starts from the color currently shown, and ArgbEvaluator blends each
		// ARGB channel toward the target.
		Integer colorFrom = text.getCurrentTextColor();
		ValueAnimator colorAnimation = ValueAnimator.ofObject(
				new ArgbEvaluator(), colorFrom, newColor);
		colorAnimation.setDuration(200);
		colorAnimation
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animator) {
						text.setTextColor((Integer) animator.getAnimatedValue());
					}

				});
		colorAnimation.start();
	}

	private StateListDrawable generateStateListDrawable() {
		StateListDrawable selectorDrawable = new StateListDrawable();
		// StateListDrawable uses the first entry that matches, so the checked entry must come
		// before the wildcard, which matches every state.
		selectorDrawable.addState(new int[] { android.R.attr.state_checked },
				selectedDrawable);
		selectorDrawable.addState(StateSet.WILD_CARD, normalDrawable);
		return selectorDrawable;
	}

	class ClickRadio implements OnClickListener {

		private CompoundButton button;
		private boolean flag = false;

		public ClickRadio(CompoundButton button, boolean flag) {
			this.button = button;
		}

		@Override
		public void onClick(View clickedView) {

			// The tag is the button's index, set in generateViews.
			Integer tag = (Integer) clickedView.getTag();

			// Choosing a new position resets flag, so the branch below selects it. A click on the
			// already selected button sets flag true and clears the selection to -1.
			if (mSelectedPosition != tag) {
				setSelectedPosition(tag);
				flag = false;

			} else {
				flag = true;
			}

			// On API 16 the horizontal pivot moves to two thirds of the width before scaling; a 60
			// pixel wide button gets a pivot of 40.
			if (Build.VERSION.SDK_INT == 16) {
				float fixApi16 = (float) (button.getWidth() / 1.5);
				button.setPivotX(fixApi16);
			}
			// For a newly chosen button, setSelectedPosition has already checked and scaled it,
			// and this branch ends with flag true; a repeated click ends with flag false, sets the
			// position to -1 and shrinks the circle back, so flag ends up telling animateTextValue
			// whether the label should appear selected.
			if (!flag) {
				flag = true;
				button.setButtonDrawable(selectedDrawable);
				button.animate().scaleX(2).scaleY(2).setStartDelay(0).start();
			} else {
				flag = false;
				setSelectedPosition(-1);
				button.setButtonDrawable(normalDrawable);
				button.animate().scaleX(1).scaleY(1).setStartDelay(0).start();
			}

			if (action != null) {
				action.OnClickAction();
			}
			animateTextValue((Integer)button.getTag(), flag);

			Log.i("PECAJA", "flag = " + flag + " - TAG = " + tag
					+ " - selectedPosition = " + mSelectedPosition
					+ " - getCheckedRadioButtonId() = "
					+ (radiogroupValuepickerRadiogroup.getCheckedRadioButtonId()-1));
		}
	}

	/**
	 * Inflating with this view as root attaches the layout's children directly to it.
	 */
	private View getLayoutView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(R.layout.view_linear_value_picker, this);
	}
}
