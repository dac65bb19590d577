package com.gn8.launcher.util;

import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class UrlUtil {
    /**
     * The app's server, as its URLs name it. The system property gn8.server (host:port), when
     * set, takes its place in every URL built.
     */
    private static final String SERVER = "203.0.113.10:8010";

    /**
     * The url with the bundle's entries added as an encoded query.
     */
    public static URL buildUrl(String url, Bundle params) throws IOException {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        String server = System.getProperty("gn8.server");
        if (server != null && SERVER.equals(Uri.parse(url).getEncodedAuthority())) {
            builder.encodedAuthority(server);
        }
        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, String.valueOf(params.get(key)));
        }
        return new URL(builder.build().toString());
    }

    /**
     * The body of the answer to a GET of the url, or null unless the answer is 200.
     */
    public static String get(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream is = connection.getInputStream()) {
                return new String(is.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
