/*
 * When run, sends the reload-ad broadcast through the application context. AdScheduler posts it
 * with a delay.
 */
package com.gn8.ad;

import android.content.Intent;

import com.gn8.launcher.LauncherApplication;

final class ReloadBroadcastRunnable implements Runnable {

  final AdScheduler scheduler;

  ReloadBroadcastRunnable(AdScheduler adScheduler) {
    this.scheduler = adScheduler;
  }

  @Override
  public final void run() {
    // The action string must match what the receiving side filters on.
    Intent intent = new Intent("launcher.launcher.note_RELOAD_AD_ACTION");
    LauncherApplication.getContext().sendBroadcast(intent);
  }
}
