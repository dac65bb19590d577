/*
 * Holds one launcher activity's label, component and icon, read once from a ResolveInfo.
 */
package com.gn8.launcher;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * One launchable app on the desktop.
 */
public class AppInfo {
    public CharSequence title;
    public final ComponentName componentName;
    public final Drawable icon;

    AppInfo(ResolveInfo info, PackageManager pm) {
        // Left non-final so refreshBubbleTextView can replace it.
        title = info.loadLabel(pm);
        componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        icon = info.loadIcon(pm);
    }
}
