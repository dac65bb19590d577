/*
 * Holds one Google Mobile Ads interstitial and its load state, both shared with
 * InterstitialListener. That listener advances the state, counts daily fills, failures,
 * impressions and clicks, and reloads after each close. loadAd and tryShowAd both check
 * eligibility and the daily limits, then start a load when nothing is loaded or the last load
 * failed; tryShowAd also shows an ad already in state 2 through showAd. A BackCallback given to
 * showWithCallback is run by the listener when the ad opens and dropped when it closes.
 */
package com.gn8.ad;

import android.content.Context;
import android.text.TextUtils;

import com.gn8.launcher.Launcher;
import com.gn8.launcher.LauncherApplication;
import com.gn8.launcher.util.MobclickAgentEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lib.ch.ChargingVersionService;

public final class InterstitialAdManager {

    private static InterstitialAdManager instance;

    InterstitialAd interstitialAd;
    /**
     * Load state: 0 not started, 1 loading, 2 loaded, 3 failed. It is written here when a load
     * starts and by InterstitialListener afterwards.
     */
    int state = 0;
    /**
     * Set by showWithCallback, run by InterstitialListener.onAdOpened and cleared in onAdClosed.
     */
    BackCallback callback;
    /**
     * 广告位置，用于统计
     */
    String placement = "";
    /**
     * Read from ChargingVersionService while empty, then reused for every later load.
     */
    private String adUnitId;
    /**
     * This one listener instance is attached to every InterstitialAd this manager creates.
     */
    private AdListener listener = new InterstitialListener(this);


    private InterstitialAdManager() {

    }

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    /**
     * Does nothing while Launcher reports an app-item click count above zero or its ad flag set.
     * Otherwise it records the placement, then shows the ad only if state is 2 and the SDK also
     * reports it loaded. The show is reported only for a non-empty placement.
     */
    private void showAd(String placement) {
        if (Launcher.mClickAppItemTimes > 0L || Launcher.mShowAd) {
            return;
        }
        this.placement = placement;
        if (this.interstitialAd != null
                && state == 2 && interstitialAd.isLoaded()) {
            //显示广告
            interstitialAd.show();
            Launcher.setShowAd();
            if (!TextUtils.isEmpty(placement)) {
                AdStatistics.AdInfo adInfo = new AdStatistics.AdInfo();
                adInfo.adSource = "admob";
                adInfo.adType = "interstitial";
                adInfo.adPlacement = placement;
                adInfo.productName = "oreo_note8";
                adInfo.adAction = "show";
                AdStatistics.reportAdOffer(LauncherApplication.getContext(), adInfo);
                ChargingVersionService.savePopupAdShow(LauncherApplication.getContext());
                MobclickAgentEvent.onEvent(LauncherApplication.getContext(),
                        "newad_admob_show_place_para", placement);
            }
        }
    }

    /**
     * Stores the callback before showing so InterstitialListener.onAdOpened can find it; it stays
     * stored even when showAd returns without showing.
     */
    public final void showWithCallback(String placement, BackCallback callback) {
        this.callback = callback;
        showAd(placement);
    }

    /**
     * Returns true only when an ad is already in state 2. Starting a load, waiting in state 1, or
     * any refusal returns false.
     */
    public final boolean loadAd(Context context) {
        if (!AdPrefsHelper.checkAdEligibility(context)) {
            return false;
        }

        int dailyClickCount = AdPrefsHelper.getDailyCount(context, "daily_click_ad");
        int dailyShowCount = AdPrefsHelper.getDailyCount(context, "daily_show_ad");
        int dailyRespond = AdPrefsHelper.getDailyCount(context, "daily_req_ad_filled") +
                AdPrefsHelper.getDailyCount(context, "daily_req_ad_no_filled");
        if (dailyRespond > AdPrefsHelper.maxDailyRequests
                || dailyShowCount > AdPrefsHelper.maxDailyShows
                || dailyClickCount > AdPrefsHelper.maxDailyClicks) {
            return false;
        }
        // A null ad, or state 0 or 3, means a fresh InterstitialAd replaces the old object.
        if (this.interstitialAd == null || this.state == 3 || this.state == 0) {
            //1. 创建加载广告对象
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdListener(listener);
            AdRequest adRequest = new AdRequest.Builder().build();
            if (TextUtils.isEmpty(adUnitId)) {
                adUnitId = ChargingVersionService.getAdMobCP4Pid(context);
            }
            // Without an ad unit id, the new ad object stays unloaded and state keeps its old
            // value, so the next call rebuilds it.
            if (TextUtils.isEmpty(adUnitId)) {
                return false;
            }
            interstitialAd.setAdUnitId(adUnitId);
            interstitialAd.loadAd(adRequest);
            this.state = 1;
        } else {
            return this.state == 2;
        }
        return false;
    }

    /**
     * Same gating as loadAd, but the placement is remembered when a load starts. In state 2 it
     * calls showAd and returns true, even when showAd's Launcher guard skips the show.
     */
    public final boolean tryShowAd(Context context, String placement) {
        if (!AdPrefsHelper.checkAdEligibility(context)) {
            return false;
        }

        int dailyClickCount = AdPrefsHelper.getDailyCount(context, "daily_click_ad");
        int dailyShowCount = AdPrefsHelper.getDailyCount(context, "daily_show_ad");
        int dailyRespond = AdPrefsHelper.getDailyCount(context, "daily_req_ad_filled") +
                AdPrefsHelper.getDailyCount(context, "daily_req_ad_no_filled");
        if (dailyRespond > AdPrefsHelper.maxDailyRequests
                || dailyShowCount > AdPrefsHelper.maxDailyShows
                || dailyClickCount > AdPrefsHelper.maxDailyClicks) {
            return false;
        }
        if (interstitialAd == null || state == 3 || state == 0) {
            //1. 创建加载广告对象
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdListener(listener);
            this.placement = placement;
            AdRequest adRequest = new AdRequest.Builder().build();
            if (TextUtils.isEmpty(adUnitId)) {
                adUnitId = ChargingVersionService.getAdMobCP4Pid(context);
            }
            if (TextUtils.isEmpty(adUnitId)) {
                return false;
            }
            interstitialAd.setAdUnitId(adUnitId);
            interstitialAd.loadAd(adRequest);
            this.state = 1;
        } else if (this.state == 2) {
            showAd(placement);
            return true;
        }
        return false;
    }

    /**
     * Implemented by callers of showWithCallback; back() is invoked from
     * InterstitialListener.onAdOpened.
     */
    public interface BackCallback {
        void back();
    }


}
