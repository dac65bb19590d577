/*
 * Shows a news feed in a WebView. launch picks a region-specific URL from the country string.
 * onCreate loads that URL, or a fallback when none is given. WebPageClient nulls progressBar once
 * loading finishes, and onDestroy uses that to report whether the user left during loading or
 * after it. The back key walks the WebView's history before it closes the activity.
 */
package com.gn8.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.analytics.agent.AnalyticsAgent;
import com.gn8.launcher.Utilities;
import com.gn8.launcher.util.MobclickAgentEvent;

import launcher.launcher.note.R;

public class WebviewActivity extends Activity {
    private static final String TAG = WebviewActivity.class.getName();
    WebView webView;
    ProgressBar progressBar;
    boolean firstLoad = true;

    /**
     * Only the countries "in" and "id" get a URL extra. For any other country the intent carries
     * no extras, and onCreate falls back to its no-extras default.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, WebviewActivity.class);
        String region = Utilities.getCountryString(context);
        if (TextUtils.equals("in", region)) {
            intent.putExtra("url_name", "http://iflow.ucnews.in/?app=YOUR_APP_ID&entry=YOUR_ENTRY_ID&entry1=icon&mi=&lang=english&ver=&sver=&bver&syver=&lt=&ct=&na=india&nt=&fr=android&nw=");
        } else if (TextUtils.equals("id", region)) {
            intent.putExtra("url_name", "http://iflow.ucnews.id/?app=YOUR_APP_ID&entry=YOUR_ENTRY_ID&entry1=icon&mi=&lang=indonesian&ver=&sver=&bver&syver=&lt=&ct=&na=indonesia&nt=&fr=android&nw=");
        }
        // A failure to start is swallowed, so callers get no signal.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview_main);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.web_loading);

        // With extras but no "url_name" key, the first fallback in the expression is used. With no
        // extras at all, which is the case from launch for other countries, the second fallback is
        // used.
        Bundle extras = getIntent().getExtras();
        String url = extras != null ?
                extras.getString("url_name", "http://iflow.ucnews.id/?app=YOUR_APP_ID&entry=YOUR_ENTRY_ID&entry1=icon&mi=&lang=indonesian&ver=&sver=&bver&syver=&lt=&ct=&na=indonesia&nt=&fr=android&nw=")
                : "http://iflow.ucnews.in/?app=YOUR_APP_ID&entry=YOUR_ENTRY_ID&entry1=icon&mi=&lang=english&ver=&sver=&bver&syver=&lt=&ct=&na=india&nt=&fr=android&nw=";

        // JavaScript, DOM storage, database, app cache and file access are all enabled before the
        // first load.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The client is given this activity so that it can clear progressBar and update firstLoad.
        webView.setWebViewClient(new WebPageClient(this));
        webView.loadUrl(url);

    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            try {
                // The WebView is removed from its parent and stopped before destroy. Errors during
                // teardown are ignored, so the statistics event below still runs.
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) {
            }
        }

        // A bar that is still present means the page never finished loading, so "loading" is
        // reported. Otherwise "loadend" is reported.
        if (progressBar != null) {
            MobclickAgentEvent.onEvent(getApplicationContext(), "new_click_desktop_news_para", "loading");
        } else {
            MobclickAgentEvent.onEvent(getApplicationContext(), "new_click_desktop_news_para", "loadend");
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while history exists. Only when there is no history does
        // the default handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPause(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onResume(getApplicationContext());
    }
}
