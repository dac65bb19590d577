/*
 * Forwards the dialog's rate button tap to the caller's listener, if one was set. Unlike the later
 * button, it leaves the dialog open.
 */
package com.gn8.ad;

import android.view.View;

final class RateClickListener implements View.OnClickListener {

  final RateDialog dialog;

  RateClickListener(RateDialog rateDialog) {
    this.dialog = rateDialog;
  }

  @Override
  public final void onClick(View view) {
    if (dialog.rateClickListener != null) {
      dialog.rateClickListener.onClick(view);
    }
  }
}
