/*
 * Extends EditText so that focus and content drive two animations on companion views: a floating
 * hint TextView that slides up or down, and a 2dp underline View that grows out from its
 * horizontal center or shrinks back into it. setAnimationOnFloatinHintWithTextView must run first,
 * because it supplies the RelativeLayout, the hint view and the error view, and it registers this
 * object as its own focus listener. Each focus change and each setText(String) call goes through
 * refreshEditTextFloatHint, which creates the underline on first use and chooses the animations.
 * setError and setSuccess switch the colors and the error flag that the refresh reads.
 */
package com.norlevik.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.utils.StringUtils;

/**
 * 
 * Classe responsavel para a funcionalidade do component do tipo EditText Referente ao float hint
 *
 */
public class EditTextFloatHint extends EditText implements OnFocusChangeListener{ 
    
	/**
	 * Animation used to raise the hint when haveImage has not been called; setAnimationUpHint
	 * replaces it.
	 */
	private int animationUPHint = R.anim.component_edittext_hint_up;
	
    private Context mContext;

    public interface FocusObserver {
        public void onFocusChange(View v, boolean hasFocus);
    }

    private View mViewAnimation;
    /**
     * When true, existing text sends the hint up on the next refresh even without focus; only the
     * two-argument constructor sets it, and floatingHintToUp clears it, so it affects the first
     * raise only.
     */
    private boolean forceUp;

    private RelativeLayout mRelativeLayout;

    private TextView mTextViewHintFloat;

    private TextView mTextviewError;

    private Boolean flagError = false;
    
    /**
     * Resource id for the underline and normal text color; setEditColor replaces it, and
     * setSuccess and the refresh read it.
     */
    int colorViewAnimation = R.color.edittext_animation_hint_regular;
    
    int colorError = R.color.edittext_animation_hint_error;
    
    private boolean flagHaveImage = false;
    
    private static final int TIME_ANIMATION_LINE_UP = 400;
    
	private boolean isWhite;
	
