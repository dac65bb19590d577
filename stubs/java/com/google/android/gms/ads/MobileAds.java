// Stand-in for the ads SDK's set-up call (see AdListener); there is no service to set up.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
