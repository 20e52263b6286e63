/*
 * A custom toolbar view that inflates a fixed layout holding an up-navigation button, a title and
 * a container of icon buttons, then exposes setters that act on those child views. The up button
 * can be wired either to parent-activity navigation or to the activity's back press; whichever
 * setter runs last owns the click listener. Three color fields start at the White color resource.
 * Title and up colors are applied when set, while the icon color is applied to each new icon and
 * to existing TextIconView children when it changes.
 */
package com.norlevik.views;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.NavUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.activity.R;

public class FaceliftToolbar extends FrameLayout
{
    private final ViewGroup mToolbar;

    private final Button mNavUp;
    private final TextView mTitle;
    private final ViewGroup mIcons;

    private int mTitleColor;
    private int mNavUpColor;
    private int mIconColor;

    public FaceliftToolbar(Context context)
    {
        this(context, null);
    }

    public FaceliftToolbar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FaceliftToolbar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // Because a non-null root is passed, the layout is attached to this view and the call
        // returns this view itself, so the lookups below search the whole inflated tree.
        mToolbar = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.facelift_toolbar, this);
        mNavUp = (Button)mToolbar.findViewById(R.id.fl_toolbar_nav_up);
        mTitle = (TextView)mToolbar.findViewById(R.id.fl_toolbar_title);
        mIcons = (ViewGroup)mToolbar.findViewById(R.id.fl_toolbar_icons);

        // The colors are only recorded here, not pushed to the child views; they take effect
        // through the setters or, for icons, on the next addIconButton.
        int color = context.getResources().getColor(R.color.White);
        mIconColor = mTitleColor = mNavUpColor = color;
    }

    public void setTitle(CharSequence title)
    {
        mTitle.setText(title);
    }

    /**
     * Shows or hides the up button; hiding leaves any earlier click listener attached.
     */
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp, final Activity activity)
    {
        if (showHomeAsUp)
        {
            mNavUp.setVisibility(View.VISIBLE);
            mNavUp.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // With no parent activity declared, the click just finishes the activity
                    // instead of navigating up.
                    if (NavUtils.getParentActivityIntent(activity) == null)
                    {
                        activity.finish();
                    }
                    else
                    {
                        NavUtils.navigateUpFromSameTask(activity);
                    }
                }
            });
        }
        else
        {
            mNavUp.setVisibility(View.GONE);
        }
    }

    /**
     * Shares the same button as setDisplayHomeAsUpEnabled, so calling it replaces the
     * up-navigation listener with a plain back press.
     */
    public void setDisplayBackPressAsUpEnabled(boolean showHomeAsUp, final Activity activity)
    {
        if (showHomeAsUp)
        {
            mNavUp.setVisibility(View.VISIBLE);
            mNavUp.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    activity.onBackPressed();
                }
            });
        }
        else
        {
            mNavUp.setVisibility(View.GONE);
        }
    }

    /**
     * The argument is a string resource id used as the icon's text; icons are appended in call
     * order.
     */
    public void addIconButton(int stringIconRes, View.OnClickListener iconListener)
    {
        // Inflated without attaching so the container supplies layout params, then added
        // explicitly at the end.
        ButtonIconView iconView = (ButtonIconView)LayoutInflater.from(getContext()).inflate(
            R.layout.facelift_toolbar_icon, mIcons, false);
        iconView.setText(stringIconRes);
        iconView.setTextColor(mIconColor);

        // A null listener leaves the icon with no click handler of its own.
        if (iconListener != null)
        {
            iconView.setOnClickListener(iconListener);
        }

        mIcons.addView(iconView);
    }

    public void removeAllIconButton()
    {
        mIcons.removeAllViews();
    }

    public int getTitleColor()
    {
        return mTitleColor;
    }

    public void setTitleColor(int titleColor)
    {
        mTitleColor = titleColor;
        mTitle.setTextColor(mTitleColor);
    }

    public int getNavUpColor()
    {
        return mNavUpColor;
    }

    public void setNavUpColor(int navUpColor)
    {
        mNavUpColor = navUpColor;
        mNavUp.setTextColor(mNavUpColor);
    }

    public int getIconColor()
    {
        return mIconColor;
    }

    public void setIconColor(int iconColor)
    {
        mIconColor = iconColor;

        // Recolors existing icons, but only children that are TextIconView instances are touched.
        for (int i = 0; i < mIcons.getChildCount(); i++)
        {
            View child = mIcons.getChildAt(i);

            if (child instanceof TextIconView)
            {
                ((TextIconView)child).setTextColor(mIconColor);
            }
        }
    }

    public void setColor(int color)
    {
        setTitleColor(color);
        setNavUpColor(color);
        setIconColor(color);
    }
    
    /**
     * Centers the title text and clears its RIGHT_OF rule, so it is no longer placed beside the
     * anchored view; the cast requires the title's parent to be a RelativeLayout.
     */
    public void setGravityTitleCenter(){
        if( mTitle != null ){
            mTitle.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL );
            
            RelativeLayout.LayoutParams layoutParams =  (RelativeLayout.LayoutParams)mTitle.getLayoutParams();
            layoutParams.addRule( RelativeLayout.RIGHT_OF , 0 );
            
            mTitle.setLayoutParams( layoutParams );
        }
    }
}
