/*
 * Reports whether the app's own process is in the foreground. It finds the running process whose
 * name equals the package name and checks that process's importance.
 */
package com.gn8.launcher.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

public final class OsUtil {
    /**
     * True when the app's own process is in the foreground.
     */
    public static boolean checkForegroundProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null. The method then falls through to false, which is
        // also the answer when no process carries the package name.
        if (processes != null) {
            for (RunningAppProcessInfo process : processes) {
                // Only the first process with the package's name decides the answer.
                if (context.getPackageName().equals(process.processName)) {
                    return process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
