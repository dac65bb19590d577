/*
 * Robolectric tests for the ad managers: banner, fallback banner, interstitial and popup loading
 * and freshness, the eligibility check, the daily counters and the caps that stop all managers.
 * Each test starts from AdTestSupport.reset and makeEligible, so the singletons are new and the
 * version data names the app id and every ad unit. The tests run the main looper with idle to let
 * loads finish, and check analytics events through logged.
 */
package com.gn8.ad;

import static com.gn8.ad.AdTestSupport.idle;
import static com.gn8.ad.AdTestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.gn8.launcher.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The daily counters, their caps and the day stamp sit in this version data file, as the tests
     * below write them there.
     */
    private final SharedPreferences versionData = app.getSharedPreferences("charging_version_name", 0);

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        AdTestSupport.makeEligible(app);
    }

    private int count(String key) {
        // Today's value of a daily counter, read through AdPrefsHelper.
        return AdPrefsHelper.getDailyCount(app, key);
    }

    @Test
    public void bannerLoadsAndIsFreshForHalfAnHour() throws Exception {
        BannerAdManager banner = BannerAdManager.getInstance();
        // The first check only starts a load, so it is false until the looper runs.
        assertFalse(banner.isAdAvailable(app));
        idle(0);
        assertTrue(banner.isAdAvailable(app));
        assertNotNull(banner.getAdView(app, "sidebar"));
        // lastLoadTime is private. Setting it 31 minutes back makes the loaded banner stale, so
        // the next check reports false and starts a new load.
        Field lastLoadTime = BannerAdManager.class.getDeclaredField("lastLoadTime");
        lastLoadTime.setAccessible(true);
        lastLoadTime.set(banner, System.currentTimeMillis() - 31 * 60 * 1000);
        assertFalse(banner.isAdAvailable(app));
        idle(0);
        assertTrue(banner.isAdAvailable(app));
    }

    @Test
    public void releasedBannersReloadOnTheScheduledBroadcast() {
        BannerAdManager banner = BannerAdManager.getInstance();
        FallbackBannerAdManager banner2 = FallbackBannerAdManager.getInstance();
        banner.getAdView(app, "");
        banner2.getAdView(app, "");
        idle(0);
        // Both banners are loaded and then freed, so only the scheduled reload can bring them
        // back.
        banner.release();
        banner2.destroyAd(app);
        AdScheduler.getInstance().scheduleReload();
        // 2.1 s of looper time lets the delayed reload and the loads it starts run.
        idle(2100);
        assertNotNull(banner.getAdView(app, "sidebar"));
        assertNotNull(banner2.getAdView(app, "sidebar"));
    }

    @Test
    public void bannerCountsLoadsAndImpressionsAndReportsOpens() {
        FallbackBannerAdManager banner2 = FallbackBannerAdManager.getInstance();
        banner2.getAdView(app, "");
        idle(0);
        // A filled request counts once in daily_req_ad_filled.
        assertEquals(1, count("daily_req_ad_filled"));
        banner2.getAdView(app, "sidebar");
        // The impression counts one daily show and logs the show callback. The opened event logs
        // the placement last passed to getAdView, here sidebar.
        banner2.onAdImpression();
        banner2.onAdOpened();
        assertEquals(1, count("daily_show_ad"));
        assertTrue(logged("ad_enter_product_banner_show_callback"));
        assertTrue(logged("newad_admob_click_place_para sidebar"));
        // BannerAdManager, never given a placement in this test, reports unlock_screen.
        BannerAdManager.getInstance().onAdOpened();
        assertTrue(logged("newad_admob_click_place_para unlock_screen"));
    }

    @Test
    public void interstitialLoadsShowsWithItsCallbackAndReloadsOnClose() {
        InterstitialAdManager ad = InterstitialAdManager.getInstance();
        // loadAd returns false and starts a load while nothing is loaded; once the looper runs it
        // returns true.
        assertFalse(ad.loadAd(app));
        idle(0);
        assertTrue(ad.loadAd(app));
        int[] backs = {0};
        // The callback runs once during the show. The show also sets Launcher.mShowAd, stamps
        // PopupAdManager.lastShowTime and counts a daily show.
        ad.showWithCallback("unlock_screen", () -> backs[0]++);
        assertEquals(1, backs[0]);
        assertTrue(Launcher.mShowAd);
        assertTrue(PopupAdManager.lastShowTime > 0);
        assertEquals(1, count("daily_show_ad"));
        // Closing clears the callback and puts the manager in state 1 at once; the looper then
        // brings it to state 2.
        new InterstitialListener(ad).onAdClosed();
        assertNull(ad.callback);
        assertEquals(1, ad.state);
        idle(0);
        assertEquals(2, ad.state);
    }

    @Test
    public void interstitialTryShowLoadsFirstAndShowsNothingWhileAnAdWasShown() {
        InterstitialAdManager ad = InterstitialAdManager.getInstance();
        // tryShowAd first loads. With mShowAd already set it still returns true but counts no
        // show; once the flag is cleared the show is counted.
        assertFalse(ad.tryShowAd(app, "unlock_screen"));
        idle(0);
        Launcher.setShowAd();
        assertTrue(ad.tryShowAd(app, "unlock_screen"));
        assertEquals(0, count("daily_show_ad"));
        Launcher.mShowAd = false;
        assertTrue(ad.tryShowAd(app, "unlock_screen"));
        assertEquals(1, count("daily_show_ad"));
    }

    @Test
    public void popupAdShowsAndKeepsItsInterval() {
        PopupAdManager ad = PopupAdManager.getInstance();
        // With lastShowTime at -1 after reset, the interval counts as elapsed.
        assertTrue(PopupAdManager.isPopupIntervalElapsed());
        assertFalse(ad.tryShowAd(app, "unlock_screen"));
        idle(0);
        assertTrue(ad.loadAd(app));
        assertTrue(ad.tryShowAd(app, "unlock_screen"));
        assertEquals(1, count("daily_show_ad"));
        assertFalse(PopupAdManager.isPopupIntervalElapsed());
        // Moving the show time back 31 minutes, just over half an hour, makes the interval elapsed
        // again.
        PopupAdManager.lastShowTime -= 31 * 60 * 1000;
        assertTrue(PopupAdManager.isPopupIntervalElapsed());
        new PopupAdListener(ad).onAdClosed();
        assertEquals(1, ad.state);
    }

    @Test
    public void adsNeedTheStoreInstallerTheAssetAndTheAppId() throws Exception {
        // A sideloaded install is refused.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.example.sideload");
        assertFalse(AdPrefsHelper.checkAdEligibility(app));
        // A store-installed package that the asset does not list.
        AdTestSupport.installApp(app, "com.example.other", "Other");
        app.getPackageManager().setInstallerPackageName("com.example.other", "com.android.vending");
        // Only getPackageName is overridden; the package manager and preferences are still the
        // app's own.
        assertFalse(AdPrefsHelper.checkAdEligibility(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.other";
            }
        }));
        AdTestSupport.makeEligible(app);
        // Without an app id in the version data the check fails; makeEligible restores it and the
        // check passes.
        versionData.edit().remove("admob_appid").commit();
        assertFalse(AdPrefsHelper.checkAdEligibility(app));
        AdTestSupport.makeEligible(app);
        assertTrue(AdPrefsHelper.checkAdEligibility(app));
    }

    @Test
    public void aNewDayReportsAndResetsYesterdaysCounters() {
        // Yesterday's day of year, with day 1 mapped to 2, so the stored day always differs from
        // today.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        versionData.edit().putInt("upload_current_day", today == 1 ? 2 : today - 1)
                .putInt("daily_show_ad", 5).putInt("daily_click_ad", 2).commit();
        // On seeing a stored day unlike today, the check logs the old show and click totals,
        // zeroes the counters and stores today's day.
        assertTrue(AdPrefsHelper.checkAdEligibility(app));
        assertTrue(logged("ad_show_para 5"));
        assertTrue(logged("ad_click_para 2"));
        assertEquals(0, count("daily_show_ad"));
        assertEquals(today, versionData.getInt("upload_current_day", 0));
    }

    @Test
    public void managersStopOnceOneCapIsPassed() {
        // Caps of 5 requests, 1 show and 1 click, with one show already counted: the show cap is
        // reached but not passed, so loading still works.
        versionData.edit().putInt("ad_req_max", 5).putInt("ad_show_max", 1).putInt("ad_click_max", 1)
                .putInt("daily_show_ad", 1).commit();
        BannerAdManager banner = BannerAdManager.getInstance();
        FallbackBannerAdManager banner2 = FallbackBannerAdManager.getInstance();
        banner.isAdAvailable(app);
        banner2.getAdView(app, "");
        idle(0);
        assertTrue(banner.isAdAvailable(app));
        // The requests made so far; none of the calls below may add to it.
        int requests = count("daily_req_ad_filled");
        AdPrefsHelper.incrementDailyCount(app, "daily_show_ad");
        // Only the show cap is passed: no loaded banner is offered and no manager asks for an ad.
        assertFalse(banner.isAdAvailable(app));
        assertFalse(banner2.isAdAvailable(app));
        banner.release();
        banner.getAdView(app, "");
        banner2.destroyAd(app);
        banner2.getAdView(app, "");
        PopupAdManager.getInstance().loadAd(app);
        PopupAdManager.getInstance().tryShowAd(app, "unlock_screen");
        InterstitialAdManager.getInstance().loadAd(app);
        InterstitialAdManager.getInstance().tryShowAd(app, "unlock_screen");
        idle(0);
        // Both unlock ads stay in state 0, as they were after reset.
        assertEquals(0, PopupAdManager.getInstance().state);
        assertEquals(0, InterstitialAdManager.getInstance().state);
        assertEquals(requests, count("daily_req_ad_filled"));
    }
}
