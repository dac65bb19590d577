// Stand-in for the feed SDK's notification receiver: while registered, it hands the widgets'
// events to its listener.
package com.taboola.android.globalNotifications;

import android.content.Context;

import com.taboola.android.TaboolaWidget;

import java.util.ArrayList;

/**
 * Only taboolaDidReceiveAd is ever delivered, to each registered receiver with a listener; resize,
 * failure and click callbacks never fire here.
 */
public class GlobalNotificationReceiver {
    public interface OnGlobalNotificationsListener {
        void taboolaDidReceiveAd(TaboolaWidget taboolaWidget);

        void taboolaViewResized(TaboolaWidget taboolaWidget, int height);

        void taboolaDidFailAd(TaboolaWidget taboolaWidget, String reason);

        void taboolaItemDidClick(TaboolaWidget taboolaWidget);
    }

    private static final ArrayList<GlobalNotificationReceiver> registered = new ArrayList<>();
    private OnGlobalNotificationsListener listener;

    public void registerNotificationsListener(OnGlobalNotificationsListener listener) {
        this.listener = listener;
    }

    public void unregisterNotificationsListener() {
        listener = null;
    }

    public void registerReceiver(Context context) {
        registered.add(this);
    }

    public void unregisterReceiver(Context context) {
        registered.remove(this);
    }

    public static void notifyReceived(TaboolaWidget widget) {
        for (GlobalNotificationReceiver receiver : new ArrayList<>(registered)) {
            if (receiver.listener != null) {
                receiver.listener.taboolaDidReceiveAd(widget);
            }
        }
    }
}
