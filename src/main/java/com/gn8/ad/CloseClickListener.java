/*
 * Closes the given popup through dismiss whenever the view it is attached to is clicked.
 */
package com.gn8.ad;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    final PopupAdView popup;

    CloseClickListener(PopupAdView popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.dismiss();
    }
}
