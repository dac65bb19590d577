/*
 * Holds a URL and a Bundle of parameters, which UrlUtil.buildUrl combines into the request address
 * when run executes. The request can block for up to 30 seconds on connect and again on read, and
 * Android rejects network calls on the main thread, so run has to execute on a worker thread.
 * Non-200 codes and exceptions are reported under the same MobclickAgentEvent event name.
 */
package com.gn8.ad;

import android.os.Bundle;

import com.gn8.launcher.LauncherApplication;
import com.gn8.launcher.util.MobclickAgentEvent;
import com.gn8.launcher.util.UrlUtil;
import com.launcher.theme.store.util.IoUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

/**
 * Sends one GET to the built URL and reports failures to MobclickAgentEvent. The response body is read
 * but then discarded.
 */
final class ServerRequestTask implements Runnable {
    final String url;
    final Bundle extras;

    ServerRequestTask(final String url, final Bundle extras) {
        this.url = url;
        this.extras = extras;
    }

    @Override
    public final void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) UrlUtil.buildUrl(this.url, this.extras).openConnection();
            // 30000 ms, i.e. 30 seconds, for connect and again for each read.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Both headers ask caches and proxies not to serve a stored response, so each run
            // reaches the server.
            connection.addRequestProperty("Cache-Control", "no-cache,max-age=0");
            connection.addRequestProperty("Pragma", "no-cache");
            connection.setRequestMethod("GET");
            connection.connect();
            InputStream is = null;
            BufferedReader reader = null;
            try {
                is = connection.getInputStream();
                // Codes of 400 and above make getInputStream throw before this line, so they are
                // reported from the catch block with the exception message; this check sees only
                // other non-200 codes.
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    MobclickAgentEvent.onEvent(LauncherApplication.getContext(), "ad_our_static_connect_server_err_code_para",
                            String.valueOf(code));
                }
                if (is != null) {
                    reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    // Drain the response body; its content is not used
                    StringBuffer buffer = new StringBuffer();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                }
            } finally {
                // Both the stream and the reader are closed even when reading throws.
                IoUtils.closeQuietly(is);
                IoUtils.closeQuietly(reader);
            }

        } catch (Exception e) {
            // The exception message, which may be null, becomes the event value.
            MobclickAgentEvent.onEvent(LauncherApplication.getContext(), "ad_our_static_connect_server_err_code_para",
                    e.getMessage());
        }
    }

}
