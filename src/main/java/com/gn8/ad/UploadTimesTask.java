/*
 * Sends the same GET request as UploadStatusTask. On a 200 response it stores the caller's
 * timestamp under last_upload_ad_times in pref_astatis. Only error codes or exception messages are
 * logged, and no success or fail result event is sent.
 */
package com.gn8.ad;

import android.content.Context;
import android.os.Bundle;

import com.gn8.launcher.LauncherApplication;
import com.gn8.launcher.util.MobclickAgentEvent;
import com.gn8.launcher.util.UrlUtil;
import com.launcher.theme.store.util.IoUtils;
import com.liblauncher.prefs.PrefHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;

final class UploadTimesTask implements Runnable {
    final String url;
    final Bundle extras;
    final Context context;
    /**
     * Captured when the task is created and persisted only on HTTP 200, so a failed run leaves the
     * earlier value.
     */
    final long timestamp;

    UploadTimesTask(final String url, final Bundle extras,
                    final Context c, final long nowMsec) {
        this.url = url;
        this.extras = extras;
        this.context = c;
        this.timestamp = nowMsec;
    }

    @Override
    public final void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) UrlUtil.buildUrl(this.url, this.extras).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.addRequestProperty("Cache-Control", "no-cache,max-age=0");
            connection.addRequestProperty("Pragma", "no-cache");
            connection.setRequestMethod("GET");
            connection.connect();
            InputStream is = null;
            try {
                is = connection.getInputStream();
                // A status of 400 or above makes getInputStream throw first, so such codes reach
                // the catch block as an exception message rather than this check.
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    MobclickAgentEvent.onEvent(LauncherApplication.getContext(), "ad_our_static_connect_server_err_code_para",
                            String.valueOf(code));
                } else {
                    PrefHelper.getInstance(this.context).putLong("pref_astatis", "last_upload_ad_times",
                            this.timestamp);
                }
            } finally {
                // Only the stream is closed; the body is never read.
                IoUtils.closeQuietly(is);
            }

        } catch (Exception e) {
            // A timeout or other I/O failure is only reported as an event; the stored time is left
            // untouched.
            MobclickAgentEvent.onEvent(LauncherApplication.getContext(), "ad_our_static_connect_server_err_code_para",
                    e.getMessage());
        }
    }

}
