/*
 * Each instance tracks at most one looping scale animation and the view it drives. scale and
 * destroy must be called on the same instance, so that destroy can cancel the loop and restore the
 * view's size. playBounce is static and not tracked, so this class cannot cancel it.
 */
package com.selrinia.aprilIdiom.uiwidget.dialog;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * View animations for the reward dialogs. scale runs a looping breathing animation on one view
 * until destroy; playBounce is a one-shot pop.
 */
public class AnimationUtils {

    /**
     * Non-null only while a scale loop runs.
     */
    private ObjectAnimator scaleAnimator;
    /**
     * Kept on its own, so destroy can reset the view even if the animator is already gone.
     */
    private View scaleView;

    /**
     * Grows the view to 1.1x and back every 1600 ms, without end. A running scale on this instance
     * is stopped first, so calling it again (as onResume does) keeps a single animation.
     */
    public void scale(View view) {
        destroy();
        scaleView = view;
        scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f));
        // 800 ms each way, with REVERSE repeat, gives the 1600 ms grow-and-shrink cycle.
        scaleAnimator.setDuration(800);
        scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleAnimator.start();
    }

    /**
     * Stops the scale animation and puts the view back to its normal size. The instance can be
     * used again with scale.
     */
    public void destroy() {
        if (scaleAnimator != null) {
            // cancel leaves the view at its current scale, for example 1.05, which is why the
            // reset below is needed.
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
        if (scaleView != null) {
            scaleView.setScaleX(1f);
            scaleView.setScaleY(1f);
            scaleView = null;
        }
    }

    /**
     * Pops the view from nothing past full size and settles it at 1.0, once, over 500 ms.
     */
    public static void playBounce(View view) {
        // The five keyframes spread evenly over the duration, about 125 ms apart; the first is
        // zero, so the view starts invisible.
        ObjectAnimator bounce = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 0f, 1.3f, 0.9f, 1.05f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0f, 1.3f, 0.9f, 1.05f, 1f));
        bounce.setDuration(500);
        // Nothing keeps this animator; it ends on its own after one run and leaves the view at
        // 1.0.
        bounce.start();
    }
}
