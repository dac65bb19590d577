/*
 * Taboola user-action listener bound to a NewsAdActivity; clickedOnAction ignores the index and
 * title, so these actions do nothing here.
 */
package com.gn8.ad;

final class TaboolaActionListener implements com.taboola.android.listeners.TaboolaUserActionListener {
    final NewsAdActivity activity;

    TaboolaActionListener(NewsAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void clickedOnAction(int index, String title) {
    }
}
