/*
 * Static helpers for the country code, dp-to-pixel conversion, navigation bar height and status
 * bar color.
 */
package com.gn8.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Locale;

public final class Utilities {
    /**
     * The SIM's country code, else the locale's, in lower case.
     */
    public static String getCountryString(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service, or with an empty SIM country, the locale's country is used.
        String country = tm != null ? tm.getSimCountryIso() : null;
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // For example "US" becomes "us".
        return country.toLowerCase(Locale.US);
    }

    public static int pxFromDp(float size, DisplayMetrics metrics) {
        // At density 2.0, 10 dp becomes 20 px, rounded to the nearest pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics));
    }

    public static int getNavBarHeight(Resources res) {
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // The identifier is 0 when the resource is missing, which gives a height of 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static void setStatusColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
