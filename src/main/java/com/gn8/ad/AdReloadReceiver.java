/*
 * When the reload broadcast arrives, asks its FallbackBannerAdManager for the ad view with an
 * empty placement, which starts a new load after a failure or when no load has been made.
 */
package com.gn8.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AdReloadReceiver extends BroadcastReceiver {
    final FallbackBannerAdManager manager;

    AdReloadReceiver(FallbackBannerAdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.manager.getAdView(context, "");
    }
}
