/*
 * Shows a Taboola feed widget in its own screen. onCreate configures the widget, sizes it, starts
 * the fetch and attaches an action listener. The fetch result callbacks switch the loading and
 * failure views, but only for this activity's widget. Global notifications are registered in
 * onResume and unregistered in onPause, so they are received only while the screen is in front.
 */
package com.gn8.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.analytics.agent.AnalyticsAgent;
import com.gn8.launcher.Utilities;
import com.taboola.android.TaboolaWidget;
import com.taboola.android.globalNotifications.GlobalNotificationReceiver;
import com.taboola.android.utils.SdkDetailsHelper;

import java.util.HashMap;

import launcher.launcher.note.R;

public class NewsAdActivity extends AppCompatActivity implements GlobalNotificationReceiver.OnGlobalNotificationsListener {
  /**
   * FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity, such as the application
   * context, start this screen.
   */
  public static void launch(Context context) {
    Intent intent = new Intent(context, NewsAdActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  TaboolaWidget taboolaWidget;
  View loadingView;
  View loadingFailView;
  GlobalNotificationReceiver notificationReceiver = new GlobalNotificationReceiver();

  /**
   * The reference comparison ignores callbacks from any other widget. A success just hides the
   * spinner.
   */
  @Override public final void taboolaDidReceiveAd(TaboolaWidget taboolaWidget) {
    if (this.taboolaWidget == taboolaWidget) {
      loadingView.setVisibility(View.GONE);
    }
  }

  @Override public final void taboolaViewResized(TaboolaWidget taboolaWidget, int height) {
  }

  /**
   * A failure hides the spinner and shows the failure view in its place.
   */
  @Override public final void taboolaDidFailAd(TaboolaWidget taboolaWidget, String reason) {
    if (this.taboolaWidget == taboolaWidget) {
      loadingView.setVisibility(View.GONE);
      loadingFailView.setVisibility(View.VISIBLE);
    }
  }

  @Override public final void taboolaItemDidClick(TaboolaWidget taboolaWidget) {
  }

  @Override protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.news_ad_layout);
    final Toolbar toolbar = findViewById(R.id.toolbar);
    loadingView = findViewById(R.id.loading);
    loadingFailView = findViewById(R.id.loading_fail);
    setSupportActionBar(toolbar);
    // Only API 19 and 20 take this path. API 21 and above use the window flags below.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      Utilities.setStatusColor(this, ContextCompat.getColor(this, R.color.theme_color_primary));
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      // The translucent flag must be cleared and the bar-background flag added before
      // setStatusBarColor has any effect.
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(getResources().getColor(R.color.theme_color_primary_dark));
    }
    taboolaWidget = findViewById(R.id.taboola_view);
    taboolaWidget
        .setPublisher("YOUR_PUBLISHER_ID")
        .setPageType("homepage")
        .setPageUrl("public-web-url-which-reflects-the-current-content")
        .setPlacement("Below Homepage Thumbnails App")
        .setMode("alternating-thumbnails-a")
        .setTargetType("mix")
        .setInterceptScroll(true);
    int height = SdkDetailsHelper.getDisplayHeight(taboolaWidget.getContext());
    // The layout height is set to twice the display height. For example, a 1920 px display gives
    // 3840 px. This is applied before fetchContent.
    taboolaWidget.getLayoutParams().height = height * 2;
    HashMap<String, String> extraProperties = new HashMap<>();
    extraProperties.put("useOnlineTemplate", "true");
    taboolaWidget.setExtraProperties(extraProperties);
    taboolaWidget.fetchContent();
    // The action listener is attached after fetchContent has been called.
    taboolaWidget.setTaboolaUserActionListener(new TaboolaActionListener(this));
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Undoes exactly what onResume registers, in the same order, so each resume/pause cycle stays
   * balanced.
   */
  @Override public void onPause() {
    super.onPause();
    AnalyticsAgent.onPause(this);
    notificationReceiver.unregisterNotificationsListener();
    notificationReceiver.unregisterReceiver(this);
  }

  @Override public void onResume() {
    super.onResume();
    AnalyticsAgent.onResume(this);
    notificationReceiver.registerNotificationsListener(this);
    notificationReceiver.registerReceiver(this);
  }
}
