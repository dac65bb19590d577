/*
 * When an animation ends, runs the dialog's enter-animation end handling and then shows the text
 * given at construction in the activity's message view. The text is skipped when that view is
 * null.
 */
package com.gn8.ad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ClearAdDialogTextAnimListener extends AnimatorListenerAdapter {
    final ClearAdDialogActivity activity;
    final String text;

    ClearAdDialogTextAnimListener(ClearAdDialogActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        ClearAdDialogActivity.onEnterAnimationEnd(this.activity);
        if (this.activity.messageView != null) {
            this.activity.messageView.setText(this.text);
        }
    }
}
