/*
 * Click listener that finishes the clear-ad dialog activity it was built with.
 */
package com.gn8.ad;

import android.view.View;

final class ClearAdDialogCloseListener implements View.OnClickListener {
    final ClearAdDialogActivity activity;

    ClearAdDialogCloseListener(ClearAdDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
