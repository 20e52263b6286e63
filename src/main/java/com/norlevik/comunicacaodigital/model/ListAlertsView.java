/*
 * Binds an expandable alerts section onto an existing row view. getListAlertsView looks up the
 * header, arrow, label and list container, has AlertasAdapter fill the list from one AlertasModel,
 * then measures the list's natural height. A click on the header toggles between expand, which
 * shows the list and grows its height from zero, and collapse, which shrinks it to zero and then
 * hides it. The four view fields and the animator are set by getListAlertsView, so expand and
 * collapse depend on it having run first.
 */
package com.norlevik.comunicacaodigital.model;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.comunicacaodigital.adapter.AlertasAdapter;

public class ListAlertsView {


    private ImageView imgArrow;
    private TextView txtVerAlertas;
    private LinearLayout linearVerAlertas;
    private LinearLayout linearListAlertas;
    /**
     * Grow animator built once per bind from the measured height; each expand replays it, so the
     * open height stays what was measured when the view was bound.
     */
    private ValueAnimator mAnimator;

    /**
     * Returns the same convertView it was given, with the click listener attached; no view is
     * inflated here.
     */
    public View getListAlertsView(final Context context, View convertView, final AlertasModel mAlertasAdapter){
        final View v = convertView;
        linearVerAlertas = (LinearLayout) v.findViewById(R.id.linearVerAlertas);
        imgArrow = (ImageView) v.findViewById(R.id.imgArrow);
        txtVerAlertas = (TextView) v.findViewById(R.id.txtVerAlertas);
        linearListAlertas = (LinearLayout) v.findViewById(R.id.linearListAlertas);

        // Fills linearListAlertas with the package's alerts
        new AlertasAdapter(mAlertasAdapter, context, linearListAlertas);

        // A size of 0 with UNSPECIFIED lets the list report the height its children want with no
        // limit from a parent, and that height becomes the expanded target.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        linearListAlertas.measure(widthSpec, heightSpec);

        mAnimator = slideAnimator(0, linearListAlertas.getMeasuredHeight());

        linearVerAlertas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // GONE marks the closed state, set by collapse's end listener; any other
                // visibility is treated as open and collapses.
                if (linearListAlertas.getVisibility() == View.GONE) {
                    expand();
                } else {
                    collapse();
                }
            }
        });
        return v;
    }

    /**
     * The list must be VISIBLE before the animation starts, or the height updates would have
     * nothing on screen to show.
     */
    private void expand() {
        linearListAlertas.setVisibility(View.VISIBLE);
        txtVerAlertas.setTextColor(Color.parseColor("#ec7404"));
        linearVerAlertas.setBackgroundResource(R.drawable.border_alerts_top);
        mAnimator.start();
        imgArrow.setImageResource(R.drawable.menorexpandir);
    }

    private void collapse() {
        // Starts from the current laid-out height, so a collapse begun partway through an expand
        // shrinks from wherever the list is.
        int finalHeight =  linearListAlertas.getHeight();
        txtVerAlertas.setTextColor(Color.parseColor("#000000"));

        // A fresh animator per collapse, local to this method; the field animator stays reserved
        // for expanding.
        ValueAnimator mAnimator = slideAnimator(finalHeight, 0);

        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                //Height=0, but it set visibility to GONE
                linearListAlertas.setVisibility(View.GONE);
                // Header background and arrow switch back only after the list is hidden, matching
                // the closed look to the GONE state.
                linearVerAlertas.setBackgroundResource(R.drawable.border_alerts);
                imgArrow.setImageResource(R.drawable.maisexapndir);
            }

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mAnimator.start();
    }

    private ValueAnimator slideAnimator(int start, int end) {

        // Steps the integer value from start to end; each frame writes it into the list's layout
        // height, e.g. 0 to 240 passes through rising heights until the list is 240 pixels tall.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = linearListAlertas.getLayoutParams();
                layoutParams.height = value;
                // Setting the params again makes the view lay out with the new height; changing
                // the field alone would not trigger that.
                linearListAlertas.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }
}
