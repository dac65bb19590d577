package com.gn8.launcher;

import android.app.Application;
import android.content.Context;

import com.tencent.mmkv.MMKV;

public class LauncherApplication extends Application {
    /**
     * The package names of the desktop's apps, one string, set by the Launcher as it loads them.
     */
    public static String S_ALLAPPS_PKG;
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        MMKV.initialize(this);
    }
}
