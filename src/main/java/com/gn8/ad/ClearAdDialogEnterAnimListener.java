/*
 * When an animation ends, runs the adapter's own end handling and then
 * ClearAdDialogActivity.onEnterAnimationEnd for the activity it holds.
 */
package com.gn8.ad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ClearAdDialogEnterAnimListener extends AnimatorListenerAdapter {
    final ClearAdDialogActivity activity;

    ClearAdDialogEnterAnimListener(ClearAdDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        ClearAdDialogActivity.onEnterAnimationEnd(this.activity);
    }
}
