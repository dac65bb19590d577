package com.gn8.ad;

import static com.gn8.ad.AdTestSupport.logged;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences stats = app.getSharedPreferences("pref_astatis", 0);
    private AdTestSupport.Server server;

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        server = new AdTestSupport.Server();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private String request() throws InterruptedException {
        return server.requests.poll(5, TimeUnit.SECONDS);
    }

    private void sample(boolean join) {
        app.getSharedPreferences("charging_version_name", 0).edit()
                .putString("our_statistics_full_or_sample", "sample").commit();
        stats.edit().putBoolean("sample_send_user", join).commit();
    }

    @Test
    public void adOfferReportArrivesWithItsParameters() throws Exception {
        AdStatistics.AdInfo info = new AdStatistics.AdInfo();
        info.adSource = "admob";
        info.adType = "banner";
        info.adAction = "show";
        AdStatistics.reportAdOffer(app, info);
        String request = request();
        assertTrue(request.startsWith("/offer_statistical/get_offer_statistical_data.php?"));
        assertTrue(request.contains("ad_source=admob") && request.contains("ad_type=banner") && request.contains("ad_action=show"));
        assertFalse(request.contains("ad_placement"));
    }

    @Test
    public void userRetentionReportStampsItsTimeOnlyOnA200AndGoesOnceADay() throws Exception {
        server.code = 500;
        AdStatistics.reportUserRetention(app);
        assertTrue(request().startsWith("/user_retention_rates_statistics/get_user_retention_rates_data.php?"));
        AdTestSupport.await(() -> logged("ad_our_static_connect_server_err_code_para Server returned HTTP response code: 500"));
        assertFalse(stats.contains("last_upload_ad_times"));
        server.code = 200;
        AdStatistics.reportUserRetention(app);
        assertTrue(request().contains("product_name=oreo_note8"));
        AdTestSupport.await(() -> stats.contains("last_upload_ad_times"));
        AdStatistics.reportUserRetention(app);
        assertNull(server.requests.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void launchRetentionReportStampsOnA200AndLogsARefusedConnection() throws Exception {
        AdStatistics.reportLaunchRetention(app, true);
        String request = request();
        assertTrue(request.contains("just_service_upload_f=1") && request.contains("install_date="));
        AdTestSupport.await(() -> stats.contains("last_upload_times"));
        stats.edit().clear().commit();
        server.close();
        AdStatistics.reportLaunchRetention(app, false);
        AdTestSupport.await(() -> logged("ad_our_static_connect_server_resp_code_para fail"));
        assertFalse(stats.contains("last_upload_times"));
        assertTrue(stats.contains("last_run_launcher"));
    }

    @Test
    public void sampleModeSendsOnlyForADrawnDevice() throws Exception {
        sample(false);
        AdStatistics.reportAdOffer(app, new AdStatistics.AdInfo());
        AdStatistics.reportUserRetention(app);
        AdStatistics.reportLaunchRetention(app, false);
        assertNull(server.requests.poll(300, TimeUnit.MILLISECONDS));
        sample(true);
        AdStatistics.reportAdOffer(app, new AdStatistics.AdInfo());
        assertTrue(request().startsWith("/offer_statistical/get_sampling_offer_statistical_data.php?"));
        stats.edit().remove("sample_send_user").commit();
        AdStatistics.reportAdOffer(app, new AdStatistics.AdInfo());
        assertTrue(stats.contains("sample_send_user"));
    }

    @Test
    public void adStatisticsCanBeSwitchedOff() throws Exception {
        app.getSharedPreferences("charging_version_name", 0).edit().putBoolean("send_ad_statistic", false).commit();
        AdStatistics.reportAdOffer(app, new AdStatistics.AdInfo());
        AdStatistics.reportUserRetention(app);
        assertNull(server.requests.poll(300, TimeUnit.MILLISECONDS));
    }
}
