package com.gn8.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AdReloadReceiver extends BroadcastReceiver {
    final BannerAdManager2 manager;

    AdReloadReceiver(BannerAdManager2 manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Called only to start a load; the returned view is dropped and the placement is left
        // empty.
        this.manager.getAdView(context, "");
    }
}
