/*
 * Keeps one AdMob medium-rectangle banner for the launcher and hands it out once it is loaded.
 * loadAd runs only when AdPrefsHelper.checkAdEligibility passes and the daily counters are within
 * their caps. The AdListener callbacks move the state between loading, ready and failed and bump
 * the filled, unfilled and show counters. getAdView returns a ready ad or restarts a load.
 * isAdAvailable also applies the caps and a 30-minute age limit, and destroyAd releases the view.
 */
package com.gn8.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.analytics.agent.AnalyticsAgent;
import com.gn8.launcher.LauncherApplication;
import com.gn8.launcher.util.MobclickAgentEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lib.ch.ChargingVersionService;

public class FallbackBannerAdManager extends AdListener {
    static final String TAG = "com.gn8.ad.k";
    /**
     * Created on the first getInstance call; the constructor registers the reload receiver once on
     * the application context.
     */
    private static FallbackBannerAdManager instance;
    private int adState = AD_STATE_NONE;
    private AdView adView;
    /**
     * Stays -1 until onAdLoaded first records a load time, which isAdAvailable uses for the age
     * limit.
     */
    private long lastLoadTime = -1;
    /**
     * Placement from the last getAdView call that returned a ready ad; on a click, an empty value
     * is reported as "unlock_screen".
     */
    private String lastPlacement = "";
    private BroadcastReceiver reloadReceiver = new AdReloadReceiver(this);

    private static final int AD_STATE_NONE = 0;
    private static final int AD_STATE_LOADING = 1;
    private static final int AD_STATE_READY = 2;
    private static final int AD_STATE_LOADED_FAIL = 3;

    public static FallbackBannerAdManager getInstance() {
        if (instance == null) {
            instance = new FallbackBannerAdManager();
        }
        return instance;
    }

    /**
     * Cached ad unit id; while it is empty, each load asks ChargingVersionService again.
     */
    private static String cachedAdPid = "";

    private FallbackBannerAdManager() {
        // A failed registration is ignored, and reloads then come only from direct callers.
        Context appContext = LauncherApplication.getContext();
        try {
            appContext.registerReceiver(reloadReceiver, new IntentFilter("launcher.launcher.note_RELOAD_AD_ACTION"));
        } catch (Exception ignored) {
        }
    }

    private void loadAd(Context context) {
        if (!AdPrefsHelper.checkAdEligibility(context)) {
            return;
        }
        int clickCount = AdPrefsHelper.getDailyCount(context, "daily_click_ad");
        int showCount = AdPrefsHelper.getDailyCount(context, "daily_show_ad");
        int reqCount = AdPrefsHelper.getDailyCount(context, "daily_req_ad_filled") +
                AdPrefsHelper.getDailyCount(context, "daily_req_ad_no_filled");
        // The load is skipped once any counter is above its limit. Filled and unfilled requests
        // count together.
        if (reqCount > AdPrefsHelper.maxDailyRequests ||
                showCount > AdPrefsHelper.maxDailyShows ||
                clickCount > AdPrefsHelper.maxDailyClicks) {
            // The comparison is strict: with a request cap of 10, a total of 10 still loads and 11
            // stops it.
            return;
        }
        String adUnitId = cachedAdPid;
        if (TextUtils.isEmpty(adUnitId)) {
            adUnitId = ChargingVersionService.getAdMobPopupPid(context);
            cachedAdPid = adUnitId;
        }
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        // Each load replaces the field with a new view; getAdView and isAdAvailable destroy the
        // old one before calling here.
        adView = new AdView(context);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(this);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
        // LOADING is set only after the request is sent. An early return above leaves the state as
        // it was, so a destroyed view is never handed out, because the state is not READY.
        adState = AD_STATE_LOADING;
    }

    public final AdView getAdView(Context context, String placement) {
        Context appContext = context.getApplicationContext();
        // A ready view is returned with no cap or age check, unlike in isAdAvailable.
        if (adView != null && adState == AD_STATE_READY) {
            lastPlacement = placement;
            return adView;
        }
        // While a load is in progress nothing new starts. Null is also returned right after a load
        // starts, so the caller has to ask again later.
        if (adState == AD_STATE_LOADED_FAIL || adState == AD_STATE_NONE) {
            if (adView != null) {
                adView.destroy();
            }
            loadAd(appContext);
        }
        return null;
    }

