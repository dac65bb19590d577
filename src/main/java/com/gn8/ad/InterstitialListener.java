/*
 * Receives the interstitial ad events for InterstitialAdManager and writes back into its
 * package-private fields. Load results set state to 2 or 3 and bump the daily filled or unfilled
 * counter that the managers' limit checks read. Impressions and clicks bump the daily show and
 * click counters. On close it marks state 1 and requests a new ad on the same object, so a later
 * show can find one loaded.
 */
package com.gn8.ad;

import android.text.TextUtils;

import com.gn8.launcher.LauncherApplication;
import com.gn8.launcher.util.MobclickAgentEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

final class InterstitialListener extends AdListener {
    final InterstitialAdManager owner;

    InterstitialListener(InterstitialAdManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();

        this.owner.state = 2;
        AdPrefsHelper.incrementDailyCount(LauncherApplication.getContext(), "daily_req_ad_filled");
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);

        this.owner.state = 3;
        AdPrefsHelper.incrementDailyCount(LauncherApplication.getContext(), "daily_req_ad_no_filled");
    }

    @Override
    public final void onAdClosed() {
        super.onAdClosed();
        // State 1 is set before loadAd so the manager neither rebuilds nor shows the ad while this
        // reload runs; placement and callback are then cleared for the next show.
        this.owner.state = 1;
        AdRequest adRequest = new AdRequest.Builder().build();
        this.owner.interstitialAd.loadAd(adRequest);
        this.owner.placement = "";
        if (this.owner.callback != null) {
            this.owner.callback = null;
        }
    }

    @Override
    public final void onAdLeftApplication() {
        super.onAdLeftApplication();

        // Leaving the app is reported as a click, but only when a placement was set.
        if (!TextUtils.isEmpty(this.owner.placement)) {
            AdStatistics.AdInfo adInfo = new AdStatistics.AdInfo();
            adInfo.adSource = "admob";
            adInfo.adType = "interstitial";
            adInfo.adPlacement = owner.placement;
            adInfo.productName = "oreo_note8";
            adInfo.adAction = "click";
            AdStatistics.reportAdOffer(LauncherApplication.getContext(), adInfo);
        }
    }

    @Override
    public final void onAdClicked() {
        super.onAdClicked();

        // The click event is sent under the same event name as a show, with the placement as its
        // value.
        MobclickAgentEvent.onEvent(LauncherApplication.getContext(),
                "newad_admob_show_place_para", this.owner.placement);
        AdPrefsHelper.incrementDailyCount(LauncherApplication.getContext(), "daily_click_ad");
    }

    @Override
    public final void onAdImpression() {
        super.onAdImpression();

        AdPrefsHelper.incrementDailyCount(LauncherApplication.getContext(), "daily_show_ad");
    }

    @Override
    public final void onAdOpened() {
        super.onAdOpened();

        // Stamps PopupAdManager.lastShowTime, so an interstitial from this manager also restarts
        // the interval that isPopupIntervalElapsed checks.
        PopupAdManager.lastShowTime = System.currentTimeMillis();
        if (this.owner.callback != null) {
            this.owner.callback.back();
        }

    }
}
