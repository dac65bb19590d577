// Stand-in for the feed SDK's user-action listener: a(index, title) for an item's action.
package com.taboola.android.listeners;

public interface b {
    void a(int index, String title);
}
