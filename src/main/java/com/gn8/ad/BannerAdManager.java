/*
 * Keeps one shared medium-rectangle banner AdView and moves it through an integer load state that
 * the AdListener callbacks on this same object advance. Callers poll isAdAvailable or getAdView. A
 * poll that finds no usable ad destroys any stale view and starts a fresh load, so the ad can only
 * be returned on a later call, after onAdLoaded has run. Before any load, eligibility and the
 * daily request, show and click counters are checked against the AdPrefsHelper limits. A broadcast
 * registered in the constructor lets other code trigger a reload, and release tears the view down
 * so the next poll loads again.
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

public class BannerAdManager extends AdListener {
    static final String TAG = "com.gn8.ad.e";
    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static BannerAdManager instance;
    /**
     * Static and filled from ChargingVersionService by the first load that finds it empty; every
     * later load reuses a non-empty value.
     */
    private static String adUnitId = "";
    private AdView adView;
    private int state = 0; //0,未开始load广告；1，正在load广告；2，load成功；3.load失败
    /**
     * Set in onAdLoaded; isAdAvailable treats a loaded ad older than 30 minutes from this time as
     * stale.
     */
    private long lastLoadTime = -1;
    /**
     * Used only when onAdOpened reports a click; an empty value is reported as unlock_screen.
     */
    private String placement = "";
    private BroadcastReceiver reloadReceiver = new ReloadAdReceiver(this);

    private BannerAdManager() {
        Context context = LauncherApplication.getContext();
        try {
            // The receiver is registered on the application context for the life of the singleton;
            // any registration error is swallowed, so the manager still works, just without
            // broadcast-triggered reloads.
            IntentFilter filter = new IntentFilter("launcher.launcher.note_RELOAD_AD_ACTION");
            context.registerReceiver(reloadReceiver, filter);
        } catch (Exception ignored) {
        }
    }

    public static BannerAdManager getInstance() {
        if (instance == null) {
            instance = new BannerAdManager();
        }
        return instance;
    }

    /**
     * Starts an asynchronous load and returns at once; the result arrives through onAdLoaded or
     * onAdFailedToLoad. When the caller is ineligible, over a daily limit, or has no ad unit id,
     * it returns without touching state.
     */
    private void loadBanner(Context context) {
        if (!AdPrefsHelper.checkAdEligibility(context)) {
            return;
        }

        int dailyClickCount = AdPrefsHelper.getDailyCount(context, "daily_click_ad");
        int dailyShowCount = AdPrefsHelper.getDailyCount(context, "daily_show_ad");
        // Answered requests are filled plus unfilled responses, e.g. 7 + 4 = 11. The test below is
        // strictly greater, so 11 blocks loading only when maxDailyRequests is 10 or less.
        int dailyRespond = AdPrefsHelper.getDailyCount(context, "daily_req_ad_filled") +
                AdPrefsHelper.getDailyCount(context, "daily_req_ad_no_filled");
        // Loading is refused once any of the three daily counts is over its limit.
        if ((dailyRespond > AdPrefsHelper.maxDailyRequests
                || dailyShowCount > AdPrefsHelper.maxDailyShows
                || dailyClickCount > AdPrefsHelper.maxDailyClicks)) {
            return;
        }

        if (TextUtils.isEmpty(adUnitId)) {
            adUnitId = ChargingVersionService.getAdMobBanner4Pid(context);
        }
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        // A new AdView is built for every load; both callers destroy the previous one before
        // calling here.
        this.adView = new AdView(context);

        //1.设置广告尺寸
        this.adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        //2. 设置广告id
        this.adView.setAdUnitId(adUnitId);
        // Setting this manager as the listener is what later moves state to 2 or 3 when the load
        // completes.
        this.adView.setAdListener(this);

        //构建广告请求
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        //开始加载广告
        this.adView.loadAd(requestBuilder.build());
        // State 1 keeps later polls from starting a second load while this one is in flight.
        this.state = 1;
    }

    /**
     * Returns the view and records its placement only in state 2; otherwise it returns null. In
     * state 0 or 3 it also destroys any old view and starts a new load, while in state 1 it just
     * waits. Unlike isAdAvailable, it applies no 30-minute age check.
     */
    public final AdView getAdView(Context context, String placement) {
        // The AdView is then built from the application context rather than from the caller's
        // context.
        context = context.getApplicationContext();
        if (this.adView != null && this.state == 2) {
            this.placement = placement;
            return this.adView;
        } else if (this.state == 3 || this.state == 0) {
            if (this.adView != null) {
                this.adView.destroy();
            }
            this.loadBanner(context);
        }
        return null;
    }

    /**
     * Synchronized on this manager. Returns true only for a loaded ad fetched under 30 minutes
     * ago. Any other state except an in-flight load triggers destroy-and-reload and returns false.
     */
    public final boolean isAdAvailable(Context context) {
        synchronized (this) {
            context = context.getApplicationContext();
            boolean result = false;


            int dailyClickCount = AdPrefsHelper.getDailyCount(context, "daily_click_ad");
            int dailyShowCount = AdPrefsHelper.getDailyCount(context, "daily_show_ad");
            int dailyRespond = AdPrefsHelper.getDailyCount(context, "daily_req_ad_filled") +
                    AdPrefsHelper.getDailyCount(context, "daily_req_ad_no_filled");
            if ((dailyRespond > AdPrefsHelper.maxDailyRequests
                    || dailyShowCount > AdPrefsHelper.maxDailyShows
                    || dailyClickCount > AdPrefsHelper.maxDailyClicks)) {
                return false;
            }

            long now = System.currentTimeMillis();
            //超过30分钟的,重新加载
            if (this.adView != null && this.state == 2 && now - lastLoadTime < 30 * 60 * 1000) {
                result = true;
            } else if (this.state != 1) {
                if (this.adView != null) {
                    this.adView.destroy();
                }
                this.loadBanner(context);
            }
            return result;
        }
    }

    /**
     * Clears the placement, destroys the view and detaches it from the ViewGroup holding it, then
     * resets state to 0 so the next poll loads a new ad. With no view, state is left as it is.
     */
    public final void release() {
        this.placement = "";
        if (this.adView != null) {
            this.adView.destroy();
            if (adView.getParent() != null) {
                try {
                    ViewGroup parent = (ViewGroup) adView.getParent();
                    // A failed cast or removal is ignored; the view has already been destroyed
                    // above.
                    parent.removeView(adView);
                } catch (Exception ignored) {
                }
            }
            this.state = 0;
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // State 3 makes the next getAdView or isAdAvailable call retry the load.
        this.state = 3;
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        AnalyticsAgent.onEvent(LauncherApplication.getContext(), "ad_enter_product_banner_show_callback");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Starts the 30-minute freshness window that isAdAvailable checks.
        this.lastLoadTime = System.currentTimeMillis();
        this.state = 2;
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();

        // Opening the banner is reported as a click to both AdStatistics and MobclickAgentEvent,
        // under the current placement or unlock_screen.
        AdStatistics.AdInfo adInfo = new AdStatistics.AdInfo();
        adInfo.adSource = "admob";
        adInfo.adAction = "click";
        adInfo.adPlacement = !TextUtils.isEmpty(placement) ? placement : "unlock_screen";
        adInfo.adType = "banner";
        adInfo.productName = "oreo_note8";
        AdStatistics.reportAdOffer(LauncherApplication.getContext(), adInfo);
        MobclickAgentEvent.onEvent(LauncherApplication.getContext(), "newad_admob_click_place_para",
                !TextUtils.isEmpty(placement) ? placement : "unlock_screen");
        if (ClearAdDialogActivity.lastAdShowTime > 0) {
            // Runs only once ClearAdDialogActivity has recorded a show time above 0. The integer
            // division below truncates, e.g. 1,234 ms becomes 1,200.
            int closeTime = (int) (System.currentTimeMillis() - ClearAdDialogActivity.lastAdShowTime);
            //按100毫秒取整
            closeTime = (closeTime / 100) * 100;
            MobclickAgentEvent.onEvent(LauncherApplication.getContext(), "admob_show_begin_clickend_time_ms_p",
                    String.valueOf(closeTime));
        }

    }
}
