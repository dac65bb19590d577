/*
 * Handles the dialog's "later" button. It runs the caller's listener, if one was set, and then
 * always dismisses the dialog.
 */
package com.gn8.ad;

import android.view.View;

final class LaterClickListener implements View.OnClickListener {

  final RateDialog dialog;

  LaterClickListener(RateDialog rateDialog) {
    this.dialog = rateDialog;
  }

  @Override
  public final void onClick(View view) {
    if (dialog.laterClickListener != null) {
      dialog.laterClickListener.onClick(view);
    }
    // Dismissal happens even when no listener was set, and it happens after the listener runs.
    dialog.dismiss();
  }
}
