/*
 * Shows a full-screen popup that can hold a memory-clean gauge together with a banner or native
 * offer ad. launch opens it in ad-only mode, and other callers pass charging or boost mode flags,
 * a placement, a sweep angle and a message as intent extras that onCreate reads. In charging mode
 * onCreate also runs a background memory clean whose result drives the gauge and the message text.
 * onAttachedToWindow walks the configured ad channels in order, shows the first one that has
 * content, logs the outcome and closes the popup when an ad-only or charging popup has nothing to
 * show. Back presses are held off during the gauge's enter animation, and onDestroy releases
 * banner loaders and counts banner shows, starting the upgrade dialog on every tenth.
 */
package com.gn8.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.charging.model.MobiOfferService;
import com.charging.model.OfferItem;
import com.charging.views.FacebookAdRecommendView;
import com.gn8.ad.billing.UpgradePrimeDialogActivity;
import com.gn8.launcher.Launcher;
import com.gn8.launcher.LauncherApplication;
import com.gn8.launcher.Utilities;
import com.gn8.launcher.util.AppUtil;
import com.gn8.launcher.util.MobclickAgentEvent;
import com.google.android.gms.ads.AdView;
import com.launcher.sidebar.utils.MemoryUtils;
import com.lib.ch.ChargingVersionService;
import com.liblauncher.prefs.PrefHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import launcher.launcher.note.R;

import org.json.JSONException;

public class ClearAdDialogActivity extends Activity {
    /**
     * Cleans memory off the UI thread and hands the result to the gauge. The WeakReference lets
     * the activity be collected while the task runs, so both callbacks check for null.
     */
    private static final class MemoryCleanTask extends AsyncTask<Void, Void, Void> {
        WeakReference<ClearAdDialogActivity> activityRef;
        float progressAngle;
        String resultMessage;

        MemoryCleanTask(ClearAdDialogActivity activity) {
            activityRef = new WeakReference<ClearAdDialogActivity>(activity);
        }

        protected final Void doInBackground(Void[] params) {
            Context context = activityRef.get();
            if (context == null) {
                return null;
            }
            long freeMem = MemoryUtils.getAvailableMemory(context);
            long totalMem = MemoryUtils.getTotalMemory();
            MemoryUtils.cleanMemory(context);
            long freeMemAfter = MemoryUtils.getAvailableMemory(context);
            // freeMem is reused to hold the change in free memory: positive when the clean
            // released some.
            freeMem = freeMemAfter - freeMem;
            // Share of memory still in use after cleaning, as an arc angle
            progressAngle = (float) (totalMem - freeMemAfter) / totalMem * 360.0F;
            // Shifting right by 20 divides the size of the change by 2^20 for the message.
            int progressMb = (int) (Math.abs(freeMem) >> 20);
            if (freeMem > 0) {
                resultMessage = context.getString(R.string.cleaner_widget_toast_have_release, String.valueOf(progressMb));
            } else {
                resultMessage = context.getResources().getString(R.string.cleaner_widget_toast_have_nothing_to_release);
            }
           return null;
        }

