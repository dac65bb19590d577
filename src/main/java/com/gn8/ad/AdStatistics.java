/*
 * Builds statistics payloads and hands them to TaskExecutor for upload. These cover ad offer
 * events, daily user retention and launch retention. All three methods share the same sampling
 * gate: in "sample" mode one decision is drawn once per install and kept under "sample_send_user".
 * Retention uploads are also throttled to at most one per day, using timestamps in the
 * "pref_astatis" MMKV store. Offer events have no throttle, so each passing call queues one
 * request.
 */
package com.gn8.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.charging.util.AdvertisingIdHelper;
import com.example.search.utils.TaskExecutor;
import com.gn8.launcher.Utilities;
import com.lib.ch.ChargingVersionService;
import com.liblauncher.prefs.PrefHelper;
import com.tencent.mmkv.MMKV;

import java.util.Random;

public final class AdStatistics {
  /**
   * Holds the fields that reportAdOffer copies into the payload. A null field is left out of the
   * request rather than sent empty.
   */
  public static final class AdInfo {
    public String adSource;
    public String adPlacement;
    public String adType;
    public String productName;
    public String adAction;
  }

  /**
   * Sends at most one retention record per 24 hours, compared against "last_upload_ad_times". The
   * ad-statistics switch is checked before the null check, so the switch lookup receives the
   * context even when it is null.
   */
  public static void reportUserRetention(Context context) {
    // 总开关，可以完全关闭广告统计功能
    if (!ChargingVersionService.isSendAdStatistic(context)) {
      return;
    }
    if (context == null) return;

    // Only the exact value "sample" picks the sampling endpoint. Any other value, including null,
    // takes the full endpoint in the else branch.
    boolean isSample = TextUtils.equals(ChargingVersionService.getOurStatisticsFullOrSample(context), "sample");
    String url = "http://203.0.113.10:8010/user_retention_rates_statistics/get_sampling_user_retention_rates_data.php";
    if (isSample) {
      SharedPreferences preferences = MMKV.mmkvWithID("pref_astatis", Context.MODE_PRIVATE);
      if (preferences.contains("sample_send_user")) {
        if (!preferences.getBoolean("sample_send_user", true)) {
          return;
        }
      } else {
        // nextInt(20) returns 0 to 19, so about 1 in 20 installs is kept. The flag is stored on
        // the first call, and every later call reuses that answer instead of drawing again.
        Random random = new Random();
        if (random.nextInt(20) != 0) {
          PrefHelper.getInstance(context).putBoolean("pref_astatis", "sample_send_user", false);
          return;
        } else {
          PrefHelper.getInstance(context).putBoolean("pref_astatis", "sample_send_user", true);
        }
      }
    } else {
      url = "http://203.0.113.10:8010/user_retention_rates_statistics/get_user_retention_rates_data.php";
    }

    // One day in milliseconds: 24*60*60*1000 = 86,400,000, which still fits in an int.
    int intervalMillis = 24 * 60 * 60 * 1000;
    long now = System.currentTimeMillis();
    SharedPreferences preferences = MMKV.mmkvWithID("pref_astatis", Context.MODE_PRIVATE);
    // The default of -1 means the first call always uploads. For example, with now =
    // 1,000,000,000,000, the difference is 1,000,000,000,001, which is above 86,400,000.
    long lastUploadTime = preferences.getLong("last_upload_ad_times", -1);
    // Strictly greater than one day. A gap of exactly 86,400,000 ms does not upload.
    boolean shouldUpload = (now - lastUploadTime) > intervalMillis;
    if (shouldUpload) {
      Bundle bundle = new Bundle();
      bundle.putString("gaid", AdvertisingIdHelper.getAdvertisingId(context));
      bundle.putString("country_mobile", Utilities.getCountryString(context));
      bundle.putString("product_version", "6.3");
      bundle.putString("product_name", "oreo_note8");
      bundle.putString("ad_action", "null");

      // The work runs off the calling thread. The send time is passed along as now.
      TaskExecutor.execute(new UploadTimesTask(url, bundle, context, now));
    }
  }

