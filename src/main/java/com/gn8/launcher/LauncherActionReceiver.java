/*
 * Routes broadcasts aimed at the launcher by comparing the intent action against a fixed chain of
 * strings, then forwards each one to the held Launcher or to theme, badge, ad, offer and wallpaper
 * helpers. The Launcher passed in at construction is the shared state. Several branches read or
 * write its fields directly, such as the drag layer, the popup ad view, the unlock time and the
 * wallpaper runnable. Branches are tested in order, and an action that matches none of them is
 * ignored.
 */
package com.gn8.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.charging.model.MobiOfferService;
import com.gn8.ad.AdStatistics;
import com.gn8.ad.BannerAdManager;
import com.gn8.ad.FallbackBannerAdManager;
import com.gn8.ad.InterstitialAdManager;
import com.gn8.ad.PopupAdManager;
import com.gn8.ad.PopupAdView;
import com.gn8.launcher.setting.LauncherPrefs;
import com.gn8.launcher.setting.data.SettingData;
import com.gn8.launcher.util.AppUtil;
import com.gn8.launcher.util.MobclickAgentEvent;
import com.gn8.launcher.util.OsUtil;
import com.launcher.theme.ThemePrefs;
import com.launcher.theme.store.util.ThemeStoreUtil;
import com.lib.ch.ChargingVersionService;

final class LauncherActionReceiver extends BroadcastReceiver {
    final Launcher launcher;

