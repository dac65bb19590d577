/*
 * Forwards each reload broadcast to BannerAdManager.getAdView with an empty placement, which
 * starts a new banner load when none is loaded or the last one failed.
 */
package com.gn8.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ReloadAdReceiver extends BroadcastReceiver {
    final BannerAdManager owner;

    ReloadAdReceiver(BannerAdManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        owner.getAdView(context, "");
    }
}
