package com.charging.util;

import android.content.Context;
import android.provider.Settings;

public final class AdvertisingIdHelper {
    /**
     * There is no advertising-id service here: the device's ANDROID_ID stands for it.
     */
    public static String getAdvertisingId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
