/*
 * Watches page loads in WebviewActivity. The first finish on the main thread removes the progress
 * bar. Finishes after that are counted as in-page navigation, and all but the first of them send
 * an event.
 */
package com.gn8.ad;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.analytics.agent.AnalyticsAgent;

final class WebPageClient extends WebViewClient {

  final WebviewActivity activity;

  WebPageClient(WebviewActivity webviewActivity) {
    super();
    this.activity = webviewActivity;
  }

  @Override
  public final void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    // The main-thread check matters because the bar is detached from its parent here. Off the main
    // thread, the bar is left alone.
    if ((activity.progressBar != null)
        && (activity.getMainLooper().getThread() == Thread.currentThread())) {
      activity.progressBar.setVisibility(View.GONE);
      ViewGroup parent = (ViewGroup) activity.progressBar.getParent();
      if (parent != null) {
        parent.removeView(activity.progressBar);
        activity.progressBar = null;
        // The early return keeps firstLoad true. On the main thread with an attached bar, the
        // first finish removes the bar, the second clears firstLoad, and the third and later ones
        // log events.
        return;
      }
    }
    if (activity.firstLoad) {
      activity.firstLoad = false;
    } else {
      AnalyticsAgent.onEvent(activity.getApplicationContext(), "new_news_inside_click_jump");
    }
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
  }

  @Override
  public final void onReceivedSslError(WebView view, SslErrorHandler handler,
      SslError error) {
    super.onReceivedSslError(view, handler, error);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    return super.shouldOverrideUrlLoading(view, url);
  }
}
