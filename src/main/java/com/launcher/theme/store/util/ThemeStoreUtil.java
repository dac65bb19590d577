package com.launcher.theme.store.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class ThemeStoreUtil {
    /**
     * True at most once a day: a screen-on a day after the last one that passed stamps the time.
     */
    public static boolean shouldRefreshOnScreenOn(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("theme_store", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        if (now - prefs.getLong("screen_on_refresh_time", 0) < 24 * 60 * 60 * 1000L) {
            return false;
        }
        prefs.edit().putLong("screen_on_refresh_time", now).apply();
        return true;
    }
}
