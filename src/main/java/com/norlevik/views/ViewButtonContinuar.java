/*
 * A LinearLayout whose contents come from the view_button_continuar layout, inflated into itself
 * by each constructor. In the layout editor's edit mode the inflation is skipped, so the view
 * stays empty there.
 */
package com.norlevik.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.norlevik.activity.R;

public class ViewButtonContinuar extends LinearLayout  {


    public ViewButtonContinuar(Context context) {
        super(context);
        if(!isInEditMode()) {
            initView(context);
        }
    }

    public ViewButtonContinuar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) {
            initView(context);
        }
    }

    public ViewButtonContinuar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(!isInEditMode()) {
            initView(context);
        }
    }

    private void initView(Context context) {
        // Passing this as the root adds the inflated views as children of this LinearLayout.
        inflate(getContext(), R.layout.view_button_continuar, this);

    }

}
