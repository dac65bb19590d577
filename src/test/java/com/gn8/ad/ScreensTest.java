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
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.gn8.ad.billing.PrimeActivity;
import com.gn8.launcher.Launcher;
import com.liblauncher.prefs.PrefHelper;
import com.taboola.android.TaboolaWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import launcher.launcher.note.R;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
    }

    private Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void newsFeedShowsItsContentAndListensOnlyWhileResumed() {
        NewsAdActivity.launch(app);
        ActivityController<NewsAdActivity> controller = Robolectric.buildActivity(NewsAdActivity.class, nextActivity()).setup();
        NewsAdActivity news = controller.get();
        assertEquals(View.GONE, news.loadingView.getVisibility());
        assertEquals(2 * app.getResources().getDisplayMetrics().heightPixels, news.taboolaWidget.getLayoutParams().height);
        news.taboolaDidFailAd(new TaboolaWidget(news, null), "timeout");
        assertEquals(View.GONE, news.loadingFailView.getVisibility());
        news.taboolaDidFailAd(news.taboolaWidget, "timeout");
        assertEquals(View.VISIBLE, news.loadingFailView.getVisibility());
        controller.pause();
        news.loadingView.setVisibility(View.VISIBLE);
        news.taboolaWidget.fetchContent();
        idle(0);
        assertEquals(View.VISIBLE, news.loadingView.getVisibility());
        Toolbar toolbar = news.findViewById(R.id.toolbar);
        assertEquals(Color.WHITE, ((TextView) toolbar.getChildAt(1)).getCurrentTextColor());
        toolbar.getChildAt(0).performClick();
        assertTrue(news.isFinishing());
    }

    private WebviewActivity openWebNews(String country) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(country);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        WebviewActivity.launch(launcher);
        return Robolectric.buildActivity(WebviewActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    @Test
    public void webNewsLoadsThePageOfTheRegionAndWalksItsHistoryBack() {
        WebviewActivity web = openWebNews("in");
        assertTrue(web.getIntent().getStringExtra("url_name").contains("ucnews.in/?"));
        WebPageClient client = new WebPageClient(web);
        client.onPageFinished(web.webView, "a");
        assertNull(web.progressBar);
        client.onPageFinished(web.webView, "b");
        assertFalse(logged("new_news_inside_click_jump"));
        client.onPageFinished(web.webView, "c");
        assertTrue(logged("new_news_inside_click_jump"));
        shadowOf(web.webView).setCanGoBack(true);
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(web.isFinishing());
        Robolectric.buildActivity(WebviewActivity.class).setup().destroy();
        assertTrue(logged("new_click_desktop_news_para loading"));
    }

    @Test
    public void webNewsOfOtherRegions() {
        assertTrue(shadowOf(openWebNews("id").webView).getLastLoadedUrl().contains("lang=indonesian"));
        assertTrue(shadowOf(openWebNews("us").webView).getLastLoadedUrl().contains("lang=english"));
    }

    @Test
    public void trialPrimeOpensThePrimeScreenOrTellsAPrimeUser() {
        MyIncentiveActivity trial = Robolectric.buildActivity(MyIncentiveActivity.class).setup().get();
        TextView prime = trial.findViewById(R.id.reward_prime);
        assertEquals(View.VISIBLE, prime.getVisibility());
        assertEquals("Watch a video to try prime", prime.getText().toString());
        assertEquals("Get prime", ((TextView) trial.findViewById(R.id.reward_open_tv)).getText().toString());
        trial.findViewById(R.id.reward_open).performClick();
        assertEquals(PrimeActivity.class.getName(), shadowOf(trial).getNextStartedActivity().getComponent().getClassName());
        PrefHelper.getInstance(app).putBoolean("launcher_extra_pre_name", "is_prime_user", true);
        trial.findViewById(R.id.reward_open).performClick();
        assertEquals(app.getString(R.string.prime_user), ShadowToast.getTextOfLatestToast());
        assertTrue(trial.isFinishing());
        MyIncentiveActivity other = Robolectric.buildActivity(MyIncentiveActivity.class).setup().get();
        other.findViewById(R.id.reward_prime).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void rateDialogHandsClicksOnAndLaterDismisses() {
        RateDialog dialog = new RateDialog(Robolectric.buildActivity(Launcher.class).setup().get());
        dialog.show();
        int[] clicks = {0, 0};
        dialog.setRateClickListener(v -> clicks[0]++);
        dialog.setLaterClickListener(v -> clicks[1]++);
        dialog.findViewById(R.id.rate).performClick();
        assertEquals(1, clicks[0]);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.latter).performClick();
        assertEquals(1, clicks[1]);
        assertFalse(dialog.isShowing());
    }
}
