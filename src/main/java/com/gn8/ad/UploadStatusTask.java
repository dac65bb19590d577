/*
 * Sends one HTTP GET built from a URL and a parameter Bundle and records the outcome. On HTTP 200
 * it stores the given timestamp under last_upload_times in the pref_astatis preferences and logs
 * succ; otherwise it logs the code or exception message plus fail. The timestamp comes from
 * whoever creates the task, so the stored value is the time the upload was scheduled, not when it
 * finished. The call blocks on the network and has to run off the main thread.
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

final class UploadStatusTask implements Runnable {
    final String url;
    final Bundle extras;
    final Context context;
    /**
     * Caller-supplied time in milliseconds, written to preferences only after a 200 response.
     */
    final long timestamp;

    UploadStatusTask(final String url, final Bundle extras,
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
                // A status of 400 or above makes getInputStream throw first, so its fail event
                // comes from the catch block rather than from this check.
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    MobclickAgentEvent.onEvent(LauncherApplication.getContext(), "ad_our_static_connect_server_err_code_para",
                            String.valueOf(code));
                    MobclickAgentEvent.onEvent(LauncherApplication.getContext(), "ad_our_static_connect_server_resp_code_para", "fail");
                } else {
                    // Storing only on success leaves the previous value in place after a failure,
                    // so last_upload_times always holds the time of the last successful upload.
                    PrefHelper.getInstance(this.context).putLong("pref_astatis", "last_upload_times",
                            this.timestamp);
                    MobclickAgentEvent.onEvent(LauncherApplication.getContext(), "ad_our_static_connect_server_resp_code_para", "succ");
                }
            } finally {
                // The response body is never read; only the stream is closed.
                IoUtils.closeQuietly(is);
            }

        } catch (Exception e) {
            // Any timeout or I/O failure is logged twice: once with the message and once as a fail
            // result.
            MobclickAgentEvent.onEvent(LauncherApplication.getContext(), "ad_our_static_connect_server_err_code_para",
                    e.getMessage());
            MobclickAgentEvent.onEvent(LauncherApplication.getContext(), "ad_our_static_connect_server_resp_code_para", "fail");
        }
    }

}