    LauncherActionReceiver(Launcher launcher) {
        super();
        this.launcher = launcher;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The icon shape is picked from the theme package. The one package compared here gets
        // "Circle", and any other value, null included, gets "Use system default". Both the shape
        // and the three theme extras are stored before the launcher is told the theme changed.
        if (TextUtils.equals(action, "launcher.launcher.note.ACTION_APPLY_THEME")) {
            String iconShape;
            String themePkg = intent.getStringExtra("EXTRA_THEME_PKG");
            String themeName = intent.getStringExtra("EXTRA_THEME_NAME");
            String themeFileName = intent.getStringExtra("EXTRA_THEME_FILE_NAME");
            if (TextUtils.equals(themePkg, "com.oro.launcher.o.round")) {
                iconShape = "Circle";
            } else {
                iconShape = "Use system default";
            }
            LauncherPrefs.putString("pref_override_icon_shape", iconShape);
            ThemePrefs.setThemePackageName(themePkg);
            ThemePrefs.setThemeFileName(themeFileName);
            ThemePrefs.setThemeName(themeName);
            // Called last, after every preference above has been written.
            Launcher.setThemeChanged(this.launcher);
        } else if ("android.intent.action.SCREEN_ON".equals(action)) {
            // The retention report is sent, with a false flag, only when the theme store helper
            // says a screen-on refresh is due.
            if (ThemeStoreUtil.shouldRefreshOnScreenOn(context)) {
                AdStatistics.reportLaunchRetention(context, false);
            }
        } else if (action.equals("launcher.launcher.note_editinfo_action")) {
            this.launcher.refreshBubbleTextView(intent);
        } else if (action.equals("launcher.launcher.note.action_register_content_observer")) {
            // Nothing to do for this action.
        } else if (action.equals("launcher.launcher.note.action_register_notification_listener")) {
            this.launcher.registerBadgeListener();
        } else if (TextUtils.equals("launcher.launcher.note.ACTION_UPDATE_UNREAD", action)) {
            // The unread count is refreshed for the component named in the extra.
            Launcher.refreshUnreadCount(this.launcher, intent.getStringExtra("extra_component_name"));
        } else if (action.equals("quick_setting_destroy")) {
            // The layer stays hidden while the first-run welcome is pending.
            if (this.launcher.mDragLayer != null && this.launcher.mDragLayer.getVisibility() == View.GONE && !SettingData.getIsFirstRunWelcome()) {
                this.launcher.mDragLayer.setVisibility(View.VISIBLE);
            }
        } else if (action.equals(this.launcher.getPackageName() + ".SHOW_UNLOCK_SCREEN_AD_DIALOG.ACTION")) {
            // The unlock-screen ad is considered only outside the vertical bar layout. When the
            // launcher is not the foreground process, only the current time is recorded.
            if (!this.launcher.useVerticalBarLayout()) {
                if (OsUtil.checkForegroundProcess(this.launcher)) {
                    if (AppUtil.isPrimeUser(this.launcher)) {
                        return;
                    }
                    // The fallback banner manager is asked only when the primary one reports no
                    // ad. Either one returning true shows the popup over the drag layer.
                    boolean isAdAvailable = BannerAdManager.getInstance().isAdAvailable(this.launcher);
                    if (!isAdAvailable) {
                        isAdAvailable = FallbackBannerAdManager.getInstance().isAdAvailable(this.launcher);
                    }
                    if (isAdAvailable) {
                        this.launcher.mPopupAdView = PopupAdView.show(this.launcher, this.launcher.mDragLayer);
                    }
                    // Logged whether or not a popup was shown, but never for prime users, who
                    // return early.
                    MobclickAgentEvent.onEvent(this.launcher, "newad_unlock_want_show_ad_p", "hasfocus");
                } else {
                    this.launcher.mUnlockScreenTime = System.currentTimeMillis();
                }
            }
        } else if (action.equals(this.launcher.getPackageName() + ".UPDATE_DESKTOP_DRAWER_AD.ACTION")) {
            // Each loader sits in its own try block. A failure starting offers therefore does not
            // stop the version check or the ad preloads below.
            if (MobiOfferService.isLoadOfferData(this.launcher.getApplicationContext())) {
                try {
                    MobiOfferService.startLoadOffers(this.launcher.getApplicationContext(), MobiOfferService.getOfferParams(this.launcher));
                } catch (Exception e) {
                }
            }
            if (ChargingVersionService.isLoadVersionData(context)) {
                try {
                    ChargingVersionService.startService(context);
                } catch (Exception e2) {
                }
            }
            // Ad managers are primed only for non-prime users. The results of the two availability
            // checks are not used in this branch.
            if (!AppUtil.isPrimeUser(context)) {
                Context applicationContext = this.launcher.getApplicationContext();
                FallbackBannerAdManager.getInstance().isAdAvailable(applicationContext);
                InterstitialAdManager.getInstance().loadAd(applicationContext);
                PopupAdManager.getInstance().loadAd(applicationContext);
                BannerAdManager.getInstance().isAdAvailable(applicationContext);
            }
        } else {
            if (TextUtils.equals(action, "android.intent.action.WALLPAPER_CHANGED")) {
                if (this.launcher.mDragLayer != null) {
                    // Debounce wallpaper updates: drop any pending one and post it again.
                    this.launcher.mDragLayer.removeCallbacks(this.launcher.mWallpaperUpdateRunnable);
                    // The runnable is created on the first wallpaper change and then reused. For
                    // example, three changes within two seconds lead to a single update two
                    // seconds after the last one.
                    if (this.launcher.mWallpaperUpdateRunnable == null) {
                        this.launcher.mWallpaperUpdateRunnable = new WallpaperUpdateRunnable(this.launcher);
                    }
                    this.launcher.mDragLayer.postDelayed(this.launcher.mWallpaperUpdateRunnable, 2000L);
                }
            } else if (!TextUtils.equals(action, this.launcher.getPackageName() + ".SHOW_JL_POPUP_ACTION")) {
                if (TextUtils.equals(action, "action_change_desktop_darker_overlay_opacity")) {
                    // The desktop overlay setting decides whether the opacity is applied or
                    // cancelled.
                    if (SettingData.getDesktopDarkerOverlayEnable()) {
                        this.launcher.setDarkerOverlayOpacity();
                    } else {
                        this.launcher.cancelDarkerOverlayOpacity();
                    }
                }
            }
        }
    }
}
