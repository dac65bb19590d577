// Stand-in for the analytics SDK: nothing leaves the device; each call is written to the log
// under the tag "AnalyticsAgent".
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

public final class AnalyticsAgent {
    private static final String TAG = "AnalyticsAgent";

    public static void onEvent(Context context, String event) {
        Log.i(TAG, event);
    }

    public static void onEvent(Context context, String event, String value) {
        Log.i(TAG, event + " " + value);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void reportError(Context context, Throwable error) {
        Log.e(TAG, "reportError", error);
    }
}
