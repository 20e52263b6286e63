/*
 * Fills the whole canvas with a two-color linear gradient rotated 30 degrees about the canvas
 * center. Only the first two entries of the constructor's array are used.
 */
package com.norlevik.views.widgets;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CustomGradientDrawable extends Drawable {

    public final static float ROTATION_ANGLE = 30.0f;
    private int[] mColors;
    
    public CustomGradientDrawable(int[] colors) {
        mColors = colors;
    }
    
    @Override
    public void draw(Canvas canvas) {
        Matrix m = new Matrix();
        m.setRotate(ROTATION_ANGLE, canvas.getWidth() / 2, canvas.getHeight() / 2);
        
        Paint p = new Paint();
        // The gradient runs horizontally across the full width before the matrix rotates it, and
        // the array must hold at least two colors.
        Shader sh = new LinearGradient(0, 0, canvas.getWidth(), 0, new int[]{mColors[0],mColors[1]},
            null, Shader.TileMode.CLAMP);
        
        sh.setLocalMatrix(m);
        p.setShader(sh);
        
        canvas.drawPaint(p);
    }

    /**
     * Alpha and color filter are ignored.
     */
    @Override
    public void setAlpha(int alpha) {
        
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

}
