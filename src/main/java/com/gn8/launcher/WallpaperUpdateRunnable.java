/*
 * On run, applies the launcher's darker overlay at the stored opacity, or clears it when the
 * setting is off.
 */
package com.gn8.launcher;

import com.gn8.launcher.setting.data.SettingData;

/**
 * Re-applies the desktop's darker overlay once the wallpaper has changed.
 */
final class WallpaperUpdateRunnable implements Runnable {
    final Launcher launcher;

    WallpaperUpdateRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        // The setting defaults to false, so the overlay is removed until enabled.
        if (SettingData.getDesktopDarkerOverlayEnable()) {
            launcher.setDarkerOverlayOpacity();
        } else {
            launcher.cancelDarkerOverlayOpacity();
        }
    }
}
