// Stand-in for the feed SDK's device details.
package com.taboola.android.utils;

import android.content.Context;

public final class SdkDetailsHelper {
    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
