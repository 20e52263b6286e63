/*
 * Builds a password field from an inflated layout: a ListenerEditText with a hidden cursor holds
 * the input, and a TextIconView shows a mask with one icon for each expected character. setWatcher
 * must be called before the mask or the focus behavior works. It attaches a TextWatcher that
 * rebuilds the mask on each change, and a focus listener that fades the resting hint and line out
 * while the raised hint and the mask fade in. The color setters store selectColor so that
 * setDefault can bring it back after setError.
 */
package com.norlevik.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.views.TextIconView;

public class EditTextPassword extends LinearLayout {

	private View layout_2;
	public TextIconView textIconView;
	public ListenerEditText edittext_password;
	private Activity myActivity;
	private TextView txtHint;
	private TextView txtHintUp;
	private LinearLayout linearLine;
	
	private TextIconView txtIconRight;
	private TextIconView txtIconLeft;
	/**
	 * Color resource that setDefault brings back; setColor and setColorText update it.
	 */
	private int selectColor = R.color.edittext_password_regular;

    public EditTextPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EditTextPassword(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /** Inicialização do Layout XML */
    private void init(Context context, AttributeSet attrs) {
        layout_2 = getLayoutView(context);
        
        // In the layout editor only the inflation runs, so every view field stays null there.
        if(!isInEditMode()){
        linearLine = (LinearLayout) layout_2.findViewById(R.id.linearLine);
        
        txtHint = (TextView) layout_2.findViewById(R.id.txtHint);
        txtHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        
        txtHintUp = (TextView) layout_2.findViewById(R.id.txtHintUp);
        textIconView = (TextIconView) layout_2.findViewById(R.id.textMask);
        
        txtIconRight = (TextIconView) layout_2.findViewById(R.id.txtIconRight);
        txtIconLeft = (TextIconView) layout_2.findViewById(R.id.txtIconLeft);
        
        edittext_password = (ListenerEditText) layout_2.findViewById(R.id.edittext_password);
        edittext_password.setCursorVisible(false);
        }
    }

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Forwards the enabled state so the inner field stops taking input together with the
		// container.
		edittext_password.setEnabled(enabled);
	}
	
    
    public void setWatcher(final Activity myActivity, final int countChar){
    	this.myActivity = myActivity;
    	
    	edittext_password.addTextChangedListener(new MyWatcher(countChar));
    	
    	// Draws the first mask from any text already present; for example, 2 typed characters out
    	// of 4 show two filled icons, one outline icon and one slim icon.
    	if(edittext_password.length()>0){
    		textIconView.setText(createMask(countChar, edittext_password.length()));
    	}else{
    		textIconView.setText(createMask(countChar, 0));
    	}

        edittext_password.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
               changeStateinFocus(hasFocus, countChar);
            }
        });
    }
    
    class MyWatcher implements TextWatcher{

    	private int maxChar;

    	public MyWatcher(int maxChar){
    		this.maxChar = maxChar;
    	}
    	
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Rebuilds the whole mask from the new length on every change, deletions included.
			changeCharacter(s.length());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(s.length()>=maxChar){
				if(myActivity.getCurrentFocus() != null){
				}
			}
		}
		
		private void changeCharacter(int count){
    		textIconView.setText(createMask(maxChar, count));
    	}
    }
    
    /**
     * On focus, the error color is reset and the mask and raised hint replace the line and the
     * resting hint. On blur, the resting state comes back only when the field is empty, so typed
     * characters stay visible as a mask.
     */
    public void changeStateinFocus(boolean hasFocus, int countChar) {
        if (hasFocus) {
        	setDefault();
        	if(edittext_password.getText().length()==0){
        		textIconView.setText(createMask(countChar,0));
        	}
            fadeOutView(linearLine);
            fadeInView(txtHintUp);
            txtHintUp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            fadeOutView(txtHint);
            fadeInView(textIconView);
        } else {
        	if(edittext_password.getText().length()==0){
        		textIconView.setText(createMask(countChar, 0));
            	fadeOutView(txtHintUp);
            	fadeInView(linearLine);
            	fadeInView(txtHint);
            	fadeOutView(textIconView);
            	txtHintUp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        	}
        }
    }
    
    public void setColor(int _color){
    	selectColor = _color;
    	textIconView.setTextColor(this.getResources().getColor(_color));
    }
    
    public void setError(){
		textIconView.setTextColor(this.getResources().getColor(R.color.edittext_password_error));
	}
    
    public void setDefault(){
		textIconView.setTextColor(this.getResources().getColor(selectColor));
	}
    
    private View getLayoutView(Context context) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        return layoutInflater.inflate(R.layout.edittext_password, this);
    }
    
    /**
     * Builds one glyph per position: filled below countSelected, an outline stroke at exactly
     * countSelected to mark the next character, and a slim outline after that. countChar 4 with 2
     * typed gives fill, fill, stroke, slim. With 4 or more typed, all four are filled and no
     * stroke appears. countChar 0 gives an empty string.
     */
    private String createMask(int countChar, int countSelected){
    	String auxCreateMask="";
    	for (int i=0; i<countChar;i++)
    		if(countSelected>i)
    			auxCreateMask+=this.getResources().getString(R.string.icon_ico_full_senha_fill);
    		else if(countSelected==i)
    			auxCreateMask+=this.getResources().getString(R.string.icon_ico_outline_senha_stroke);
    		else
    			auxCreateMask+=this.getResources().getString(R.string.icon_ico_outline_senha_stroke_slim);
    		
    	return auxCreateMask;
    }
    
    /**
	 * Metodo que seta o icone e a cor da direita
	 */
	public void setIconAndColorRight(int iconText, int color){
		txtIconRight.setVisibility(View.VISIBLE);
		txtIconRight.setText(iconText);
		
		// A color of 0 keeps the icon's current color.
		if(color!=0)
			txtIconRight.setTextColor(this.getResources().getColor(color));
	}
	
	/**
	 * Metodo que seta o icone e a cor da esquerda
	 */
	public void setIconAndColorLeft(int iconText, int color){
		txtIconLeft.setVisibility(View.VISIBLE);
		txtIconLeft.setText(iconText);
		
		if(color!=0)
			txtIconLeft.setTextColor(this.getResources().getColor(color));
	}
	
	 /**
	  * Fades to transparent over 450 ms, then sets INVISIBLE, so the view keeps its layout space
	  * but is no longer drawn.
	  */
	 private void fadeOutView(final View v){

	    	v.animate()
	    	.alpha(0.0f)
	    	.setDuration(450)
	    	.setListener(new AnimatorListenerAdapter() {
	    	    @Override
	    	    public void onAnimationEnd(Animator animation) {
	    	        super.onAnimationEnd(animation);
	    	        v.setVisibility(View.INVISIBLE);
	    	    }
	    	})
	    	.start();
	    }

	    /**
	     * Makes the view visible when the animation starts, so the fade from its current alpha to
	     * opaque can be seen.
	     */
	    private void fadeInView(final View v){

	    	v.animate()
	    	.alpha(1.0f)
	    	.setDuration(450)
	    	.setListener(new AnimatorListenerAdapter() {
	    	    @Override
	    	    public void onAnimationStart(Animator animation) {
	    	        super.onAnimationStart(animation);
	    	        v.setVisibility(View.VISIBLE);
	    	    }
	    	})
	    	.start();
	    }
	    
	    /**
	     * Also passes the color through setColor, so it becomes the mask color that setDefault
	     * brings back.
	     */
	    public void setColorText(int _colorResource){
	    	txtHintUp.setTextColor(this.getResources().getColor(_colorResource));
	    	txtHint.setTextColor(this.getResources().getColor(_colorResource));
	    	this.setColor(_colorResource);
	    }
	    
	    public void setColorLine(int _colorResource){
	    	linearLine.setBackgroundColor(this.getResources().getColor(_colorResource));
	    }
	    
	    public void setGravityComponents(int _gravity){
	    	textIconView.setGravity(_gravity);
	    	txtHintUp.setGravity(_gravity);
	    }
}
