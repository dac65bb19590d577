package com.gn8.launcher;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gn8.ad.AdTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the launcher under Robolectric and prints what its desktop shows:
 * mvn -q test -Dtest=DesktopExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopExample {
    @Test
    public void showDesktop() {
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
    }
}
