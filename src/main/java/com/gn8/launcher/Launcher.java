/*
 * Builds a frame-layout drag layer holding a four-column grid, fills the grid with one text view
 * per launcher activity, and registers LauncherActionReceiver for its broadcasts until onDestroy.
 * Each icon carries its AppInfo as tag: getIcon finds icons by flattened component name, and
 * bindIcon redraws a label with the unread count that NotificationListener keeps. The static
 * mClickAppItemTimes and mShowAd are set when an app starts or an ad shows, and cleared on every
 * resume. A theme change is only flagged, then applied by recreating the activity on the next
 * resume.
 */
package com.gn8.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import com.gn8.ad.AppInfoListFactory;
import com.gn8.ad.PopupAdView;
import com.gn8.launcher.setting.data.SettingData;

import java.util.ArrayList;

/**
 * The home screen: the drag layer shows one icon per launchable app; LauncherActionReceiver
 * changes it while it runs.
 */
public class Launcher extends Activity {
    /**
     * When an app was last started from the desktop, and whether an ad was shown; both hold ads
     * back until the user is back on the desktop.
     */
    public static long mClickAppItemTimes;
    /**
     * Set through setShowAd, cleared in onResume.
     */
    public static boolean mShowAd;
    public static boolean isShowTeachingView;

    public FrameLayout mDragLayer;
    public PopupAdView mPopupAdView;
    long mUnlockScreenTime;
    Runnable mWallpaperUpdateRunnable;
    private GridLayout mWorkspace;
    private final ArrayList<AppInfo> mApps = AppInfoListFactory.newAppInfoList();
    private LauncherActionReceiver mActionReceiver;
    private boolean mThemeChanged;

    public static void setShowAd() {
        mShowAd = true;
    }

    /**
     * Marks the theme changed; the launcher reloads when it is next resumed.
     */
    static void setThemeChanged(Launcher launcher) {
        // The reload waits for onResume, which checks this flag.
        launcher.mThemeChanged = true;
    }

    /**
     * Shows the unread count of the app that component names on its desktop icon.
     */
    static void refreshUnreadCount(Launcher launcher, String component) {
        // component is a flattened ComponentName; with no matching icon nothing changes.
        TextView icon = launcher.getIcon(component);
        if (icon != null) {
            launcher.bindIcon(icon);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDragLayer = new FrameLayout(this);
        mWorkspace = new GridLayout(this);
        // Icons fill rows of four and wrap.
        mWorkspace.setColumnCount(4);
        // The grid is the drag layer's first child, so getChildAt(0) on mDragLayer returns it.
        mDragLayer.addView(mWorkspace);
        setContentView(mDragLayer);
        loadApps();

        String pkg = getPackageName();
        IntentFilter filter = new IntentFilter();
        // Actions built from the package name differ per install, so only broadcasts aimed at this
        // package match.
        for (String action : new String[]{"launcher.launcher.note.ACTION_APPLY_THEME",
                Intent.ACTION_SCREEN_ON, "launcher.launcher.note_editinfo_action",
                "launcher.launcher.note.action_register_content_observer",
                "launcher.launcher.note.action_register_notification_listener",
                "launcher.launcher.note.ACTION_UPDATE_UNREAD", "quick_setting_destroy",
                pkg + ".SHOW_UNLOCK_SCREEN_AD_DIALOG.ACTION", pkg + ".UPDATE_DESKTOP_DRAWER_AD.ACTION",
                Intent.ACTION_WALLPAPER_CHANGED, pkg + ".SHOW_JL_POPUP_ACTION",
                "action_change_desktop_darker_overlay_opacity"}) {
            filter.addAction(action);
        }
        mActionReceiver = new LauncherActionReceiver(this);
        // Paired with the unregister in onDestroy; each recreate registers a fresh receiver.
        registerReceiver(mActionReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing these on resume marks the user as back on the desktop.
        mShowAd = false;
        mClickAppItemTimes = 0;
        if (mThemeChanged) {
            mThemeChanged = false;
            // recreate runs onDestroy and onCreate again, rebuilding the grid from the package
            // manager.
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mActionReceiver);
        super.onDestroy();
    }

    private void loadApps() {
        PackageManager pm = getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        StringBuilder packages = new StringBuilder();
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            AppInfo app = new AppInfo(info, pm);
            mApps.add(app);
            // With apps Mail and Camera the string becomes "com.example.mail;com.example.camera;",
            // with a trailing separator, in the package manager's order.
            packages.append(app.componentName.getPackageName()).append(';');
            TextView icon = new TextView(this);
            icon.setTag(app);
            icon.setCompoundDrawablesWithIntrinsicBounds(null, app.icon, null, null);
            icon.setOnClickListener(v -> startApp(app.componentName));
            bindIcon(icon);
            mWorkspace.addView(icon);
        }
        // Replaced, not appended, on each load.
        LauncherApplication.S_ALLAPPS_PKG = packages.toString();
    }

    private void startApp(ComponentName component) {
        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Recorded after the launch request is made, so it marks the latest start from the
        // desktop.
        mClickAppItemTimes = System.currentTimeMillis();
    }

    private void bindIcon(TextView icon) {
        AppInfo app = (AppInfo) icon.getTag();
        // Counts are kept per package, so every activity of one package shows the same number.
        int count = NotificationListener.getUnreadCount(app.componentName.getPackageName());
        // For title Mail and count 3 the label is "Mail (3)"; a count of 0 shows the title alone.
        icon.setText(count > 0 ? app.title + " (" + count + ")" : app.title);
    }

    private TextView getIcon(String component) {
        for (int i = 0; i < mWorkspace.getChildCount(); i++) {
            TextView icon = (TextView) mWorkspace.getChildAt(i);
            // Every child must carry an AppInfo tag; a null component never matches, so the result
            // is null.
            if (((AppInfo) icon.getTag()).componentName.flattenToString().equals(component)) {
                return icon;
            }
        }
        return null;
    }

    /**
     * The desktop icon of the app that the intent names takes the title that it carries, if any.
     */
    void refreshBubbleTextView(Intent intent) {
        TextView icon = getIcon(intent.getStringExtra("extra_component_name"));
        String title = intent.getStringExtra("extra_title");
        if (icon != null && title != null) {
            ((AppInfo) icon.getTag()).title = title;
            bindIcon(icon);
        }
    }

    void registerBadgeListener() {
        // Asks the system to rebind the listener so badge counts resume.
        NotificationListenerService.requestRebind(new ComponentName(this, NotificationListener.class));
    }

    boolean useVerticalBarLayout() {
        // True only in landscape.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Covers the desktop with black at the opacity (percent) that the settings hold.
     */
    void setDarkerOverlayOpacity() {
        // Multiplying before dividing keeps precision in integer math: 30 percent gives 30 * 255 /
        // 100 = 76.
        int alpha = SettingData.getDesktopDarkerOverlayOpacity() * 255 / 100;
        // A foreground draws over every child of the drag layer.
        mDragLayer.setForeground(new ColorDrawable(Color.argb(alpha, 0, 0, 0)));
    }

    void cancelDarkerOverlayOpacity() {
        mDragLayer.setForeground(null);
    }
}
