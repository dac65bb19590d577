// Replacement for MMKV's key-value store, whose native libraries don't load on this JVM: the
// store of each id is the app's SharedPreferences file of the same name.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public final class MMKV {
    private static Context context;

    public static void initialize(Context context) {
        MMKV.context = context.getApplicationContext();
    }

    public static SharedPreferences mmkvWithID(String id, int mode) {
        return context.getSharedPreferences(id, mode);
    }
}
