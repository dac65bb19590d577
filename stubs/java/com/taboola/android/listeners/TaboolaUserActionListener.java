// Stand-in for the feed SDK's user-action listener: clickedOnAction(index, title) for an item's action.
package com.taboola.android.listeners;

public interface TaboolaUserActionListener {
    void clickedOnAction(int index, String title);
}
