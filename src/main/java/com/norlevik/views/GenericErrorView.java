/*
 * A full-size error screen inflated from a layout, with a white background, a fixed icon, a fixed
 * title and subtitle, and a retry button. Every constructor runs the same init, so the view looks
 * the same whether it is built in code or from XML. A retry click is forwarded to the single
 * registered OnGenericErrorListener, and it is ignored when none is set.
 */
package com.norlevik.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.activity.R;

public class GenericErrorView extends RelativeLayout
{
    /**
     * Callback for the retry button; it is the only event this view reports.
     */
    public interface OnGenericErrorListener
    {
        void onTryAgain();
    }

    private OnGenericErrorListener mOnErrorListener;

    public GenericErrorView(Context context)
    {
        super(context);

        init();
    }

    public GenericErrorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init();
    }

    public GenericErrorView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GenericErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    /**
     * Fills the content and binds the button. It relies on the inflated layout containing every id
     * looked up below, since each result is used without a null check.
     */
    private void init()
    {
        // Inflate the error layout into this view
        inflate(getContext(), R.layout.facelift_activity_error, this);

        setBackgroundColor(getResources().getColor(android.R.color.white));

        TextView textIcon = (TextView)findViewById(R.id.error_text_icon);
        textIcon.setText(R.string.icon_ico_outline_exclamacao);

        TextView textTitulo = (TextView)findViewById(R.id.error_text_titulo);
        textTitulo.setText(R.string.fl_error_titulo_generico);

        TextView textSubtitulo = (TextView)findViewById(R.id.error_text_subtitulo);
        textSubtitulo.setText(R.string.fl_error_subtitulo_generico);

        View buttonTentarNovamente = findViewById(R.id.error_button_tentar_novamente);
        buttonTentarNovamente.setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                // The listener may be set after construction or never, so a click before
                // registration does nothing.
                if (mOnErrorListener != null)
                {
                    mOnErrorListener.onTryAgain();
                }
            }
        });
    }

    /**
     * Replaces any previous listener; passing null turns the retry callback off.
     */
    public void setOnErrorListener(OnGenericErrorListener onErrorListener)
    {
        mOnErrorListener = onErrorListener;
    }
}
