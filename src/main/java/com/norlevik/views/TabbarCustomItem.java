/*
 * A tab cell holding an icon glyph centred above a text label, switched between a normal and a
 * selected look. The constructors add no children: init must run before setStatus, because it
 * creates the icon and label views that setStatus changes. The selected look turns the label bold,
 * sets both views to the selected colour and swaps in the selected icon glyph; the normal look
 * undoes this.
 */
package com.norlevik.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.activity.R;

public class TabbarCustomItem extends RelativeLayout {

    public static final int STATUS_OF_ELEMENT_NORMAL = 1 ;
    public static final int STATUS_OF_ELEMENT_SELECTED= 2 ;
    /**
     * Colour resource ids for the two states, read through getResources().getColor each time they
     * are applied.
     */
    private static final int COLOR_ID_STATE_NORMAL = R.color.cinza;
    private static final int COLOR_ID_STATE_SELECTED = R.color.facelift_default_color;

    /**
     * Stays 0, matching neither state constant, until setStatus is first called.
     */
    private int mStatus;
    private int mIconFontItauIdNormal;
    private int mIconFontItauIdSelected;
    private String mTextContent;
    private TextIconView mTextIconView;
    private TextView mTextViewContent;

    public TabbarCustomItem(Context context) {
        super(context);
    }

    public TabbarCustomItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes string resource ids for the normal and selected icon glyphs and the label text, which
     * also becomes the view tag. Each call creates and adds a fresh pair of child views.
     */
    public void init(int iconFontItauIdNormal, int iconFontItauIdSelected, String contentText){
        setTag(contentText);
        mIconFontItauIdNormal = iconFontItauIdNormal;
        mIconFontItauIdSelected = iconFontItauIdSelected;
        mTextContent = contentText;
        mTextIconView = new TextIconView( getContext());
        mTextViewContent = new TextView( getContext());
        // The id must be set before the label's BELOW rule reads it; without it the label would
        // overlap the icon.
        mTextIconView.setId(R.id.textview_icon_view_tabbar);
        mTextIconView.setTextSize( TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.font_icon_size_small));
        // Starts in the normal look with the normal glyph, although mStatus is not set here.
        mTextIconView.setText( getContext().getResources().getString(iconFontItauIdNormal));
        mTextIconView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextIconView.setTextColor(getContext().getResources().getColor(COLOR_ID_STATE_NORMAL));
        RelativeLayout.LayoutParams layoutParamsIcon = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsIcon.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mTextIconView.setLayoutParams(layoutParamsIcon);



        mTextViewContent.setId(R.id.textview_content_view_tabbar) ;
        mTextViewContent.setText( this.mTextContent );
        mTextViewContent.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextViewContent.setTextSize( TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.font_small_tabbar_menu));
        mTextViewContent.setTextColor(getContext().getResources().getColor(COLOR_ID_STATE_NORMAL));
        RelativeLayout.LayoutParams layoutParamsContent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsContent.addRule(RelativeLayout.BELOW, mTextIconView.getId());
        layoutParamsContent.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mTextViewContent.setLayoutParams(layoutParamsContent);

        this.addView( mTextIconView );
        this.addView( mTextViewContent );

    }

    public void setStatus(int status) {
        mStatus = status;
        // A value matching neither constant is stored but changes nothing on screen.
        switch ( mStatus ){
            case STATUS_OF_ELEMENT_NORMAL:
                mTextViewContent.setTypeface( null, Typeface.NORMAL );
                mTextViewContent.setTextColor(getContext().getResources().getColor(COLOR_ID_STATE_NORMAL));
                mTextIconView.setTextColor(getContext().getResources().getColor(COLOR_ID_STATE_NORMAL));
                mTextIconView.setText( getContext().getResources().getString(mIconFontItauIdNormal));
                break;
            case STATUS_OF_ELEMENT_SELECTED:
                mTextViewContent.setTypeface( null, Typeface.BOLD);
                mTextViewContent.setTextColor(getContext().getResources().getColor(COLOR_ID_STATE_SELECTED));
                mTextIconView.setTextColor(getContext().getResources().getColor(COLOR_ID_STATE_SELECTED));
                mTextIconView.setText( getContext().getResources().getString(mIconFontItauIdSelected));
                break;
        }
    }

    public int getStatus(){
        return mStatus;
    }

    public int getNewStatus(){
        // Any status other than NORMAL, including the initial 0, gives NORMAL; only NORMAL gives
        // SELECTED.
        return ( mStatus == STATUS_OF_ELEMENT_NORMAL ) ? STATUS_OF_ELEMENT_SELECTED : STATUS_OF_ELEMENT_NORMAL;
    }
}
