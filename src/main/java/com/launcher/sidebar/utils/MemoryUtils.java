/*
 * Reads the device's memory figures and frees memory. Free memory comes from
 * ActivityManager.getMemoryInfo and total memory from the kernel's /proc/meminfo. cleaning walks
 * the running-process list and asks the system to end each one's background work, except the
 * process named after this package.
 */
package com.launcher.sidebar.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

public final class MemoryUtils {
    /**
     * In bytes.
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.availMem;
    }

    /**
     * The device's memory in bytes, from the MemTotal line of /proc/meminfo; 0 if it can't be
     * read.
     */
    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.startsWith("MemTotal:")) {
                    // The line is in kB, so stripping every non-digit from a line such as
                    // "MemTotal:  3891208 kB" leaves 3891208, and times 1024 gives bytes.
                    return Long.parseLong(line.replaceAll("\\D", "")) * 1024;
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Ends the background processes of every other app.
     */
    public static void cleanMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (RunningAppProcessInfo process : processes) {
            // Only the process whose name equals the package name is spared.
            if (!context.getPackageName().equals(process.processName)) {
                am.killBackgroundProcesses(process.processName);
            }
        }
    }
}
