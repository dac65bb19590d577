// Stand-in for the feed SDK's notification receiver: while registered, it hands the widgets'
// events to its listener.
package com.taboola.android.globalNotifications;

import android.content.Context;

import com.taboola.android.TaboolaWidget;

import java.util.ArrayList;

public class GlobalNotificationReceiver {
    /** a(widget): content received; a(widget, height): resized; a(widget, reason): failed; b(widget): item clicked. */
    public interface a_2 {
        void a(TaboolaWidget taboolaWidget);

        void a(TaboolaWidget taboolaWidget, int height);

        void a(TaboolaWidget taboolaWidget, String reason);

        void b(TaboolaWidget taboolaWidget);
    }

    private static final ArrayList<GlobalNotificationReceiver> registered = new ArrayList<>();
    private a_2 listener;

    public void registerNotificationsListener(a_2 listener) {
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
                receiver.listener.a(widget);
            }
        }
    }
}
