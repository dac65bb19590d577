/*
 * Wraps private SharedPreferences files opened by name on each call, reading or writing one key at
 * a time. Every getInstance builds a new helper holding the application context. Every put commits
 * synchronously, so the value is on disk when the call returns.
 */
package com.liblauncher.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, one SharedPreferences file per name.
 */
public final class PrefHelper {
    private final Context mContext;

    private PrefHelper(Context context) {
        // Keeping the application context lets a helper made from an activity outlive it.
        mContext = context.getApplicationContext();
    }

    public static PrefHelper getInstance(Context context) {
        return new PrefHelper(context);
    }

    private SharedPreferences get(String file) {
        return mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public void putBoolean(String file, String key, boolean value) {
        get(file).edit().putBoolean(key, value).commit();
    }

    public void putInt(String file, String key, int value) {
        get(file).edit().putInt(key, value).commit();
    }

    public void putLong(String file, String key, long value) {
        get(file).edit().putLong(key, value).commit();
    }

    public int getInt(String file, String key) {
        // A missing key reads as 0.
        return get(file).getInt(key, 0);
    }

    public boolean getBoolean(String file, String key, boolean defValue) {
        return get(file).getBoolean(key, defValue);
    }
}