    /**
     * The placement is always cleared, but the state goes back to NONE only when a view exists.
     */
    public final void destroyAd(Context context) {
        lastPlacement = "";
        if (adView != null) {
            adView.destroy();
            if (adView.getParent() != null) {
                try {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                } catch (Exception ignored) {
                }
            }
            adState = AD_STATE_NONE;
        }
    }

    public final boolean isAdAvailable(Context context) {
        // Concurrent isAdAvailable calls take turns on this instance's lock, so only one of them
        // can start a load at a time.
        synchronized (this) {
            int clickCount = AdPrefsHelper.getDailyCount(context, "daily_click_ad");
            int showCount = AdPrefsHelper.getDailyCount(context, "daily_show_ad");
            int reqCount = AdPrefsHelper.getDailyCount(context, "daily_req_ad_filled") +
                    AdPrefsHelper.getDailyCount(context, "daily_req_ad_no_filled");
            if (reqCount > AdPrefsHelper.maxDailyRequests ||
                    showCount > AdPrefsHelper.maxDailyShows ||
                    clickCount > AdPrefsHelper.maxDailyClicks) {
                return false;
            }
            Context appContext = context.getApplicationContext();
            long now = System.currentTimeMillis();
            // A loaded ad is considered fresh for 30 minutes
            if (adView != null && adState == AD_STATE_READY && now - lastLoadTime < 1800000L) {
                return true;
            }
            if (adState == AD_STATE_LOADING) {
                return false;
            }
            if (adView != null) {
                adView.destroy();
            }
            loadAd(appContext);
            // False is returned after starting a load; the caller polls again until onAdLoaded has
            // marked the ad ready.
            return false;
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        AdStatistics.AdInfo info = new AdStatistics.AdInfo();
        info.adSource = "admob";
        info.adAction = "click";
        info.adPlacement = TextUtils.isEmpty(lastPlacement) ? "unlock_screen" : lastPlacement;
        info.adType = "banner";
        info.productName = "oreo_note8";
        AdStatistics.reportAdOffer(LauncherApplication.getContext(), info);
        MobclickAgentEvent.onEvent(LauncherApplication.getContext(),
                "newad_admob_click_place_para",
                TextUtils.isEmpty(lastPlacement) ? "unlock_screen" : lastPlacement);
        if (ClearAdDialogActivity.lastAdShowTime > 0) {
            // Time in milliseconds from the last ad show in the clear-ad dialog to this click,
            // e.g. 2,345 ms is sent as "2300".
            int elapsed = (int) (System.currentTimeMillis() - ClearAdDialogActivity.lastAdShowTime);
            // round down to whole 100 ms
            elapsed = (elapsed / 100) * 100;
            MobclickAgentEvent.onEvent(LauncherApplication.getContext(),
                    "admob_show_begin_clickend_time_ms_p",
                    String.valueOf(elapsed));
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // This time starts the 30-minute window that isAdAvailable checks.
        lastLoadTime = System.currentTimeMillis();
        adState = AD_STATE_READY;
        // Filled loads count toward the request cap together with unfilled ones.
        AdPrefsHelper.incrementDailyCount(LauncherApplication.getContext(), "daily_req_ad_filled");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // The failed state lets the next getAdView or isAdAvailable call start a new load.
        adState = AD_STATE_LOADED_FAIL;
        AdPrefsHelper.incrementDailyCount(LauncherApplication.getContext(), "daily_req_ad_no_filled");
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        AnalyticsAgent.onEvent(LauncherApplication.getContext(), "ad_enter_product_banner_show_callback");
        // Each impression counts toward the daily show cap that loadAd and isAdAvailable check.
        AdPrefsHelper.incrementDailyCount(LauncherApplication.getContext(), "daily_show_ad");
    }
}
