/*
 * Starts view animations loaded from XML resources. rotateView plays one of two rotation
 * animations chosen by a flag. showListAnimation either plays the hide animation and sets the view
 * to GONE at the end, or sets it to VISIBLE at the start and plays the show animation. The static
 * endAnimation flag is shared by all calls and views: it turns false when a list animation starts
 * and true when it ends, and showListAnimation ignores calls while it is false, so requests made
 * during a running animation are dropped.
 */
package com.norlevik.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.norlevik.activity.R;

public class CustomAnimationUltils {
    /**
     * Starts true so the first call goes through; because it is static, a running list animation
     * on one view also blocks calls made for any other view.
     */
    private static boolean endAnimation = true;

    public static void rotateView(Context ctx, final View view, boolean rotateUp){
        Animation anim;

        // Chooses the rotate-from or rotate-to resource; both listeners are empty, so rotation
        // calls are never blocked and leave no state behind.
        if(rotateUp){
            anim = AnimationUtils.loadAnimation(ctx, R.anim.rotate_image_view_from);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
        } else {
            anim = AnimationUtils.loadAnimation(ctx, R.anim.rotate_image_view_to);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
        }

        view.startAnimation(anim);
    }

    public static void showListAnimation(Context ctx, final View view, boolean cardListShowing){
        // Calls made while a list animation is still running do nothing at all.
        if(endAnimation){
            Animation anim;
            if(cardListShowing) {
                anim = AnimationUtils.loadAnimation(ctx, R.anim.hide_error_message);
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        endAnimation = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        endAnimation = true;
                        // Set to GONE only after the hide animation ends, so the view stays on
                        // screen while it plays.
                        view.setVisibility(View.GONE);
                    }
                });
            } else {
                anim = AnimationUtils.loadAnimation(ctx, R.anim.show_error_message_animation);
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        endAnimation = false;
                        // Made visible as soon as the show animation starts, so the animation can
                        // be seen.
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        endAnimation = true;
                    }
                });
            }
            // Clears any animation still attached to the view before the new one starts.
            view.clearAnimation();
            view.startAnimation(anim);
        }
    }
}
