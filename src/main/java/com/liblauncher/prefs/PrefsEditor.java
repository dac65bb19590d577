/*
 * Batches edits across several preference files. One pending Editor per file name is created on
 * first use and cached. put and remove queue changes on it, and commit(file) writes that file
 * synchronously and drops its editor so later edits start fresh.
 */
package com.liblauncher.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Chained edits of the app's preference files; commit(file) writes those of one file.
 */
public final class PrefsEditor {
    private final Context mContext;
    private final HashMap<String, SharedPreferences.Editor> mEditors = new HashMap<>();

    private PrefsEditor(Context context) {
        mContext = context.getApplicationContext();
    }

    public static PrefsEditor get(Context context) {
        return new PrefsEditor(context);
    }

    private SharedPreferences.Editor edit(String file) {
        // Edits queued for a file that is never committed are lost along with this object.
        return mEditors.computeIfAbsent(file, f -> mContext.getSharedPreferences(f, Context.MODE_PRIVATE).edit());
    }

    public PrefsEditor putInt(String file, String key, int value) {
        edit(file).putInt(key, value);
        return this;
    }

    public PrefsEditor remove(String file, String key) {
        edit(file).remove(key);
        return this;
    }

    public void commit(String file) {
        // Removing the entry after the commit means the next edit of this file opens a new Editor.
        edit(file).commit();
        mEditors.remove(file);
    }

    public void commitInt(String file, String key, int value) {
        putInt(file, key, value).commit(file);
    }
}
