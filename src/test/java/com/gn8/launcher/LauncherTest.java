package com.gn8.launcher;

import static com.gn8.ad.AdTestSupport.idle;
import static com.gn8.ad.AdTestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.charging.model.MobiOfferService;
import com.gn8.ad.AdTestSupport;
import com.gn8.ad.BannerAdManager;
import com.gn8.ad.InterstitialAdManager;
import com.gn8.launcher.setting.LauncherPrefs;
import com.lib.ch.ChargingVersionService;
import com.liblauncher.prefs.PrefHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private static final String UNLOCK = "launcher.launcher.note.SHOW_UNLOCK_SCREEN_AD_DIALOG.ACTION";
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = LauncherPrefs.getPrefs();
    private ComponentName mail;
    private ActivityController<Launcher> controller;
    private Launcher launcher;

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        mail = AdTestSupport.installApp(app, "com.example.mail", "Mail");
        controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        idle(0);
    }

    private TextView mailIcon() {
        return (TextView) ((ViewGroup) launcher.mDragLayer.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void desktopShowsTheAppsAndStartsTheTappedOne() {
        assertEquals("Mail", mailIcon().getText().toString());
        assertTrue(LauncherApplication.S_ALLAPPS_PKG.contains("com.example.mail"));
        mailIcon().performClick();
        assertEquals(mail, shadowOf(launcher).getNextStartedActivity().getComponent());
        assertTrue(Launcher.mClickAppItemTimes > 0);
        Launcher.setShowAd();
        controller.pause().resume();
        assertEquals(0, Launcher.mClickAppItemTimes);
        assertFalse(Launcher.mShowAd);
    }

    @Test
    public void applyThemeStoresItAndReloadsTheLauncher() {
        controller.pause();
        send(new Intent("launcher.launcher.note.ACTION_APPLY_THEME")
                .putExtra("EXTRA_THEME_PKG", "com.oro.launcher.o.round").putExtra("EXTRA_THEME_NAME", "Round"));
        assertEquals("Circle", settings.getString("pref_override_icon_shape", null));
        assertEquals("Round", settings.getString("theme_name", null));
        controller.resume();
        idle(0);
        assertTrue(launcher.isDestroyed());
        send(new Intent("launcher.launcher.note.ACTION_APPLY_THEME").putExtra("EXTRA_THEME_PKG", "com.other"));
        assertEquals("Use system default", settings.getString("pref_override_icon_shape", null));
    }

    @Test
    public void screenOnSendsTheLaunchReportOnceADay() throws Exception {
        SharedPreferences stats = app.getSharedPreferences("pref_astatis", 0);
        try (AdTestSupport.Server server = new AdTestSupport.Server()) {
            send(new Intent(Intent.ACTION_SCREEN_ON));
            assertTrue(server.requests.poll(5, TimeUnit.SECONDS).contains("just_service_upload_f=0"));
        }
        stats.edit().remove("last_run_launcher").commit();
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertFalse(stats.contains("last_run_launcher"));
    }

    @Test
    public void editInfoRenamesTheIconOnlyWithATitle() {
        Intent edit = new Intent("launcher.launcher.note_editinfo_action").putExtra("extra_component_name", mail.flattenToString());
        send(edit);
        assertEquals("Mail", mailIcon().getText().toString());
        send(edit.putExtra("extra_title", "Post"));
        assertEquals("Post", mailIcon().getText().toString());
    }

    @Test
    public void notificationListenerCountsUnreadOnTheIcon() {
        send(new Intent("launcher.launcher.note.action_register_notification_listener"));
        assertEquals(1, ShadowNotificationListenerService.getRebindRequestCount());
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        String key = shadowOf(listener).addActiveNotification("com.example.mail", 1, new Notification());
        StatusBarNotification sbn = listener.getActiveNotifications()[0];
        listener.onNotificationPosted(sbn);
        idle(0);
        assertEquals("Mail (1)", mailIcon().getText().toString());
        listener.cancelNotification(key);
        listener.onNotificationRemoved(sbn);
        idle(0);
        assertEquals("Mail", mailIcon().getText().toString());
    }

    @Test
    public void quickSettingClosedShowsTheDesktopUnlessTheWelcomeIsPending() {
        launcher.mDragLayer.setVisibility(View.GONE);
        settings.edit().putBoolean("pref_first_run_welcome", true).commit();
        send(new Intent("quick_setting_destroy"));
        assertEquals(View.GONE, launcher.mDragLayer.getVisibility());
        settings.edit().putBoolean("pref_first_run_welcome", false).commit();
        send(new Intent("quick_setting_destroy"));
        assertEquals(View.VISIBLE, launcher.mDragLayer.getVisibility());
    }

    @Test
    public void unlockShowsThePopupOverTheDesktopWhenABannerIsReady() {
        AdTestSupport.makeEligible(app);
        BannerAdManager.getInstance().isAdAvailable(app);
        idle(0);
        send(new Intent(UNLOCK));
        assertSame(launcher.mDragLayer, launcher.mPopupAdView.getParent());
        assertTrue(logged("newad_unlock_want_show_ad_p hasfocus"));
    }

    @Test
    public void unlockShowsNothingToAPrimeUserAndOnlyKeepsTheTimeInTheBackground() {
        AdTestSupport.makeEligible(app);
        BannerAdManager.getInstance().isAdAvailable(app);
        idle(0);
        PrefHelper.getInstance(app).putBoolean("launcher_extra_pre_name", "is_prime_user", true);
        send(new Intent(UNLOCK));
        assertNull(launcher.mPopupAdView);
        assertFalse(logged("newad_unlock_want_show_ad_p hasfocus"));

        PrefHelper.getInstance(app).putBoolean("launcher_extra_pre_name", "is_prime_user", false);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        send(new Intent(UNLOCK));
        assertNull(launcher.mPopupAdView);
        assertTrue(launcher.mUnlockScreenTime > 0);
    }

    @Test
    @Config(qualifiers = "land")
    public void unlockDoesNothingInTheVerticalBarLayout() {
        send(new Intent(UNLOCK));
        assertEquals(0, launcher.mUnlockScreenTime);
        assertFalse(logged("newad_unlock_want_show_ad_p hasfocus"));
    }

    @Test
    public void drawerAdLoadsOffersAndVersionDataAndPreloadsAds() throws Exception {
        AdTestSupport.makeEligible(app);
        try (AdTestSupport.Server server = new AdTestSupport.Server()) {
            server.bodies.put("/offer/get_offers.php", "[{\"id\":1,\"name\":\"Game\",\"type\":6,"
                    + "\"click_url\":\"http://offers.example/1\",\"package_name\":\"com.example.game\"}]");
            server.bodies.put("/version_data/get_version_data.php", "{\"ad_show_max\":7}");
            send(new Intent("launcher.launcher.note.UPDATE_DESKTOP_DRAWER_AD.ACTION"));
            // The system starts the service that was asked for.
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Robolectric.buildService(ChargingVersionService.class, service).create().startCommand(0, 1);
            AdTestSupport.await(() -> !MobiOfferService.isLoadOfferData(app) && !ChargingVersionService.isLoadVersionData(app));
        }
        assertEquals("Game", MobiOfferService.getOffers(app).get(0).name);
        assertEquals(7, ChargingVersionService.getAdShowMax(app));
        idle(0);
        assertTrue(InterstitialAdManager.getInstance().loadAd(app));
    }

    @Test
    public void drawerAdPreloadsNoAdsForAPrimeUser() {
        AdTestSupport.makeEligible(app);
        PrefHelper.getInstance(app).putBoolean("launcher_extra_pre_name", "is_prime_user", true);
        send(new Intent("launcher.launcher.note.UPDATE_DESKTOP_DRAWER_AD.ACTION"));
        assertFalse(InterstitialAdManager.getInstance().loadAd(app));
    }

    @Test
    public void wallpaperBurstReappliesTheOverlayOnce2sAfterTheLastChange() {
        settings.edit().putBoolean("pref_desktop_darker_overlay_enable", true).commit();
        send(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle(1500);
        send(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle(1500);
        assertNull(launcher.mDragLayer.getForeground());
        idle(600);
        assertTrue(launcher.mDragLayer.getForeground() instanceof ColorDrawable);
    }

    @Test
    public void darkerOverlayFollowsTheSetting() {
        settings.edit().putBoolean("pref_desktop_darker_overlay_enable", true)
                .putInt("pref_desktop_darker_overlay_opacity", 50).commit();
        send(new Intent("action_change_desktop_darker_overlay_opacity"));
        assertEquals(127, launcher.mDragLayer.getForeground().getAlpha());
        settings.edit().putBoolean("pref_desktop_darker_overlay_enable", false).commit();
        send(new Intent("action_change_desktop_darker_overlay_opacity"));
        assertNull(launcher.mDragLayer.getForeground());
    }
}
