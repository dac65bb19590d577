/*
 * Robolectric tests for ClearAdDialogActivity and the premium dialog. They cover launching with a
 * banner, the charging mode that cleans memory and then closes through the unlock ads, back
 * handling, the report and prime offer on destroy, the offer card shown without a banner, and when
 * showPremiumDialog opens. Set-up resets the statics, makes the app eligible and reports all
 * memory free. open loads a banner before building the activity.
 */
package com.gn8.ad;

import static com.gn8.ad.AdTestSupport.idle;
import static com.gn8.ad.AdTestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.gn8.ad.billing.UpgradePrimeDialogActivity;
import com.gn8.launcher.Launcher;
import com.gn8.launcher.LauncherApplication;
import com.google.android.gms.ads.AdView;
import com.liblauncher.prefs.PrefHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

import launcher.launcher.note.R;

@RunWith(RobolectricTestRunner.class)
public class ClearAdDialogTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        AdTestSupport.makeEligible(app);
        AdTestSupport.freeAllMemory(app);
    }

    private ActivityController<ClearAdDialogActivity> open(Intent intent) {
        // The availability check starts a banner load and idle(0) finishes it, so the dialog finds
        // a banner ready.
        BannerAdManager.getInstance().isAdAvailable(app);
        idle(0);
        return Robolectric.buildActivity(ClearAdDialogActivity.class, intent).setup();
    }

    private Intent charging() {
        // The extra_charging_ad flag selects charging mode.
        return new Intent(app, ClearAdDialogActivity.class).putExtra("extra_charging_ad", true);
    }

    private Intent nextActivity() {
        // Pops the next activity started on the application, or null if none was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void launchShowsTheBannerThatATapClosesAndFinishesWithoutOne() {
        ClearAdDialogActivity.launch(app, "sidebar");
        // launch starts the dialog through the application context, so its intent is taken from
        // the application and built by hand.
        Intent intent = nextActivity();
        ClearAdDialogActivity dialog = open(intent).get();
        assertTrue(dialog.container.getChildAt(0) instanceof AdView);
        assertTrue(logged("newad_sidebar_pop_para admob"));
        // A tap on the root layout closes the dialog.
        dialog.findViewById(R.id.root_layout).performClick();
        assertTrue(dialog.isFinishing());
        // The one banner is still on the first dialog.
        assertTrue(Robolectric.buildActivity(ClearAdDialogActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void chargingModeCleansThenClosesThroughTheUnlockAdsAfter2s() {
        ArrayList<Runnable> cleaning = new ArrayList<>();
        // Cleaning tasks are captured instead of run, so the gauge waits until the test runs the
        // first one.
        ShadowPausedAsyncTask.overrideExecutor(cleaning::add);
        ClearAdDialogActivity dialog = open(charging()).get();
        assertFalse(dialog.backAllowed);
        // Running the task posts its result to the main looper, which idle(0) delivers. With all
        // memory free the message reports memory already clean and back becomes allowed.
        cleaning.get(0).run();
        idle(0);
        assertEquals("Memory is already clean", dialog.messageView.getText().toString());
        assertTrue(dialog.backAllowed);
        // Two seconds after the result, the unlock ads are asked for and the auto-close task is
        // cleared; the dialog finishes half a second later.
        idle(2000);
        // Both unlock ads were asked; with none loaded yet, each has loaded one since.
        assertEquals(2, InterstitialAdManager.getInstance().state);
        assertEquals(2, PopupAdManager.getInstance().state);
        assertNull(dialog.autoCloseTask);
        assertFalse(dialog.isFinishing());
        idle(500);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void backIsSwallowedOnceBeforeTheGaugeThenClosesAndTriesTheUnlockAd() {
        // Cleaning never runs here, so the gauge never finishes.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        ClearAdDialogActivity dialog = open(charging()).get();
        // The first back is swallowed. The second finishes the dialog and tries the interstitial,
        // which ends in state 1.
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
        dialog.onBackPressed();
        assertTrue(dialog.isFinishing());
        assertEquals(1, InterstitialAdManager.getInstance().state);
    }

    @Test
    public void destroyReportsAndOpensThePrimeOfferOnTheFirstShow() {
        ActivityController<ClearAdDialogActivity> controller = open(charging());
        // Destroy logs the stay time, opens the prime offer and counts one popup show in
        // launcher_extra_pre_name.
        controller.pause().stop().destroy();
        assertTrue(logged("boost_fbad_stay_time_para "));
        assertTrue(UpgradePrimeDialogActivity.dialogShown);
        assertEquals(UpgradePrimeDialogActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals(1, PrefHelper.getInstance(app).getInt("launcher_extra_pre_name", "show_popup_ad_times_count"));
    }

    @Test
    public void offerCardWithoutABannerStaysAndItsTapOpensTheOffersLink() {
        LauncherApplication.S_ALLAPPS_PKG = "com.example.mail;";
        app.getSharedPreferences("mobi_offer", 0).edit().putString("offers", PopupAdViewTest.OFFERS).commit();
        // Built directly rather than through open, so no banner is loaded and the offer card fills
        // the container.
        ClearAdDialogActivity dialog = Robolectric.buildActivity(ClearAdDialogActivity.class, charging()).setup().get();
        assertFalse(dialog.isFinishing());
        // The tap is logged with the offer's text and opens the offer link with its pid query.
        dialog.container.getChildAt(0).performClick();
        assertTrue(logged("kkad_user_click Game"));
        assertEquals("http://offers.example/1?pid=ypidgn8lb", shadowOf(dialog).getNextStartedActivity().getDataString());
    }

    @Test
    public void premiumDialogOpensUnlessTheTeachingViewShowsOrTheUserIsPrime() {
        // Nothing opens while the teaching view shows. Clearing it opens the dialog, and the
        // prime-user flag in launcher_extra_pre_name stops it again.
        Launcher.isShowTeachingView = true;
        AdScheduler.showPremiumDialog("setting");
        assertNull(nextActivity());
        Launcher.isShowTeachingView = false;
        AdScheduler.showPremiumDialog("setting");
        assertEquals(UpgradePrimeDialogActivity.class.getName(), nextActivity().getComponent().getClassName());
        PrefHelper.getInstance(app).putBoolean("launcher_extra_pre_name", "is_prime_user", true);
        AdScheduler.showPremiumDialog("setting");
        assertNull(nextActivity());
    }
}
