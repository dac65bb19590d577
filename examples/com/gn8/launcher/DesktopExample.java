package com.gn8.launcher;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gn8.ad.AdTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the launcher under Robolectric, prints what its desktop shows, turns the screen on and
 * prints whether the server answered the launch report that follows:
 * mvn -q test -Dtest=DesktopExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopExample {
    @Test
    public void showDesktop() throws InterruptedException {
        // The host's part: the application is created; the device has two apps besides the launcher.
        Context app = RuntimeEnvironment.getApplication();
        AdTestSupport.installApp(app, "com.example.mail", "Mail");
        AdTestSupport.installApp(app, "com.example.camera", "Camera");
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();

        ViewGroup workspace = (ViewGroup) launcher.mDragLayer.getChildAt(0);
        System.out.println(app.getString(R.string.app_name) + " shows "
                + workspace.getChildCount() + " apps:");
        for (int i = 0; i < workspace.getChildCount(); i++) {
            System.out.println("  " + ((TextView) workspace.getChildAt(i)).getText());
        }

        // The host's next step: the screen turns on, and the launcher sends its launch report.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AdTestSupport.idle(0);
        for (int i = 0; i < 50 && !AdTestSupport.logged("ad_our_static_connect_server_resp_code_para"); i++) {
            Thread.sleep(100);
        }
        System.out.println(AdTestSupport.logged("ad_our_static_connect_server_resp_code_para succ")
                ? "The server answered the launch report."
                : "The launch report got no answer from " + System.getProperty("gn8.server") + ".");
    }
}
