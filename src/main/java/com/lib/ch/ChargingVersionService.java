/*
 * Fetches the remote settings as JSON on a background task and copies every field into the
 * charging_version_name preferences. Typed getters then read single entries, each with a default
 * for a key the server never sent. isLoadVersionData reports whether a day has passed since the
 * last successful load, and startService triggers a fetch. onStartCommand hands the fetch to
 * TaskExecutor, writes all fields plus the load time in one commit, and stops itself with its
 * start id. The same file also holds the popup and charging timestamps written by the save
 * methods.
 */
package com.lib.ch;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.example.search.utils.TaskExecutor;
import com.gn8.launcher.util.UrlUtil;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The app's remote settings ("version data"): loaded from the app's server at most once a day and
 * kept in the SharedPreferences file charging_version_name, each field under its own key.
 */
public class ChargingVersionService extends Service {
    private static final String TAG = "ChargingVersionService";
    private static final String VERSION_URL = "http://203.0.113.10:8010/version_data/get_version_data.php";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE);
    }

    public static boolean isLoadVersionData(Context context) {
        // True once more than 24 h (86 400 000 ms) have passed since version_data_load_time. With
        // no stored time the default 0 makes it true on the first run.
        return System.currentTimeMillis() - prefs(context).getLong("version_data_load_time", 0) > 24 * 60 * 60 * 1000L;
    }

    public static void startService(Context context) {
        context.startService(new Intent(context, ChargingVersionService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Context context = getApplicationContext();
        // The network call runs off the main thread, so onStartCommand returns at once.
        TaskExecutor.execute(() -> {
            try {
                String body = UrlUtil.get(UrlUtil.buildUrl(VERSION_URL, new Bundle()));
                // UrlUtil.get returns null for any non-200 answer. Then nothing is written, the
                // load time stays old and isLoadVersionData keeps returning true.
                if (body != null) {
                    JSONObject data = new JSONObject(body);
                    SharedPreferences.Editor editor = prefs(context).edit();
                    for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        Object value = data.get(key);
                        // JSON booleans and ints keep their types for the getBoolean and getInt
                        // readers below; anything else, such as a long, double or nested object,
                        // is stored as its string form. For example,
                        // {"ad_show_max":30,"popup_ad_ctr":"a_b"} stores int 30 and string "a_b".
                        if (value instanceof Boolean) {
                            editor.putBoolean(key, (Boolean) value);
                        } else if (value instanceof Integer) {
                            editor.putInt(key, (Integer) value);
                        } else {
                            editor.putString(key, String.valueOf(value));
                        }
                    }
                    // The load time is stamped in the same commit as the fields, so it only
                    // advances after a parse that did not throw. commit blocks, which this worker
                    // thread can afford.
                    editor.putLong("version_data_load_time", System.currentTimeMillis()).commit();
                }
            } catch (Exception e) {
                // Network and JSON failures are only logged, and stopSelf below still runs.
                Log.w(TAG, VERSION_URL, e);
            }
            // stopSelf with this start id leaves the service running if a newer start command
            // arrived during the fetch.
            stopSelf(startId);
        });
        // Not sticky: if the process dies mid-fetch the system does not redeliver the start, and
        // the next startService retries.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * The id getters return the empty string when the server never sent the key.
     */
    public static String getAdMobAppid(Context context) {
        return prefs(context).getString("admob_appid", "");
    }

    public static String getAdMobBanner4Pid(Context context) {
        return prefs(context).getString("admob_banner4_pid", "");
    }

    public static String getAdMobPopupPid(Context context) {
        return prefs(context).getString("admob_popup_pid", "");
    }

    public static String getAdMobCP4Pid(Context context) {
        return prefs(context).getString("admob_cp4_pid", "");
    }

    public static String getAdMobCPPid(Context context) {
        return prefs(context).getString("admob_cp_pid", "");
    }

    /**
     * The daily caps default to 100 requests, 30 shows and 10 clicks when the key is absent.
     */
    public static int getAdReqMax(Context context) {
        return prefs(context).getInt("ad_req_max", 100);
    }

    public static int getAdShowMax(Context context) {
        return prefs(context).getInt("ad_show_max", 30);
    }

    public static int getAdClickMax(Context context) {
        return prefs(context).getInt("ad_click_max", 10);
    }

    /**
     * In minutes.
     */
    public static int getAllPopupAdInterval(Context context) {
        return prefs(context).getInt("all_popup_ad_interval", 30);
    }

    /**
     * The ad channels to try, in order, joined by "_".
     */
    public static String getPopupAdCtr(Context context) {
        return prefs(context).getString("popup_ad_ctr", "");
    }

    public static String getBoostAdCtr(Context context) {
        return prefs(context).getString("boost_ad_ctr", "");
    }

    /**
     * "full" or "sample".
     */
    public static String getOurStatisticsFullOrSample(Context context) {
        return prefs(context).getString("our_statistics_full_or_sample", "full");
    }

    /**
     * The flag defaults are: the charging kk ad allowed, ad statistics sent, and
     * popup_click_blank_not_close false.
     */
    public static boolean isChargingAllowKKAd(Context context) {
        return prefs(context).getBoolean("charging_allow_kk_ad", true);
    }

    public static boolean isPopupClickBlankNotClose(Context context) {
        return prefs(context).getBoolean("popup_click_blank_not_close", false);
    }

    public static boolean isSendAdStatistic(Context context) {
        return prefs(context).getBoolean("send_ad_statistic", true);
    }

    public static void savePopupAdShow(Context context) {
        // The save methods stamp wall-clock ms with apply, which writes asynchronously, into the
        // same file the server fields land in. A server field with the same key would overwrite
        // the stamp on the next load.
        prefs(context).edit().putLong("popup_ad_show_time", System.currentTimeMillis()).apply();
    }

    public static void saveLastShowChargingTime(Context context) {
        prefs(context).edit().putLong("last_show_charging_time", System.currentTimeMillis()).apply();
    }
}