        /**
         * Runs on the UI thread, so it can touch views; the gauge gets the new target and, in
         * charging mode, starts animating with a listener that carries the result message.
         */
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
            ClearAdDialogActivity activity = activityRef.get();
            if (activity != null) {
                activity.sweepAngle = progressAngle;
                if (activity.circleView != null) {
                    activity.circleView.animateTo(progressAngle);
                }
                // The double negation reads as: the gauge exists and this is a charging popup.
                if (!(activity.circleView == null || !activity.isChargingAd)) {
                    activity.circleView.startAnimation(new ClearAdDialogTextAnimListener(activity, resultMessage));
                }
            }
        }
    }

    /**
     * Ad-only entry point that can be called from any Context; the placement string is used later
     * for ad loading and event names.
     */
    public static void launch(Context context, String adPlace) {
        Intent intent = new Intent();
        intent.setClass(context, ClearAdDialogActivity.class);
        intent.putExtra("extra_only_ad", true);
        intent.putExtra("extra_ad_place", adPlace);
        // NEW_TASK is needed because context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private View closeView;
    private ClearAdCircle circleView;
    private ViewGroup rootLayout;
    ViewGroup container;
    TextView messageView;
    /**
     * The default is replaced in onCreate by the sweepAngle extra, which itself defaults to 0.
     */
    private float sweepAngle = 270.0F;
    private boolean isOnlyAd;
    boolean isChargingAd;
    String adPlace;
    private boolean showRequested;
    /**
     * Set to false while the gauge's enter animation runs; onBackPressed then swallows one press
     * and sets it back to true.
     */
    boolean backAllowed = true;
    /**
     * Remote flag: when true, tapping the blank area does not close the popup and a separate theme
     * is applied.
     */
    private boolean clickBlankNotClose = false;
    private AdView bannerAdView;
    private BannerAdManager admobLoader;
    private FallbackBannerAdManager backupLoader;
    private FacebookAdRecommendView facebookAdView;
    InterstitialAdManager unlockAd;
    PopupAdManager unlockAdFallback;
    /**
     * Posted after an ad is shown in charging mode; setting it to null makes onBackPressed skip
     * the callback removal and the unlock ad.
     */
    Runnable autoCloseTask = new ClearAdAutoFinishTask(this);
    long startTime;
    /**
     * Toggled on each JSON failure in tryShowFacebookAd, so only every second failure is reported.
     */
    private static boolean loggedJsonError;
    /**
     * Static and reset in onCreate, so onDestroy's timing event covers only a banner shown by this
     * instance.
     */
    public static long lastAdShowTime;
    private static int popupIndex;
    private int showCount = 0;

    /**
     * Static hook that lets a listener object re-enable back presses once the enter animation
     * ends.
     */
    static void onEnterAnimationEnd(ClearAdDialogActivity activity) {
        activity.backAllowed = true;
    }

    /**
     * Static hook that clears the auto-close task, which also disables the unlock ad path in
     * onBackPressed.
     */
    static void onAdsCompleted(ClearAdDialogActivity activity) {
        activity.autoCloseTask = null;
    }

    @Override
    public void onAttachedToWindow() {
        if (this.circleView != null) {
            this.circleView.animateTo(this.sweepAngle);
        }
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        boolean adShown = false;
        // Ad-only and charging popups use the popup channel order and other popups use the boost
        // order. A value without an underscore cannot name more than one channel, so a built-in
        // order is used instead.
        String adTypeConfig = (this.isOnlyAd || this.isChargingAd) ? ChargingVersionService.getPopupAdCtr(getApplicationContext()) : ChargingVersionService.getBoostAdCtr(getApplicationContext());
        if (!adTypeConfig.contains("_")) {
            adTypeConfig = "admob_mopub_our_mobvista_yeah_bat_du";
        }
        String consumedAdName = "no";
        // Prime users and sessions where Launcher.mClickAppItemTimes is above zero get no ad; ads
        // are also tried only in portrait.
        if (AppUtil.isPrimeUser(getApplicationContext()) || Launcher.mClickAppItemTimes > 0) {
            adShown = false;
        } else {
            adShown = true;
        }
        if (adShown && isPortrait) {
            String[] adProviders = adTypeConfig.split("_");
            adShown = false;
            // Try the configured ad channels in order until an ad is shown
            for (String adProvider : adProviders) {
                if (adShown) {
                    break;
                }
                int position = -1;
                // Names that are not listed keep position -1 and match no case below, so they are
                // skipped; yeah, mopub, mobvista and alta map to cases that show nothing.
                switch (adProvider) {
                    case "yeah":
                        position = 0;
                        break;
                    case "admob":
                        position = 1;
                        break;
                    case "mopub":
                        position = 2;
                        break;
                    case "mobvista":
                        position = 3;
                        break;
                    case "our":
                        position = 4;
                        break;
                    case "alta":
                        position = 5;
                        break;
                }
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        // The primary banner manager is tried first. A null view, or one still
                        // attached to another parent, sends the lookup to the fallback manager.
                        this.admobLoader = BannerAdManager.getInstance();
                        this.bannerAdView = this.admobLoader.getAdView(this, this.adPlace);
                        if (this.bannerAdView == null || this.bannerAdView.getParent() != null) {
                            this.admobLoader = null;
                            this.backupLoader = FallbackBannerAdManager.getInstance();
                            this.bannerAdView = this.backupLoader.getAdView(this, this.adPlace);
                        }
                        if (this.bannerAdView == null || this.bannerAdView.getParent() != null) {
                            adShown = false;
                            this.backupLoader = null;
                            // Both managers failed, so the loop moves on to the next channel.
                            MobclickAgentEvent.onEvent(getApplicationContext(), "new_admob_show_para", "no_content_skip");
                        } else {
                            adShown = true;
                        }
                        if (adShown) {
                            consumedAdName = "admob";
                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            // Adds 5 dp above and below the banner container and sets the root to
                            // 300 dp wide to fit the banner.
                            int margin = Utilities.pxFromDp(5.0f, dm);
                            ViewGroup.MarginLayoutParams bannerLayoutParams = (ViewGroup.MarginLayoutParams) this.container.getLayoutParams();
                            bannerLayoutParams.topMargin += margin;
                            bannerLayoutParams.bottomMargin = margin;
                            if (this.rootLayout.getLayoutParams() != null) {
                                ViewGroup.LayoutParams rootLayoutParams = this.rootLayout.getLayoutParams();
                                rootLayoutParams.width = Utilities.pxFromDp(300.0f, dm);
                                this.rootLayout.setLayoutParams(rootLayoutParams);
                            }
                            ViewGroup parentGroup = (ViewGroup) this.bannerAdView.getParent();
                            if (parentGroup != null) {
                                parentGroup.removeView(this.bannerAdView);
                            }
                            this.container.addView(bannerAdView);
                            // Records a banner show with its placement for the ad statistics and
                            // analytics events, and stamps lastAdShowTime for the timing event in
                            // onDestroy.
                            AdStatistics.AdInfo adInfo = new AdStatistics.AdInfo();
                            adInfo.adSource = "admob";
                            adInfo.adAction = "show";
                            adInfo.adPlacement = this.adPlace;
                            adInfo.adType = "banner";
                            adInfo.productName = "oreo_note8";
                            AdStatistics.reportAdOffer(getApplicationContext(), adInfo);
                            MobclickAgentEvent.onEvent(getApplicationContext(), "newad_admob_show_place_para", this.adPlace);
                            MobclickAgentEvent.onEvent(getApplicationContext(), "new_admob_show_para", "has_content");
                            AnalyticsAgent.onEvent(LauncherApplication.getContext(), "ad_enter_product_banner_show");
                            lastAdShowTime = System.currentTimeMillis();
                            Launcher.setShowAd();
                        }
                    // The admob case falls through to this shared break, so nothing more runs for
                    // that channel.
                    case 2:
                    case 3:
                    case 5:
                        break;
                    case 4:
                        // The native offer counts as a shown ad, so later providers are not tried.
                        if (tryShowFacebookAd()) {
                            consumedAdName = "our";
                            adShown = true;
                        }
                        break;
                }
            }
            String baseEvent;
            // The event name depends on the mode (charging, ad-only sidebar or other ad-only, or
            // boost); consumedAdName stays no when every channel failed.
            if (this.isChargingAd) {
                baseEvent = "newad_enter_launcher_pop_para";
            } else if (this.isOnlyAd) {
                baseEvent = TextUtils.equals(this.adPlace, "sidebar") ? "newad_sidebar_pop_para" : "newad_setting_pro_pop_para";
            } else {
                baseEvent = "newad_boost_pop_para";
            }
            MobclickAgentEvent.onEvent(getApplicationContext(), baseEvent, consumedAdName);
            MobclickAgentEvent.onEvent(getApplicationContext(), "new_pop_ad_show_channel_para", consumedAdName);
        } else {
            adShown = false;
        }
        if (adShown) {
            if (this.isOnlyAd) {
                ChargingVersionService.savePopupAdShow(getApplicationContext());
            }
            if (this.isChargingAd) {
                ChargingVersionService.saveLastShowChargingTime(getApplicationContext());
            }
            // When blank taps may close the popup, the root gets a close listener and the close
            // button is hidden.
            if (!this.clickBlankNotClose) {
                this.rootLayout.setOnClickListener(new ClearAdDialogCloseListener(this));
                if (this.closeView != null) {
                    this.closeView.setVisibility(View.GONE);
                }
            }
            // In charging mode with an unlock ad manager, the auto-close task runs after two
            // seconds unless a back press cancels it first.
            if (this.isChargingAd && (unlockAd != null || unlockAdFallback != null)) {
                container.postDelayed(this.autoCloseTask, 2000L);
            }
        } else if (this.isOnlyAd || this.isChargingAd) {
            if (this.rootLayout != null) { this.rootLayout.setVisibility(View.INVISIBLE); }
            finish();
            return;
        } else {
            // A boost popup without an ad still shows the gauge, only without the close button and
            // the container background.
            if (this.closeView != null) { this.closeView.setVisibility(View.GONE); }
            container.setBackgroundColor(Color.TRANSPARENT);
        }
        if (this.circleView != null) {
            // Back is blocked until the enter animation ends. Charging popups start their
            // animation from MemoryCleanTask once the cleaned value is known, not here.
            this.backAllowed = false;
            if (!this.isChargingAd) {
                this.circleView.startAnimation(new ClearAdDialogEnterAnimListener(this));
            }
        }
        getWindow().getDecorView().setBackgroundColor(0xC0000000);
        // Animates the root to full scale over 450 ms.
        this.rootLayout.animate().scaleX(1.0f).scaleY(1.0f).setDuration(450).start();
        super.onAttachedToWindow();
    }

    /**
     * Tries to show one in-house app offer in the container and returns true only when a view was
     * added. It needs the remote allow flag, at least one offer not already installed, and a
     * non-empty displayInfo on the offer picked.
     */
    private boolean tryShowFacebookAd() {
        if (!ChargingVersionService.isChargingAllowKKAd(getApplicationContext())) {
            return false;
        } else {
            ArrayList<OfferItem> recommendApps = null;

            try {
                recommendApps = MobiOfferService.getOffers(getApplicationContext());
            } catch (JSONException e) {
                if (loggedJsonError) {
                    AnalyticsAgent.reportError(this.getApplicationContext(), e);
                }

                loggedJsonError = !loggedJsonError;
            }

            try {
                if (LauncherApplication.S_ALLAPPS_PKG != null && recommendApps != null) {
                    String installedApps = LauncherApplication.S_ALLAPPS_PKG;
                    // Offers are dropped when their package name occurs anywhere in the
                    // installed-app package string. Walking backward keeps the indices still to
                    // visit valid after a removal.
                    for (int i = recommendApps.size() - 1; i >= 0; --i) {
                        OfferItem offer = recommendApps.get(i);
                        if (installedApps.contains(offer.packageName)) {
                            recommendApps.remove(offer);
                        }
                    }
                }
            } catch (Exception e) {
                AnalyticsAgent.reportError(this.getApplicationContext(), e);
            }

            if (recommendApps != null && recommendApps.size() > 0) {
                // Shuffling makes the first element a random choice among the offers that remain.
                // The show event is logged here, before the displayInfo check.
                Collections.shuffle(recommendApps);
                OfferItem offer = recommendApps.get(0);
                MobclickAgentEvent.onEvent(this.getApplicationContext(), "fbad_booster_action_para", "show");
                if (!TextUtils.isEmpty(offer.displayInfo)) {
                    // Inflating with the container as parent but not attaching gives the view the
                    // container's layout params; addView at index 0 then places it before existing
                    // children.
                    this.facebookAdView = (FacebookAdRecommendView) LayoutInflater.from(this.getApplicationContext())
                            .inflate(R.layout.charging_facebook_ad_recommend, this.container, false);
                    this.facebookAdView.setOffer(offer);
                    this.facebookAdView.loadContent();
                    this.facebookAdView.showContent();
                    this.facebookAdView.setTag(offer);
                    this.facebookAdView.setOnClickListener(new AdItemClickListener(this));
                    this.container.addView(this.facebookAdView, 0);
                    AdStatistics.AdInfo adInfo = new AdStatistics.AdInfo();
                    adInfo.adSource = "our";
                    adInfo.adType = "native";
                    adInfo.adPlacement = this.adPlace;
                    adInfo.productName = "oreo_note8";
                    adInfo.adAction = "show";
                    AdStatistics.reportAdOffer(this.getApplicationContext(), adInfo);
                    // A shown offer gives the container a gray background, and true stops the
                    // channel loop in onAttachedToWindow.
                    this.container.setBackgroundColor(this.getResources().getColor(R.color.gray));
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        if (backAllowed) {
            // super finishes the activity. The pending auto-close is cancelled and an unlock ad is
            // tried instead, the interstitial first.
            super.onBackPressed();
            if (autoCloseTask != null) {
                try {
                    // The removal sits in a try block so a failure there cannot stop the back
                    // handling.
                    container.removeCallbacks(this.autoCloseTask);
                } catch (Exception e) {}
                if (this.isChargingAd && (unlockAd != null || unlockAdFallback != null)) {
                    boolean shown;
                    // The interstitial manager is asked first, and the popup manager is tried only
                    // when the interstitial did not show.
                    if (unlockAd != null) {
                        shown = unlockAd.tryShowAd(this, "unlock_screen");
                    } else {
                        shown = false;
                    }

                    if (unlockAdFallback != null && !shown) {
                        unlockAdFallback.tryShowAd(this, "unlock_screen");
                    }
                    return;
                }
            }
        } else {
            backAllowed = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is chosen after super.onCreate but before setContentView, so the layout is
        // inflated with it.
        this.clickBlankNotClose = ChargingVersionService.isPopupClickBlankNotClose(getApplicationContext());
        if (this.clickBlankNotClose) {
            setTheme(R.style.ClearAdDialog);
        }
        // From Lollipop the window draws behind the status and navigation bars with a transparent
        // navigation bar, so the popup can cover the full screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Required for the navigation bar colour to apply.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(getResources().getColor(R.color.transparent));
        }
        // Reset so onDestroy reports banner timing only when this instance sets the time again.
        lastAdShowTime = 0;
        Intent intent = getIntent();
        this.isOnlyAd = intent.getBooleanExtra("extra_only_ad", false);
        this.isChargingAd = intent.getBooleanExtra("extra_charging_ad", false);
        this.adPlace = intent.getStringExtra("extra_ad_place");
        this.showRequested = intent.getBooleanExtra("extra_show", false);
        setContentView(R.layout.charging_popup_ad);
        this.rootLayout = findViewById(R.id.root_layout);
        this.container = this.rootLayout.findViewById(R.id.container);
        // Ad-only popups hide the guide view and remove the container's top margin.
        if (this.isOnlyAd) {
            View guideView = findViewById(R.id.ad_guide);
            if (guideView != null) {
                guideView.setVisibility(View.GONE);
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            lp.topMargin = 0;
        }
        this.messageView = findViewById(R.id.clean_circle_message);
        this.circleView = findViewById(R.id.clear_circle_icon);
        if (this.circleView != null) {
            this.circleView.setTextColor(getResources().getColor(R.color.white));
        }
        // The incoming angle replaces the field default; onAttachedToWindow animates the gauge
        // toward it.
        this.sweepAngle = intent.getFloatExtra("sweepAngle", 0.0f);
        String message = intent.getStringExtra("message");
        if (this.messageView != null) {
            if(TextUtils.isEmpty(message)) {
                this.messageView.setText(getResources().getString(R.string.charging_boosting));
            } else {
                this.messageView.setText(message);
            }
        }
        DisplayMetrics dm = new DisplayMetrics();
        int navBarHeight = Utilities.getNavBarHeight(getResources());
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The window height adds the navigation bar height so the popup also covers the area
        // behind the transparent navigation bar.
        getWindow().setLayout(dm.widthPixels, dm.heightPixels + navBarHeight);
        this.startTime = System.currentTimeMillis();
        this.closeView = findViewById(R.id.close);
        if (this.closeView != null) {
            this.closeView.setOnClickListener(new ClearAdDialogDismissListener(this));
        }
        // The stored show count is read here and written back as count plus one in onDestroy.
        this.showCount = PrefHelper.getInstance(this).getInt("launcher_extra_pre_name", "show_popup_ad_times_count");
        if (this.isChargingAd) {
            this.unlockAd = InterstitialAdManager.getInstance();
            this.unlockAdFallback = PopupAdManager.getInstance();
            // The serial executor queues this clean behind other serial tasks rather than running
            // it in parallel with them.
            new MemoryCleanTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    @Override
    protected void onDestroy() {
        // Whole seconds the popup was open; integer division drops the remainder.
        int consumeTime = (int) ((System.currentTimeMillis() - this.startTime) / 1000L);
        MobclickAgentEvent.onEvent(getApplicationContext(), "boost_fbad_stay_time_para", String.valueOf(consumeTime));
        // Banner loaders are released and the show counter updated only when a banner view was set
        // up.
        if (this.bannerAdView != null) {
            if (this.admobLoader != null) {
                this.admobLoader.release();
            }
            if (this.backupLoader != null) {
                this.backupLoader.destroyAd(this);
            }
            AdScheduler.getInstance().scheduleReload();
            if (lastAdShowTime > 0) {
                // The display time is rounded down to 100 ms: 2345 ms gives 2300.
                MobclickAgentEvent.onEvent(this, "admob_show_begin_closeend_time_ms_p", String.valueOf((int) (((System.currentTimeMillis() - lastAdShowTime) / 100) * 100)));
            }
            PrefHelper.getInstance(this.getApplicationContext()).putInt("launcher_extra_pre_name", "show_popup_ad_times_count", this.showCount + 1);
            // The count is checked before the increment, so the upgrade dialog starts on counts 0,
            // 10, 20 and so on unless the user opted out; on count 0 the dialog's static flag is
            // set first.
            if (this.showCount % 10 == 0 && !PrefHelper.getInstance(this.getApplicationContext())
                    .getBoolean("launcher_extra_pre_name", "no_show_popup_prime", false)) {
                if (this.showCount == 0) {
                    UpgradePrimeDialogActivity.dialogShown = true;
                }
                UpgradePrimeDialogActivity.start(this.getApplicationContext());
            }
        }
        super.onDestroy();
    }
}