  /**
   * Has no time throttle. Once the switch and the sampling gate pass, each call queues one
   * request.
   */
  public static void reportAdOffer(Context context, AdInfo adInfo) {
    // 总开关，可以完全关闭广告统计功能
    if (!ChargingVersionService.isSendAdStatistic(context)) {
      return;
    }
    if (context == null) return;
    // Same 1-in-20 sampling as reportUserRetention, kept under the same key.
    boolean isSample = TextUtils.equals(ChargingVersionService.getOurStatisticsFullOrSample(context), "sample");
    String url = "http://203.0.113.10:8010/offer_statistical/get_sampling_offer_statistical_data.php";
    if (isSample) {
      SharedPreferences preferences = MMKV.mmkvWithID("pref_astatis", Context.MODE_PRIVATE);
      if (preferences.contains("sample_send_user")) {
        if (!preferences.getBoolean("sample_send_user", true)) {
          return;
        }
      } else {
        Random random = new Random();
        if (random.nextInt(20) != 0) {
          PrefHelper.getInstance(context).putBoolean("pref_astatis", "sample_send_user", false);
          return;
        } else {
          PrefHelper.getInstance(context).putBoolean("pref_astatis", "sample_send_user", true);
        }
      }
    } else {
      url = "http://203.0.113.10:8010/offer_statistical/get_offer_statistical_data.php";
    }
    Bundle bundle = new Bundle();
    bundle.putString("gaid", AdvertisingIdHelper.getAdvertisingId(context));
    bundle.putString("country_mobile", Utilities.getCountryString(context));
    bundle.putString("product_version", "6.3");
    // Only non-null AdInfo fields are added. "gaid", "country_mobile" and "product_version" are
    // always sent.
    if (adInfo.productName != null) {
      bundle.putString("product_name", adInfo.productName);
    }
    if (adInfo.adSource != null) {
      bundle.putString("ad_source", adInfo.adSource);
    }
    if (adInfo.adPlacement != null) {
      bundle.putString("ad_placement", adInfo.adPlacement);
    }
    if (adInfo.adType != null) {
      bundle.putString("ad_type", adInfo.adType);
    }
    if (adInfo.adAction != null) {
      bundle.putString("ad_action", adInfo.adAction);
    }

    TaskExecutor.execute(new ServerRequestTask(url, bundle));
  }

  // upload launcher first start time or every day launch time
  public static void reportLaunchRetention(Context context, boolean just) {
    // Unlike the other two methods, this one does not check isSendAdStatistic. Only the sampling
    // gate can stop it.
    if (context == null) return;
    boolean isSample = TextUtils.equals(ChargingVersionService.getOurStatisticsFullOrSample(context), "sample");
    String url = "http://203.0.113.10:8010/user_retention_rates_statistics/get_sampling_user_retention_rates_data.php";
    if (isSample) {
      SharedPreferences preferences = MMKV.mmkvWithID("pref_astatis", Context.MODE_PRIVATE);
      if (preferences.contains("sample_send_user")) {
        if (!preferences.getBoolean("sample_send_user", true)) {
          return;
        }
      } else {
        Random random = new Random();
        if (random.nextInt(20) != 0) {
          PrefHelper.getInstance(context).putBoolean("pref_astatis", "sample_send_user", false);
          return;
        } else {
          PrefHelper.getInstance(context).putBoolean("pref_astatis", "sample_send_user", true);
        }
      }
    } else {
      url = "http://203.0.113.10:8010/user_retention_rates_statistics/get_user_retention_rates_data.php";
    }
    int intervalMillis = 24 * 60 * 60 * 1000;
    long now = System.currentTimeMillis();
    SharedPreferences preferences = MMKV.mmkvWithID("pref_astatis", Context.MODE_PRIVATE);
    long lastUploadTime = preferences.getLong("last_upload_times", -1);
    // With just set, the one-day gap is measured from the last non-just run stored under
    // "last_run_launcher". Without it, now is stored there first and the gap is measured from
    // "last_upload_times".
    if (just) {
      lastUploadTime = preferences.getLong("last_run_launcher", -1);
    } else {
      PrefHelper.getInstance(context).putLong("pref_astatis", "last_run_launcher", now);
    }
    boolean shouldUpload = (now - lastUploadTime) > intervalMillis;
    if (shouldUpload) {
      Bundle bundle = new Bundle();
      bundle.putString("gaid", AdvertisingIdHelper.getAdvertisingId(context));
      bundle.putString("country_mobile", Utilities.getCountryString(context));
      bundle.putString("product_version", "6.3");
      bundle.putString("product_name", "oreo_note8");
      bundle.putString("android_version", "" + Build.VERSION.SDK_INT);
      PackageManager pm = context.getPackageManager();
      // Stays -1 when the package manager is null, the package is not found, or the lookup throws.
      long installDate = -1L;
      if (pm != null) {
        try {
          PackageInfo packageInfo = pm.getPackageInfo("launcher.launcher.note", 0);
          if (packageInfo != null) installDate = packageInfo.firstInstallTime;
        } catch (Exception e) {
        }
      }
      // The value is sent in seconds using integer division. For example, 1,500,000,000,123 ms
      // becomes "1500000000", and -1 becomes "0".
      bundle.putString("install_date", "" + installDate / 1000);
      bundle.putString("upload_date", "" + System.currentTimeMillis() / 1000);
      // Tells the server which path triggered the upload: "1" for just, "0" otherwise.
      bundle.putString("just_service_upload_f", just ? "1" : "0");

      TaskExecutor.execute(new UploadStatusTask(url, bundle, context, now));
    }
  }
}
