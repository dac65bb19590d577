/*
 * Manages a second interstitial, loaded from the ad unit id returned by getAdMobCPPid, for popup
 * placements. State moves from 0 or 3 to 1 when a load starts here, and to 2 or 3 in
 * PopupAdListener. tryShowAd either starts a load or, once loaded, shows the ad and reports the
 * show for a non-empty placement. Every load or show is gated by eligibility and the daily limits,
 * and isPopupIntervalElapsed lets callers space popups using the lastShowTime that both
 * interstitial listeners stamp.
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

public final class PopupAdManager {
    /**
     * Written by InterstitialListener and PopupAdListener when an ad opens. It stays -1 until
     * then, which makes any ordinary positive interval count as elapsed.
     */
    public static long lastShowTime = -1;
    private static PopupAdManager instance;
    InterstitialAd interstitialAd;
    int state = 0; //0,未开始load广告；1，正在load广告；2，load成功；3.load失败
    String placement = "";
    private String adUnitId;
    private long lastLoadTime = -1;
    private AdListener listener = new PopupAdListener(this);

    private PopupAdManager() {
    }

    public static PopupAdManager getInstance() {
        if (instance == null) {
            instance = new PopupAdManager();
        }
        return instance;
    }

    /**
     * The interval arrives in minutes as a float. For example, 1.5 gives 90,000 ms: a popup shown
     * 60,000 ms ago has not elapsed, while one shown 90,000 ms ago has.
     */
    public static boolean isPopupIntervalElapsed() {
        long now = System.currentTimeMillis();
        float allPopupInterval = ChargingVersionService.getAllPopupAdInterval(LauncherApplication.getContext());
        //距上次展示是否已超过弹窗间隔(分钟)
        return !(now - lastShowTime < allPopupInterval * 60f * 1000);
    }

    /**
     * Returns true only when state is already 2. Starting a load, waiting in state 1, or any
     * refusal returns false.
     */
    public final boolean loadAd(Context context) {
        if (!AdPrefsHelper.checkAdEligibility(context)) {
            return false;
        }

        int dailyClickCount = AdPrefsHelper.getDailyCount(context, "daily_click_ad");
        int dailyShowCount = AdPrefsHelper.getDailyCount(context, "daily_show_ad");
        int dailyRespond = AdPrefsHelper.getDailyCount(context, "daily_req_ad_filled") +
                AdPrefsHelper.getDailyCount(context, "daily_req_ad_no_filled");
        // Each count is compared with strictly greater, so a count exactly equal to its limit
        // still passes.
        if (dailyRespond > AdPrefsHelper.maxDailyRequests
                || dailyShowCount > AdPrefsHelper.maxDailyShows
                || dailyClickCount > AdPrefsHelper.maxDailyClicks) {
            return false;
        }
        if (this.interstitialAd == null || this.state == 3 || this.state == 0) {
            //1. 创建加载广告对象
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdListener(listener);
            AdRequest adRequest = new AdRequest.Builder().build();
            if (TextUtils.isEmpty(adUnitId)) {
                adUnitId = ChargingVersionService.getAdMobCPPid(context);
            }
            // With no ad unit id, the fresh ad object is left unloaded and state unchanged, so the
            // next call rebuilds it.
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
     * Has three outcomes. With nothing loaded or a failed load, it starts a load and returns
     * false. While loading (state 1), it returns false. In state 2, it returns true, showing the
     * ad unless Launcher's guard holds it back.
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
            // The placement is recorded when a load starts, so PopupAdListener already has a
            // non-empty value for click reports.
            this.placement = placement;
            AdRequest adRequest = new AdRequest.Builder().build();
            if (TextUtils.isEmpty(adUnitId)) {
                adUnitId = ChargingVersionService.getAdMobCPPid(context);
            }
            if (TextUtils.isEmpty(adUnitId)) {
                return false;
            }
            interstitialAd.setAdUnitId(adUnitId);
            interstitialAd.loadAd(adRequest);
            this.state = 1;
            this.lastLoadTime = System.currentTimeMillis();
        } else if (this.state == 2) {
            // Returns true here to tell the caller an ad is ready, even though nothing is shown.
            if (Launcher.mClickAppItemTimes > 0L || Launcher.mShowAd) {
                return true;
            }
            this.placement = placement;
            // Shown only when the SDK also reports the ad loaded; true is returned either way.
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
            return true;
        }
        return false;
    }
}
