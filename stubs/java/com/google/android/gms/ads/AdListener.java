// Stand-in for the ads SDK (com.google.android.gms.ads), which no registry here serves: no ad
// service is reached; loads succeed on the main looper so that the app's ad code runs.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