    public EditTextFloatHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.forceUp = true;
    }

    public EditTextFloatHint(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }
    
    /**
     * Marks the error state so hasError and later refreshes use colorError. The message view is
     * shown only for a non-empty message, and the underline and text are recolored only once a
     * refresh has created the underline.
     */
    public void setError(String msg) {
        flagError = true;
        mRelativeLayout.setBackgroundResource(R.drawable.edittext_animation_hint_error);
        
        if (!StringUtils.isEmpty(msg)) {
            mTextviewError.setVisibility(View.VISIBLE);
            mTextviewError.setText(msg);
        }
        
        if (mViewAnimation != null) {
            mViewAnimation.setBackgroundColor(this.getResources().getColor(colorError));
            this.setTextColor(this.getResources().getColor(colorError));
        }
    }
    
    public void setAnimationUpHint(int _animation) {
    	this.animationUPHint = _animation;
    } 
    
    /**
     * True if either the flag is set or the error text is visible, so clearing only the flag
     * through setFlagError still reports an error while the message stays shown.
     */
    public boolean hasError() {
        return flagError || mTextviewError.getVisibility() == View.VISIBLE;
    }

    public void setFlagError(Boolean _flag) {
        flagError = _flag;
    }
    
    /**
     * Undoes what setError changed: text and underline go back to colorViewAnimation, the layout
     * background is removed, the message is hidden and the flag is cleared.
     */
    public void setSuccess() {
        this.setTextColor(this.getResources().getColor(colorViewAnimation));
        mRelativeLayout.setBackgroundResource(0);
        mViewAnimation.setBackgroundColor(this.getResources().getColor(colorViewAnimation));
        mTextviewError.setVisibility(View.GONE);
        flagError = false;
    }
   
    public void setAnimationOnFloatinHintWithTextView(RelativeLayout relativeLayout, TextView floatHint, TextView textError) {
        this.mTextViewHintFloat = floatHint;
        this.mRelativeLayout = relativeLayout;
        this.mTextviewError = textError;
        this.setOnFocusChangeListener(this);
    }

     
    public void scaleAnimationShow() {
        
        // Scales X from 0 to 1 with Y fixed and the pivot at half the measured width, so the line
        // grows outward from the center; for example, a width of 600px pivots at 300px.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 1, 1, getMeasuredWidth()/2, 1);
        
        if (mViewAnimation != null) {
            
            // Size and position are applied again on every show because the measured width and
            // height may have changed since the line was created.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getMeasuredWidth(), convertDPToPixels(2));
            
            params.topMargin = this.getMeasuredHeight()-convertDPToPixels(2);
            
            mViewAnimation.setLayoutParams(params);
            
            scaleAnimation.setDuration(TIME_ANIMATION_LINE_UP);
            // Fill-after keeps the final scale once the 400 ms animation ends; without it the line
            // would snap back to its unscaled state.
            scaleAnimation.setFillAfter(true);
            
            // Clearing first cancels any running show or hide, so the new animation starts from
            // its own start values.
            mViewAnimation.clearAnimation();
            mViewAnimation.startAnimation(scaleAnimation);
        }
    }  
    
    public void scaleAnimationHide() {
        
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 1, getMeasuredWidth()/2, 1);
        
        scaleAnimation.setDuration(TIME_ANIMATION_LINE_UP);
        scaleAnimation.setFillAfter(true);

        mViewAnimation.clearAnimation();
        mViewAnimation.startAnimation(scaleAnimation);
        
    } 

    public void floatingHintToUp() {
        Animation animation;
        // When an image sits beside the field, a separate upward animation is used instead of
        // animationUPHint.
        if (flagHaveImage)
        	animation = AnimationUtils.loadAnimation(mContext, R.anim.component_edittext_hint_up2);
        else
        	animation = AnimationUtils.loadAnimation(mContext, animationUPHint);
    
        mTextViewHintFloat.setTextColor(Color.parseColor("#464646"));
        
        mTextViewHintFloat.startAnimation(animation);      
        
        forceUp = false;
        
        // A custom color from setEditColor overrides the fixed hint color set above.
        if (isWhite) 
        	mTextViewHintFloat.setTextColor(this.getResources().getColor(colorViewAnimation));
    }
    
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
        
        if (isWhite) 
        	mTextViewHintFloat.setTextColor(this.getResources().getColor(colorViewAnimation));
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        refreshEditTextFloatHint(hasFocus);
    }
    
    public void refreshEditTextFloatHint(boolean hasFocus) {
        // Text made only of whitespace counts as empty, so the hint goes back down for it.
        boolean hasText = this.getText().toString().trim().length() > 0;
        
        // The underline is created once, on the first refresh. It takes the current measured width
        // and is placed 2dp above the bottom of this view inside the supplied RelativeLayout.
        if (mViewAnimation == null) {
            mViewAnimation = new View(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getMeasuredWidth(), convertDPToPixels(2));
            params.topMargin = this.getMeasuredHeight() - convertDPToPixels(2);
            mViewAnimation.setLayoutParams(params);
            mRelativeLayout.addView(mViewAnimation);
        }

        if (this.hasError()) {
            mViewAnimation.setBackgroundColor(this.getResources().getColor(colorError));
        } else {
            mViewAnimation.setBackgroundColor(this.getResources().getColor(colorViewAnimation));
        }
        
        // Focused and empty, or text present with forceUp, raises the hint and shows the line.
        // Unfocused and empty lowers the hint and hides the line. Text present but unfocused only
        // hides the line and leaves the hint up. Text present and focused only shows the line.
        if ((hasFocus && !hasText) || (hasText && forceUp)) {
            floatingHintToUp();
            scaleAnimationShow();
        } else if (!hasText) {
            floatingHintToDown();
            scaleAnimationHide();
        } else if (!hasFocus) {
            scaleAnimationHide();
        } else {
            scaleAnimationShow();
        }
    }
    
    /**
     * Converts dp to pixels using the display density and truncates the result; 2dp gives 4px at
     * density 2.0 and 3px at density 1.5.
     */
    private int convertDPToPixels(int dp) {
        Resources r = getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }
    
    public void nextFocus(View _view) {
    	this.setOnEditorActionListener(new EditorListener(_view));	    	
    }
    
    class EditorListener implements OnEditorActionListener {
    	
    	private View mView; 
    	
    	public EditorListener(View _view) {
    		mView = _view;
		}
    	 
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// 5 equals EditorInfo.IME_ACTION_NEXT. Returning true consumes the action so that
			// focus moves to the given view; other actions return false and get the default
			// handling.
			if (actionId == 5) {	// pula para o proximo campo
				mView.requestFocus();
				return true;
			}
			return false;
		}   
    }
    
    
    /***
     * Define que o compoente tem imagem
     */
    public void haveImage () {
    	this.flagHaveImage = true;
    }
    
    /**
     * Aplica a cor informada ao texto e ao hint
     */
    public void setEditColor(int color) {
    	// Also sets isWhite, so every later hint animation, up or down, applies this color again
    	// instead of the fixed colors.
    	this.isWhite = true;
    	this.colorViewAnimation = color;
    	this.setTextColor(this.getResources().getColor(color));
    	this.mTextViewHintFloat.setTextColor(this.getResources().getColor(color));
    }
    
    /**
     * String overload. After updating the text, it refreshes as if focused when the text is
     * non-empty and as if unfocused when the text is null or empty. Non-empty text therefore keeps
     * the line shown, and empty text lowers the hint and hides the line.
     */
    public void setText(String text) {
    	super.setText(text);
    	boolean isAjust = false;
    	if(text != null && !text.isEmpty())
    		isAjust = true;
    	this.refreshEditTextFloatHint(isAjust);
    }
}
