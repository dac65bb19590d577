/*
 * Each getter reads the preferences on every call, so changes show without caching; defaults are
 * welcome off, overlay off and opacity 30.
 */
package com.gn8.launcher.setting.data;

import com.gn8.launcher.setting.LauncherPrefs;

/**
 * The launcher's settings, read from its own preferences.
 */
public final class SettingData {
    public static boolean getIsFirstRunWelcome() {
        return LauncherPrefs.getPrefs().getBoolean("pref_first_run_welcome", false);
    }

    public static boolean getDesktopDarkerOverlayEnable() {
        return LauncherPrefs.getPrefs().getBoolean("pref_desktop_darker_overlay_enable", false);
    }

    /**
     * In percent.
     */
    public static int getDesktopDarkerOverlayOpacity() {
        // The default 30 becomes alpha 76 in Launcher.setDarkerOverlayOpacity.
        return LauncherPrefs.getPrefs().getInt("pref_desktop_darker_overlay_opacity", 30);
    }
}
