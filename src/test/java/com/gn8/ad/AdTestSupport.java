/*
 * Test helpers for the ad tests. reset clears the managers' singletons and the static flags of the
 * launcher, billing dialog and application through reflection. makeEligible sets the installer and
 * version data. The other helpers install fake apps, free memory, run the main looper, search
 * analytics logs and poll background work. Server starts a local HTTP listener and points the
 * gn8.server property at it, which UrlUtil.buildUrl puts in place of the app's server host.
 */
package com.gn8.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.gn8.ad.billing.UpgradePrimeDialogActivity;
import com.gn8.launcher.Launcher;
import com.gn8.launcher.LauncherApplication;
import com.launcher.sidebar.utils.MemoryUtils;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up. The app's singletons and static flags outlive a test, so each test starts from a
 * reset; the installer and the version data are set as the store and the server would set them.
 */
public final class AdTestSupport {
    public static void reset() throws Exception {
        // Nulling each manager's static instance field drops whatever state the previous test left
        // in it.
        for (Class<?> c : new Class<?>[]{BannerAdManager.class, FallbackBannerAdManager.class,
                InterstitialAdManager.class, PopupAdManager.class, AdScheduler.class}) {
            setStatic(c, "instance", null);
        }
        // AdPrefsHelper's static flags and app id return to their unset values, so eligibility is
        // worked out afresh in every test.
        setStatic(AdPrefsHelper.class, "assetChecked", false);
        setStatic(AdPrefsHelper.class, "storeChecked", false);
        setStatic(AdPrefsHelper.class, "adMobAppId", null);
        setStatic(BannerAdManager.class, "adUnitId", "");
        setStatic(FallbackBannerAdManager.class, "cachedAdPid", "");
        // -1 stands for no popup shown yet; the popup test expects the interval to count as
        // elapsed in this state.
        PopupAdManager.lastShowTime = -1;
        Launcher.mShowAd = false;
        Launcher.mClickAppItemTimes = 0;
        Launcher.isShowTeachingView = false;
        UpgradePrimeDialogActivity.dialogShown = false;
        LauncherApplication.S_ALLAPPS_PKG = null;
        // Memory cleaning runs at once, its result is posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * getDeclaredField finds only fields declared on that class itself, not inherited ones.
     * setAccessible lets private static fields be written.
     */
    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Installed from the store, with version data that names the ad units. */
    public static void makeEligible(Context context) {
        // The store's installer package name, the one the eligibility test accepts.
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.android.vending");
        // The app id and four ad unit ids, under the keys ChargingVersionService reads. commit
        // makes them visible at once to the code under test.
        context.getSharedPreferences("charging_version_name", 0).edit()
                .putString("admob_appid", "app").putString("admob_banner4_pid", "banner4")
                .putString("admob_popup_pid", "popup").putString("admob_cp4_pid", "cp4")
                .putString("admob_cp_pid", "cp").commit();
    }

    /** All of the device's memory is free, so the cleaning gauge has nothing to sweep. */
    public static void freeAllMemory(Context context) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // getTotalMemory reads the host machine's /proc/meminfo under Robolectric. Where that file
        // is missing it returns 0, and available memory is 0 too.
        memory.availMem = MemoryUtils.getTotalMemory();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    public static ComponentName installApp(Context context, String pkg, String label) {
        // Registers a package with a MAIN/LAUNCHER activity named pkg + ".Main" under the given
        // label, so queries for launchable apps find it.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter("android.intent.action.MAIN");
        filter.addCategory("android.intent.category.LAUNCHER");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    public static void idle(long millis) {
        // Runs the main-looper tasks due within millis of fake time; idle(0) runs only those
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static boolean logged(String event) {
        // Searches messages logged under the tag AnalyticsAgent. A message only has to start with
        // event, so "boost_fbad_stay_time_para " matches whatever value follows it.
        return ShadowLog.getLogsForTag("AnalyticsAgent").stream().anyMatch(item -> item.msg.startsWith(event));
    }

    /** Waits up to 5 s for work on background threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 250 polls of 20 ms make the 5 s. The condition is checked once more after the loop, so a
        // success on the last poll still passes.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** A small HTTP listener on this machine that the server setting points at while it runs. */
    public static final class Server implements AutoCloseable {
        /**
         * The path and query of each request, queued in arrival order for tests to take.
         */
        public final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        /**
         * Response bodies by path; a path with no entry answers "ok". The handler reads this map
         * on the server's thread.
         */
        public final HashMap<String, String> bodies = new HashMap<>();
        /**
         * The status sent with every response, volatile because the handler thread reads it.
         */
        public volatile int code = 200;
        private final HttpServer server;

        public Server() throws Exception {
            // Port 0 lets the system pick a free port, which is read back below for the property.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                requests.add(exchange.getRequestURI().toString());
                byte[] body = bodies.getOrDefault(exchange.getRequestURI().getPath(), "ok").getBytes();
                // The content length is the exact body size, so the client reads the whole body.
                exchange.sendResponseHeaders(code, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            System.setProperty("gn8.server", "127.0.0.1:" + server.getAddress().getPort());
        }

        @Override
        public void close() {
            // Setting the property to port 1 instead of clearing it keeps buildUrl rewriting the
            // app's server to this machine after the listener stops.
            System.setProperty("gn8.server", "127.0.0.1:1");
            server.stop(0);
        }
    }
}
