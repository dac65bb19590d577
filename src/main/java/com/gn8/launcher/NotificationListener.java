/*
 * Keeps a per-package count of active notifications in a static map that Launcher.bindIcon reads.
 * Each post or removal recounts that package's active notifications; when the count changed and
 * the package has a launch intent, it stores the count and broadcasts ACTION_UPDATE_UNREAD with
 * the launch component, which the launcher uses to redraw that icon.
 */
package com.gn8.launcher;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.HashMap;

/**
 * Counts each app's active notifications and tells the launcher when a count changes.
 */
public class NotificationListener extends NotificationListenerService {
    private static final HashMap<String, Integer> sUnreadCounts = new HashMap<>();

    static int getUnreadCount(String packageName) {
        Integer count = sUnreadCounts.get(packageName);
        // An unknown package counts as 0.
        return count == null ? 0 : count;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        updateUnreadCount(sbn.getPackageName());
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        updateUnreadCount(sbn.getPackageName());
    }

    private void updateUnreadCount(String packageName) {
        int count = 0;
        // Recounting the active set, rather than adding or subtracting, keeps the count right when
        // a notification is updated in place.
        StatusBarNotification[] active = getActiveNotifications();
        if (active != null) {
            for (StatusBarNotification sbn : active) {
                if (packageName.equals(sbn.getPackageName())) {
                    count++;
                }
            }
        }
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        // Packages with no launch intent are never stored, so they stay at 0.
        if (count == getUnreadCount(packageName) || launchIntent == null) {
            return;
        }
        sUnreadCounts.put(packageName, count);
        sendBroadcast(new Intent("launcher.launcher.note.ACTION_UPDATE_UNREAD")
                .putExtra("extra_component_name", launchIntent.getComponent().flattenToString()));
    }
}
