/*
 * Reads the default preferences of the application context, so LauncherApplication.onCreate must
 * have run first.
 */
package com.gn8.launcher.setting;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gn8.launcher.LauncherApplication;

/**
 * The launcher's own preferences: the app's default SharedPreferences.
 */
public final class LauncherPrefs {
    public static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(LauncherApplication.getContext());
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, while later reads see the value at once.
        getPrefs().edit().putString(key, value).apply();
    }
}
