package com.charging.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class LinkOpener {
    /**
     * Views the link in the app that handles it.
     */
    public static void open(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
