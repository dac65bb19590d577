/*
 * Holds one lazily created scheduler that can post a delayed reload broadcast. It also holds a
 * static helper that shows the premium dialog unless the teaching view is up.
 */
package com.gn8.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gn8.launcher.Launcher;
import com.gn8.launcher.LauncherApplication;
import com.gn8.launcher.util.AppUtil;

@SuppressLint("ApplySharedPref")
public class AdScheduler {
  public static final String TAG = "com.gn8.ad.ai";
  private static AdScheduler instance;
  /**
   * The handler is bound to the looper of whichever thread first calls getInstance. Delayed
   * runnables run on that thread.
   */
  private Handler handler = new Handler(Looper.myLooper());

  private AdScheduler() {
  }

  public static AdScheduler getInstance() {
    if (instance == null) {
      instance = new AdScheduler();
    }
    return instance;
  }

  public void scheduleReload() {
    Runnable runnable = new ReloadBroadcastRunnable(this);
    // The broadcast goes out 2000 ms later. Each call posts its own runnable, so repeated calls
    // send repeated broadcasts.
    handler.postDelayed(runnable, 2000);
  }

  public static void showPremiumDialog(String placement) {
    // Nothing is shown while the launcher's teaching view is visible.
    if (Launcher.isShowTeachingView) return;
    Context context = LauncherApplication.getContext();
    AppUtil.showPremiumDialog(context, placement);
  }
}
