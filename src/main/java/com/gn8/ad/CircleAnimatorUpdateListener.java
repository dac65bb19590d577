/*
 * Drives a ClearAdCircle from a float ValueAnimator: each frame's value becomes the circle's
 * progress, and the circle's animator is cancelled once the value equals its targetSweep.
 */
package com.gn8.ad;

import android.animation.ValueAnimator;

final class CircleAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ClearAdCircle circle;

    CircleAnimatorUpdateListener(ClearAdCircle circle) {
        this.circle = circle;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float animatedValue = (Float) animation.getAnimatedValue();
        this.circle.setProgress(animatedValue);
        if (animatedValue == this.circle.targetSweep) {
            this.circle.animator.cancel();
        }
    }
}
