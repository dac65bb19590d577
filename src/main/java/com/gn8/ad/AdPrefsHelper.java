/*
 * Decides whether ads may run and keeps the daily ad counters. checkAdEligibility requires a Play
 * Store install and a bundled asset that names the package. It also rolls the counters over when
 * the day of the year changes and loads the request, show and click caps that
 * FallbackBannerAdManager compares against. getDailyCount reads the counters from the MMKV store
 * "charging_version_name", and incrementDailyCount writes them through PrefsEditor under the same
 * name. Only passed checks are kept in static fields, so a failed check runs again on the next
 * call.
 */
package com.gn8.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gn8.launcher.util.MobclickAgentEvent;
import com.google.android.gms.ads.MobileAds;
import com.lib.ch.ChargingVersionService;
import com.liblauncher.prefs.PrefsEditor;
import com.tencent.mmkv.MMKV;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

public final class AdPrefsHelper {
    /**
     * Becomes true once the asset check passes and is never reset; while it is false, each call
     * reads the asset again.
     */
    private static boolean assetChecked;
    /**
     * Holds the installer result; while it is false, the installer is queried again on each call.
     */
    private static boolean storeChecked;
    /**
     * These caps stay 0 until checkAdEligibility first gets past the store and asset checks.
     */
    protected static int maxDailyClicks;
    protected static int maxDailyRequests;
    protected static int maxDailyShows;
    public static String adMobAppId;

    /**
     * Returns 0 for a null context or an absent key.
     */
    public static int getDailyCount(Context context, String key) {
        if (context == null) {
            return 0;
        }
        SharedPreferences prefs = MMKV.mmkvWithID("charging_version_name", 0);
        return prefs.getInt(key, 0);
    }

    public static boolean checkAdEligibility(Context context) {
        // The store check comes first, so an install from elsewhere never reads the asset.
        if (!isInstalledFromStore(context)) {
            return false;
        }

        // Ads are enabled only when the bundled asset "z" lists this package name without dots
        if (!assetChecked) {
            InputStream is = null;
            try {
                is = context.getAssets().open("z");
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, StandardCharsets.UTF_8));
                // Lines are joined with no separator, so the package text still matches if the
                // asset splits it across lines.
                StringBuffer sb = new StringBuffer();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                }
                String content = new String(sb);
                String pkg = context.getPackageName();
                // Dots are stripped before the search, e.g. "a.b.c" is looked for as "abc", and it
                // may appear anywhere in the joined text.
                if (content.contains(pkg.replaceAll("\\.", ""))) {
                    assetChecked = true;
                }
            } catch (Exception ignored) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        if (!assetChecked) {
            return false;
        }

        SharedPreferences prefs = context.getSharedPreferences("charging_version_name", 0);
        // A stored 0 means no day has been recorded yet; DAY_OF_YEAR runs from 1 to 366, so 0
        // never clashes with a real day.
        int storedDay = prefs.getInt("upload_current_day", 0);
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

        // The first call only records today and reports nothing.
        if (storedDay == 0) {
            PrefsEditor.get(context).commitInt("charging_version_name", "upload_current_day", currentDay);
        } else if (currentDay != storedDay) {
            // On a new day, report the previous day's counters and reset them
            int reqFilled = prefs.getInt("daily_req_ad_filled", 0);
            // Each counter is sent as its own event with the count as a string, e.g. 12 is sent as
            // "12", and an absent key is sent as "0".
            MobclickAgentEvent.onEvent(context, "ad_req_filled_para", reqFilled + "");
            int reqNoFilled = prefs.getInt("daily_req_ad_no_filled", 0);
            MobclickAgentEvent.onEvent(context, "ad_req_no_filled_para", reqNoFilled + "");
            int show = prefs.getInt("daily_show_ad", 0);
            MobclickAgentEvent.onEvent(context, "ad_show_para", show + "");
            int click = prefs.getInt("daily_click_ad", 0);
            MobclickAgentEvent.onEvent(context, "ad_click_para", click + "");
            // The new day and the four removals go out in one commit, so every counter reads back
            // as 0 from here on.
            PrefsEditor.get(context)
                    .putInt("charging_version_name", "upload_current_day", currentDay)
                    .remove("charging_version_name", "daily_click_ad")
                    .remove("charging_version_name", "daily_show_ad")
                    .remove("charging_version_name", "daily_req_ad_no_filled")
                    .remove("charging_version_name", "daily_req_ad_filled")
                    .commit("charging_version_name");
        }

        // The limits are refreshed on each call that passes the checks above. The caps
        // FallbackBannerAdManager uses are as current as the last such call.
        maxDailyRequests = ChargingVersionService.getAdReqMax(context);
        maxDailyShows = ChargingVersionService.getAdShowMax(context);
        maxDailyClicks = ChargingVersionService.getAdClickMax(context);

        // The AdMob app id is fetched and MobileAds is set up once per process. If the id comes
        // back empty, false is returned, but the caps above are already refreshed, and the next
        // call fetches the id again.
        if (TextUtils.isEmpty(adMobAppId)) {
            adMobAppId = ChargingVersionService.getAdMobAppid(context);
            if (TextUtils.isEmpty(adMobAppId)) {
                return false;
            }
            MobileAds.initialize(context, adMobAppId);
        }
        return true;
    }

    public static void incrementDailyCount(Context context, String key) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = MMKV.mmkvWithID("charging_version_name", 0);
        // The count goes up by one, e.g. a stored 4 becomes 5, and an absent key becomes 1.
        int count = prefs.getInt(key, 0);
        PrefsEditor.get(context).commitInt("charging_version_name", key, count + 1);
    }

    /**
     * The check passes only when the installer is reported as "com.android.vending". A null
     * installer or an exception leaves the result false.
     */
    private static boolean isInstalledFromStore(Context context) {
        if (!storeChecked) {
            try {
                String installer = context.getPackageManager()
                        .getInstallerPackageName(context.getPackageName());
                storeChecked = TextUtils.equals(installer, "com.android.vending");
            } catch (Exception ignored) {
            }
        }
        return storeChecked;
    }
}
