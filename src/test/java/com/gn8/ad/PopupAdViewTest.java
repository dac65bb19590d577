package com.gn8.ad;

import static com.gn8.ad.AdTestSupport.idle;
import static com.gn8.ad.AdTestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.charging.model.OfferItem;
import com.charging.views.FacebookAdRecommendView;
import com.gn8.ad.billing.UpgradePrimeDialogActivity;
import com.gn8.launcher.Launcher;
import com.google.android.gms.ads.AdView;
import com.liblauncher.prefs.PrefHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import launcher.launcher.note.R;

@RunWith(RobolectricTestRunner.class)
public class PopupAdViewTest {
    static final String OFFERS = "[{\"id\":1,\"name\":\"Game\",\"type\":6,\"click_url\":\"http://offers.example/1\","
            + "\"package_name\":\"com.example.game\",\"display_info\":\"Play now\"},"
            + "{\"id\":2,\"name\":\"Mail\",\"type\":6,\"click_url\":\"http://offers.example/2\","
            + "\"package_name\":\"com.example.mail\",\"display_info\":\"Write\"}]";
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<Launcher> controller;
    private Launcher launcher;

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        AdTestSupport.makeEligible(app);
        AdTestSupport.installApp(app, "com.example.mail", "Mail");
        controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
    }

    private PopupAdView showWithBanner() {
        BannerAdManager.getInstance().isAdAvailable(app);
        idle(0);
        PopupAdView popup = PopupAdView.show(launcher, launcher.mDragLayer);
        idle(0);
        return popup;
    }

    private Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void popupCleansShowsTheBannerThenTheUnlockAdAndCloses() {
        AdTestSupport.freeAllMemory(app);
        InterstitialAdManager.getInstance().loadAd(app);
        PopupAdView popup = showWithBanner();
        assertTrue(popup.container.getChildAt(0) instanceof AdView);
        assertTrue(logged("newad_enter_launcher_pop_para admob"));
        controller.pause().resume(); // the screen is unlocked: the desktop is back
        idle(2000);
        assertEquals(1, AdPrefsHelper.getDailyCount(app, "daily_show_ad"));
        assertSame(launcher.mDragLayer, popup.getParent());
        idle(500);
        assertTrue(popup.clearCircleActive);
        assertEquals("Memory is already clean", popup.messageView.getText().toString());
        assertNull(popup.getParent());
        assertNull(launcher.mPopupAdView);
        assertTrue(logged("boost_fbad_stay_time_para"));
        assertEquals(UpgradePrimeDialogActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals(1, PrefHelper.getInstance(app).getInt("launcher_extra_pre_name", "show_popup_ad_times_count"));
    }

    @Test
    public void primeOfferOpensOnEveryTenthShowUnlessTurnedOff() {
        PrefHelper prefs = PrefHelper.getInstance(app);
        prefs.putInt("launcher_extra_pre_name", "show_popup_ad_times_count", 1);
        showWithBanner().dismiss();
        assertNull(nextActivity());
        prefs.putInt("launcher_extra_pre_name", "show_popup_ad_times_count", 10);
        showWithBanner().dismiss();
        assertNotNull(nextActivity());
        prefs.putInt("launcher_extra_pre_name", "show_popup_ad_times_count", 20);
        prefs.putBoolean("launcher_extra_pre_name", "no_show_popup_prime", true);
        showWithBanner().dismiss();
        assertNull(nextActivity());
    }

    @Test
    public void tapsOnTheAdAreaOrTheCloseViewDismissBlankTapsAsConfigured() {
        PopupAdView popup = showWithBanner();
        popup.findViewById(R.id.root_layout).performClick();
        assertNull(popup.getParent());
        app.getSharedPreferences("charging_version_name", 0).edit().putBoolean("popup_click_blank_not_close", true).commit();
        popup = showWithBanner();
        popup.getChildAt(0).performClick();
        popup.findViewById(R.id.root_layout).performClick();
        assertNotNull(popup.getParent());
        popup.findViewById(R.id.close).performClick();
        assertNull(popup.getParent());
    }

    @Test
    public void withoutAnAdThePopupClosesAtOnce() {
        PopupAdView popup = PopupAdView.show(launcher, launcher.mDragLayer);
        assertNull(popup.getParent());
        assertTrue(logged("new_admob_show_para no_content_skip"));
        idle(3000);
        assertNull(nextActivity());
    }

    @Test
    public void offerCardOfAnAppNotInstalledStaysWithoutABannerAndItsTapOpensTheLink() {
        app.getSharedPreferences("mobi_offer", 0).edit().putString("offers", OFFERS).commit();
        PopupAdView popup = PopupAdView.show(launcher, launcher.mDragLayer);
        assertSame(launcher.mDragLayer, popup.getParent());
        FacebookAdRecommendView card = (FacebookAdRecommendView) popup.container.getChildAt(0);
        assertEquals("Game", ((TextView) card.findViewById(R.id.offer_title)).getText().toString());
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        assertEquals("http://offers.example/1?pid=ypidgn8lb", shadowOf(launcher).getNextStartedActivity().getDataString());
        assertTrue(logged("kkad_user_click Game"));
    }

    @Test
    public void offerTapsOfOtherTypesRequestTheLinkAndReportTheClick() throws Exception {
        PopupAdView popup = showWithBanner();
        OfferItem offer = new OfferItem();
        offer.type = 8;
        offer.clickUrl = "http://offers.example/8";
        View view = new View(launcher);
        view.setTag(offer);
        new AdClickListener(popup).onClick(view);
        assertEquals("http://offers.example/8?pid=pidgn8lb", shadowOf(launcher).getNextStartedActivity().getDataString());
        offer.type = 1;
        offer.clickUrl = "http://203.0.113.10:8010/offer/click.php?id=1";
        try (AdTestSupport.Server server = new AdTestSupport.Server()) {
            new AdClickListener(popup).onClick(view);
            String requests = "";
            for (int i = 0; i < 3; i++) {
                requests += server.requests.poll(5, TimeUnit.SECONDS);
            }
            assertTrue(requests.contains("/offer/click.php?id=1&pid=mpidgn8lb"));
            assertTrue(requests.contains("/offer_statistical/get_offer_click_data.php?"));
            assertTrue(requests.contains("ad_source=our"));
        }
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
