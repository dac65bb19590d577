/*
 * Handles taps on the popup's inflated content, closing it only when blankClickNotClose is false.
 */
package com.gn8.ad;

import android.view.View;

final class PopupClickListener implements View.OnClickListener {

    final PopupAdView popup;

    PopupClickListener(PopupAdView popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        if (!popup.blankClickNotClose) popup.dismiss();
    }

}
