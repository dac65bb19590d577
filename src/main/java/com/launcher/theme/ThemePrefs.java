/*
 * Stores the applied theme's package name, file name and display name as three separate string
 * entries in the launcher preferences, each setter writing only its own key.
 */
package com.launcher.theme;

import com.gn8.launcher.setting.LauncherPrefs;

/**
 * The applied theme, kept in the launcher's preferences.
 */
public final class ThemePrefs {
    public static void setThemePackageName(String packageName) {
        LauncherPrefs.putString("theme_package_name", packageName);
    }

    public static void setThemeFileName(String fileName) {
        LauncherPrefs.putString("theme_file_name", fileName);
    }

    public static void setThemeName(String name) {
        LauncherPrefs.putString("theme_name", name);
    }
}
