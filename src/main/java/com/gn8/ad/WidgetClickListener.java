/*
 * Dismisses the owning popup when the widget view is tapped.
 */
package com.gn8.ad;

import android.view.View;

final class WidgetClickListener implements View.OnClickListener {

  final PopupAdView owner;

  WidgetClickListener(PopupAdView popupAdView) {
    this.owner = popupAdView;
  }

  @Override
  public final void onClick(View view) {
    owner.dismiss();
  }
}
