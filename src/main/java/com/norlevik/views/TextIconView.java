/*
 * A TextView that renders its text in an icon font taken from TypefaceUtils, so its characters
 * show as glyphs. The two-argument constructor, which layout inflation uses, skips setting the
 * font in the layout editor's edit mode.
 */
package com.norlevik.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norlevik.utils.TypefaceUtils;

public class TextIconView extends TextView {

    public TextIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode())
        setTypeface(getFontIcon(context));
    }

    public TextIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(getFontIcon(context));
    }

    public TextIconView(Context context) {
        super(context);
        setTypeface(getFontIcon(context));
    }
    
    /**
     * Each call asks the TypefaceUtils instance for this context for the same bundled font asset
     * path.
     */
    public static Typeface getFontIcon(Context ctx) {
    	Typeface fontIcon = TypefaceUtils.getInstance(ctx).getTypeface("fonts/itaufonts_master_24px_v1.ttf");
    	return fontIcon;
    }

}
