/*
 * Static factory that returns a new, empty, mutable list of AppInfo on each call.
 */
package com.gn8.ad;

import com.gn8.launcher.AppInfo;

import java.util.ArrayList;

public class AppInfoListFactory {
    private static final String TAG = "com.gn8.ad.t";

    public static final ArrayList<AppInfo> newAppInfoList() {
        return new ArrayList<>();
    }
}
