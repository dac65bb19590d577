package com.gn8.ad;

/**
 * Receives action clicks from the Taboola listener interface for NewsAdActivity.
 */
final class TaboolaActionListener implements com.taboola.android.listeners.b {
    final NewsAdActivity activity;

    TaboolaActionListener(NewsAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(int index, String title) {
        new StringBuilder("clickedOnAction ").append(index).append(" ").append(title);
    }
}
