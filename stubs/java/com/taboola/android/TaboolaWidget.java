// Stand-in for the feed SDK's widget: no feed service is reached; fetchContent tells the
// registered notification listeners, on the main looper, that the widget received its content.
package com.taboola.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taboola.android.globalNotifications.GlobalNotificationReceiver;
import com.taboola.android.listeners.TaboolaUserActionListener;

import java.util.Map;

/**
 * Each setter ignores its argument and only returns the widget for chaining, and the
 * extra-properties and user-action-listener setters store nothing, so no user action is reported.
 */
public class TaboolaWidget extends FrameLayout {
    public TaboolaWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaboolaWidget setPublisher(String publisher) {
        return this;
    }

    public TaboolaWidget setPageType(String pageType) {
        return this;
    }

    public TaboolaWidget setPageUrl(String pageUrl) {
        return this;
    }

    public TaboolaWidget setPlacement(String placement) {
        return this;
    }

    public TaboolaWidget setMode(String mode) {
        return this;
    }

    public TaboolaWidget setTargetType(String targetType) {
        return this;
    }

    public TaboolaWidget setInterceptScroll(boolean interceptScroll) {
        return this;
    }

    public void setExtraProperties(Map<String, String> extraProperties) {
    }

    public void setTaboolaUserActionListener(TaboolaUserActionListener listener) {
    }

    public void fetchContent() {
        new Handler(Looper.getMainLooper()).post(() -> GlobalNotificationReceiver.notifyReceived(this));
    }
}
