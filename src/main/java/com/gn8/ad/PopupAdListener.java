/*
 * Handles interstitial events for PopupAdManager the same way InterstitialListener does, but with
 * no callback to run or clear. Load results set the owner's state to 2 or 3 and count a filled or
 * unfilled daily response. Impressions and clicks count toward the daily show and click limits.
 * Closing sets state 1 and loads a new ad on the same object, and opening records the time that
 * isPopupIntervalElapsed measures from.
 */
package com.gn8.ad;

import android.text.TextUtils;

import com.gn8.launcher.LauncherApplication;
import com.gn8.launcher.util.MobclickAgentEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

final class PopupAdListener extends AdListener {
    final PopupAdManager owner;

    PopupAdListener(PopupAdManager owner) {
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
        // State 1 before the reload makes tryShowAd and loadAd return false, without rebuilding
        // the ad, until onAdLoaded sets 2 again.
        this.owner.state = 1;
        AdRequest adRequest = new AdRequest.Builder().build();
        this.owner.interstitialAd.loadAd(adRequest);
        // With placement cleared, onAdLeftApplication reports nothing until tryShowAd records a
        // new placement.
        this.owner.placement = "";
    }

    @Override
    public final void onAdLeftApplication() {
        super.onAdLeftApplication();

        // Leaving the app is reported as a click for a non-empty placement only.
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

        MobclickAgentEvent.onEvent(LauncherApplication.getContext(),
                "newad_admob_show_place_para", this.owner.placement);
        // This daily click count is read by the limit checks of all three managers.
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

        // This timestamp is what isPopupIntervalElapsed compares against the configured interval.
        PopupAdManager.lastShowTime = System.currentTimeMillis();
    }
}
