/*
 * Shows a full-screen dimmed popup that, for launcher popups, first frees memory in the background
 * and animates a circle to the resulting used-memory angle, then fills its container with an ad.
 * show() builds the view with a fixed placement and adds it to a content view, sized to match.
 * Attaching the view runs onAttachedToWindow. When its gating allows, that method walks an
 * ordered, underscore-separated channel list and stops at the first channel that places an ad: a
 * banner from BannerAdManager or FallbackBannerAdManager, or an in-house offer view. When nothing
 * is placed, a launcher popup dismisses itself at once. dismiss() detaches the view and logs stay
 * time; if adView was set, it also releases the loaders, schedules an ad reload, bumps a stored
 * show counter and may open the upgrade dialog.
 */
package com.gn8.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.charging.model.MobiOfferService;
import com.charging.model.OfferItem;
import com.charging.views.FacebookAdRecommendView;
import com.gn8.ad.billing.UpgradePrimeDialogActivity;
import com.gn8.launcher.Insettable;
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

public final class PopupAdView extends LinearLayout implements Insettable {

    /**
     * Flips on every offer-parsing JSON failure in showFacebookAd, and a failure is reported only
     * when the flag was already set: the first, third and fifth failures go unreported, while the
     * second and fourth are reported.
     */
    private static boolean jsonErrorLogged;

    /**
     * Ad placement passed to the banner loaders and to analytics; show() sets it to
     * "unlock_screen".
     */
    String placement;
    private View closeButton;
    private BannerAdManager primaryAdLoader;
    private FallbackBannerAdManager fallbackAdLoader;
    InterstitialAdManager primaryAdSource;
    PopupAdManager secondaryAdSource;
    private FacebookAdRecommendView facebookAdView;
    private AdView adView;
    /**
     * Sweep angle for the clear circle as a share of 360. It is written by ReleaseMemoryTask on
     * the main thread and replayed in onAttachedToWindow, so the circle reaches it whichever of
     * the two happens first.
     */
    private float progress;
    boolean clearCircleActive = true;
    TextView messageView;
    private ClearAdCircle clearCircle;
    private String message;
    boolean isLauncherPopup;
    private ViewGroup rootLayout;
    ViewGroup container;
    private boolean isSettingsPopup = false;
    /**
     * Set in the constructor; dismiss turns the difference from now into whole seconds of stay
     * time.
     */
    long startTime;
    boolean blankClickNotClose = false;
    /**
     * Stored count read once at construction; dismiss writes back this value plus one and tests
     * this value for the upgrade dialog.
     */
    private int showTimesCount = 0;
    /**
     * Static, so shared by every popup. The constructor resets it to 0 and a successful banner
     * show sets it to the current time; dismiss logs the on-screen duration only while it is
     * positive.
     */
    public static long adShowTime;

    /**
     * Posted two seconds after an ad shows, and only for a launcher popup with primaryAdSource
     * or secondaryAdSource set.
     */
    Runnable dismissRunnable = new AutoDismissRunnable(this);

    /**
     * Frees memory off the main thread and hands the popup the used-memory angle and a result
     * message. It holds the popup weakly so a discarded popup can be collected while cleaning
     * runs.
     */
    private static final class ReleaseMemoryTask extends AsyncTask<Void, Void, Void> {
        WeakReference<PopupAdView> popupRef;
        float progress;
        String message;

        ReleaseMemoryTask(PopupAdView popup) {
            popupRef = new WeakReference<>(popup);
        }

        @Override
        protected final Void doInBackground(Void... params) {
            PopupAdView popup = popupRef.get();
            // Popup already collected, so there is nothing to measure or report.
            if (popup == null) return null;

            Context context = popup.getContext();
            if (context == null) return null;

            long beforeValue = MemoryUtils.getAvailableMemory(context);
            long totalValue = MemoryUtils.getTotalMemory();
            MemoryUtils.cleanMemory(context);
            long afterValue = MemoryUtils.getAvailableMemory(context);
            // Positive when cleaning raised available memory.
            long diff = afterValue - beforeValue;
            // Used memory after cleaning as a share of 360; for example, with available equal to a
            // quarter of total, progress is 270. The numerator is cast to float first, so the
            // division does not truncate to 0.
            progress = (float) (totalValue - afterValue) / totalValue * 360f;
            // Released amount in megabytes
            int value = (int) (Math.abs(diff) >> 20);
            // Only a positive difference reports the freed amount (a diff of 52428800 gives value
            // 50); zero or negative uses the nothing-to-release text.
            message = diff > 0 ? context.getString(R.string.cleaner_widget_toast_have_release, String.valueOf(value)) : context.getResources().getString(R.string.cleaner_widget_toast_have_nothing_to_release);
            return null;
        }

        /**
         * Runs on the main thread, so it may touch the popup's views. It copies progress into the
         * popup so a later attach animates to the same angle, and only launcher popups get the
         * message animation.
         */
        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);

            PopupAdView popup = popupRef.get();
            if (popup != null) {
                popup.progress = progress;
                if (popup.clearCircle != null) popup.clearCircle.animateTo(progress);

                if (popup.clearCircle != null && popup.isLauncherPopup) {
                    popup.clearCircle.startAnimation(new TextAnimationListener(popup, message));
                }

            }
        }
    }

    /**
     * Reachable only through show. It marks the view as a launcher popup and sets both ad sources,
     * which is what later enables the two-second auto-dismiss in onAttachedToWindow.
     */
    private PopupAdView(Context context, String placement, String message) {
        super(context);

        this.placement = placement;
        isLauncherPopup = true;
        primaryAdSource = InterstitialAdManager.getInstance();
        secondaryAdSource = PopupAdManager.getInstance();
        progress = 0;
        this.message = message;

        setGravity(Gravity.CENTER);
        setId(R.id.popup_ad_view);
        blankClickNotClose = ChargingVersionService.isPopupClickBlankNotClose(getContext());
        // Reset here so a start time left by an earlier popup is not measured by this popup's
        // dismiss.
        adShowTime = 0;

        // Inflated without attaching so the layout's own params are created; the view is then
        // added, which lets the side margins below be cleared.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.charging_popup_ad, this, false);
        addView(v);

        // A tap on the inflated content closes the popup unless blankClickNotClose is set.
        v.setOnClickListener(new PopupClickListener(this));

        ViewGroup.LayoutParams vlp = v.getLayoutParams();
        if (vlp instanceof MarginLayoutParams) {
            MarginLayoutParams lp = (MarginLayoutParams) vlp;
            lp.leftMargin = 0;
            lp.rightMargin = 0;
        }

        rootLayout = findViewById(R.id.root_layout);
        container = rootLayout.findViewById(R.id.container);

        // Settings popups hide the guide view and drop the container's top margin.
        if (isSettingsPopup) {
            View guide = findViewById(R.id.ad_guide);
            if (guide != null) {
                guide.setVisibility(View.GONE);
            }
            MarginLayoutParams lp = (MarginLayoutParams) container.getLayoutParams();
            lp.topMargin = 0;
        }

        messageView = findViewById(R.id.clean_circle_message);
        clearCircle = findViewById(R.id.clear_circle_icon);
        if (clearCircle != null) {
            clearCircle.setTextColor(getContext().getResources().getColor(R.color.white));
        }

        if (messageView != null) {
            // Falls back to the boosting text when the message is null or empty.
            messageView.setText(TextUtils.isEmpty(message)
                    ? getContext().getResources().getString(R.string.charging_boosting)
                    : message);
        }

        startTime = System.currentTimeMillis();
        closeButton = findViewById(R.id.close);
        if (closeButton != null) {
            closeButton.setOnClickListener(new CloseClickListener(this));
        }

        PrefHelper prefManager = PrefHelper.getInstance(getContext());
        showTimesCount = prefManager.getInt("launcher_extra_pre_name", "show_popup_ad_times_count");


        // Memory cleaning starts only for launcher popups; the serial executor runs it after any
        // earlier AsyncTasks queued there.
        if (isLauncherPopup) {
            new ReleaseMemoryTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }
    /**
     * Sizes the popup to contentView's current width and height, so contentView must already be
     * laid out; before layout both are 0 and the popup gets zero size.
     */
    public static PopupAdView show(Activity context, ViewGroup contentView) {
        PopupAdView adView = new PopupAdView(context, "unlock_screen", "Boosting...");

        ViewGroup.LayoutParams lp = adView.getLayoutParams();
        // A new view has no params yet, so fresh ones are made; their MATCH_PARENT values are then
        // overwritten by the explicit size.
        if (lp == null) lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        lp.width = contentView.getWidth();
        lp.height = contentView.getHeight();

        contentView.addView(adView, lp);
        return adView;
    }

    /**
     * Marks the clear circle active again; onAttachedToWindow clears the flag before starting that
     * animation.
     */
    static void onEnterAnimationEnd(PopupAdView popup) {
        popup.clearCircleActive = true;
    }

    static void onAdsCompleted(PopupAdView popup) {
        popup.dismissRunnable = null;
    }

    /**
     * Insets are ignored; the size comes from show.
     */
    @Override
    public final void setInsets(Rect insets) {
    }

    /**
     * Detaches the popup and records stay time. The banner cleanup, counter update and
     * upgrade-dialog check run only when onAttachedToWindow assigned adView.
     */
    public final void dismiss() {
        // Clears the launcher's reference so it no longer points at a removed popup.
        if (getContext() instanceof Launcher) {Launcher launcher = (Launcher) getContext(); launcher.mPopupAdView = null;}

        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);

        // Whole seconds on screen, truncated; 7900 ms logs 7.
        int stay_time = (int) ((System.currentTimeMillis() - startTime) / 1000);
        MobclickAgentEvent.onEvent(getContext(), "boost_fbad_stay_time_para", String.valueOf(stay_time));

        if (adView != null) {
            if (primaryAdLoader != null) primaryAdLoader.release();
            if (fallbackAdLoader != null) fallbackAdLoader.destroyAd(getContext());
            AdScheduler.getInstance().scheduleReload();
            if (adShowTime > 0) {
                // Rounds the ad's on-screen time down to 100 ms; 2345 ms gives 2300.
                int value = (int) ((System.currentTimeMillis() - adShowTime) / 100 * 100);
                MobclickAgentEvent.onEvent(getContext(), "admob_show_begin_closeend_time_ms_p", String.valueOf(value));
            }

            PrefHelper prefManager = PrefHelper.getInstance(getContext());
            prefManager.putInt("launcher_extra_pre_name", "show_popup_ad_times_count", showTimesCount + 1);
            // Using the count read at construction, the upgrade dialog opens on stored counts 0,
            // 10, 20 and so on, unless no_show_popup_prime is true.
            if (showTimesCount % 10 == 0 && !prefManager.getBoolean("launcher_extra_pre_name", "no_show_popup_prime", false)) {
                // On the very first show, the dialog flag is set before the activity is started.
                if (showTimesCount == 0) {
                    UpgradePrimeDialogActivity.dialogShown = true;
                }
                UpgradePrimeDialogActivity.start(getContext());
            }


        }

    }

    /**
     * Runs the ad selection on each attach and decides the visible outcome: an ad shown, the popup
     * closed, or a bare boost view.
     */
    @Override
    public final void onAttachedToWindow() {
        if (clearCircle != null) {
            // Replays the angle in case ReleaseMemoryTask finished before attach.
            clearCircle.animateTo(progress);
        }
        boolean isPortrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        boolean showAd = false;
        String adCtr = null;

        if (isSettingsPopup || isLauncherPopup) {
            adCtr = ChargingVersionService.getPopupAdCtr(getContext());
            // A value with no underscore is replaced by the default order: admob first, then
            // mopub, our and the rest.
            if (!adCtr.contains("_")) {adCtr = "admob_mopub_our_mobvista_yeah_bat_du";}
        }
        else {
            adCtr = ChargingVersionService.getBoostAdCtr(getContext());
            if (!adCtr.contains("_")){adCtr = "admob_mopub_our_mobvista_yeah_bat_du";}
        }

        String show_channel = "no";
        boolean is_prime_user = AppUtil.isPrimeUser(getContext());
        // Ads are tried only while the launcher app-click counter is not positive, the user is not
        // prime and the screen is portrait. Otherwise showAd stays false and the no-ad branch
        // below runs.
        if (Launcher.mClickAppItemTimes <= 0 && !is_prime_user && isPortrait) {
            for (String s: adCtr.split("_")) {
                // The first channel that shows an ad ends the loop; channels that do nothing
                // let the next one try.
                if (showAd) {break;}

                // Only admob and our can place an ad. Every other name falls through to the next
                // one, so with the default order a missing banner leads to the in-house offer.
                switch (s) {
                    case "admob":
                        primaryAdLoader = BannerAdManager.getInstance();
                        adView = primaryAdLoader.getAdView(getContext(), placement);
                        // A banner already attached to another parent cannot be reused here. The
                        // fallback loader is asked instead, and the primary loader is dropped so
                        // dismiss does not release it.
                        if (adView == null || adView.getParent() != null) {
                            primaryAdLoader = null;
                            fallbackAdLoader = FallbackBannerAdManager.getInstance();
                            adView = fallbackAdLoader.getAdView(getContext(), placement);
                        }

                        if (adView != null && adView.getParent() == null) {
                            showAd = true;

                            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                            int padding = Utilities.pxFromDp(5, dm);

                            MarginLayoutParams lp = (MarginLayoutParams) container.getLayoutParams();
                            // Adds 5 dp above the container on top of its existing margin and sets
                            // 5 dp below it; the root is then narrowed to 300 dp.
                            lp.topMargin += padding; lp.bottomMargin = padding;
                            if (rootLayout.getLayoutParams() != null) {
                                ViewGroup.LayoutParams rootLp = rootLayout.getLayoutParams();
                                rootLp.width = Utilities.pxFromDp(300, dm);
                                rootLayout.setLayoutParams(rootLp);
                            }

                            ViewGroup parent = (ViewGroup) adView.getParent();
                            if (parent != null) parent.removeView(adView);
                            container.addView(adView);

                            AdStatistics.AdInfo adInfo = new AdStatistics.AdInfo();
                            adInfo.adSource = "admob";
                            adInfo.adAction = "show";
                            adInfo.adPlacement = placement;
                            adInfo.adType = "banner";
                            adInfo.productName = "oreo_note8";
                            AdStatistics.reportAdOffer(getContext(), adInfo);

                            MobclickAgentEvent.onEvent(getContext(), "newad_admob_show_place_para", placement);
                            MobclickAgentEvent.onEvent(getContext(), "new_admob_show_para", "has_content");
                            AnalyticsAgent.onEvent(LauncherApplication.getContext(), "ad_enter_product_banner_show");
                            // Start of the on-screen period that dismiss logs.
                            adShowTime = System.currentTimeMillis();
                            Launcher.setShowAd();
                            show_channel = "admob";
                        } else {
                            // Neither loader produced a free banner, so the fallback loader is
                            // cleared and dismiss will not destroy it.
                            fallbackAdLoader = null;
                            MobclickAgentEvent.onEvent(getContext(), "new_admob_show_para", "no_content_skip");
                        }
                        break;

                    case "yeah":
                        break;

                    case "our":
                        // Our own offer counts as a shown ad
                        if (showFacebookAd()) {
                            show_channel = "our";
                            showAd = true;
                        }
                        break;

                    case "mopub":
                        break;

                    case "mobvista":
                        break;

                }
            }

            // Launcher popups log to the launcher event. Other settings popups split by whether
            // placement is "sidebar", and any remaining popup logs as a boost popup. The channel
            // stays "no" when nothing was placed.
            String event_name = isLauncherPopup ? "newad_enter_launcher_pop_para" : isSettingsPopup ? TextUtils.equals(placement, "sidebar") ? "newad_sidebar_pop_para" : "newad_setting_pro_pop_para" : "newad_boost_pop_para";
            Context context = getContext();
            MobclickAgentEvent.onEvent(context, event_name, show_channel);
            MobclickAgentEvent.onEvent(context, "new_pop_ad_show_channel_para", show_channel);
        }

        if (showAd) {
            if (isSettingsPopup) ChargingVersionService.savePopupAdShow(getContext());
            if (isLauncherPopup) ChargingVersionService.saveLastShowChargingTime(getContext());
            // When blank taps may close, a click listener goes on the root layout and the close
            // button is hidden.
            if (!blankClickNotClose) {
                rootLayout.setOnClickListener(new WidgetClickListener(this));
                if (closeButton != null) {closeButton.setVisibility(View.GONE);}
            }
            // Launcher popups with an ad source post the auto-dismiss check two seconds later on
            // the container.
            if (isLauncherPopup && (primaryAdSource != null || secondaryAdSource != null)) {
                int checkDelay = 2000;
                container.postDelayed(dismissRunnable, checkDelay);
            }

        } else {
            // Launcher and settings popups without an ad hide the root, close, and return before
            // the background and entrance animation below are set.
            if (isSettingsPopup || isLauncherPopup) {
                if (rootLayout != null) {rootLayout.setVisibility(View.INVISIBLE);}
                dismiss();
                return;
            } else {
                // Other popups stay open, without a close button and with a transparent container.
                if (closeButton != null) {closeButton.setVisibility(GONE);}
                container.setBackgroundColor(Color.TRANSPARENT);
            }

        }

        if (clearCircle != null) {
            // Stays inactive until onEnterAnimationEnd sets it back. Only non-launcher popups
            // start the circle animation here; launcher popups start theirs from
            // ReleaseMemoryTask.
            clearCircleActive = false;
            if (!isLauncherPopup) {clearCircle.startAnimation(new AnimationEndListener(this));}
        }
        // ARGB colour: black with alpha 0xDE, 222 of 255, dimming the content behind.
        setBackgroundColor(0xDE000000);
        // Scales the root to full size over 450 ms.
        rootLayout.animate().scaleX(1f).scaleY(1f).setDuration(450).start();

        super.onAttachedToWindow();
    }
    /**
     * Places one in-house offer at the top of the container and returns true only when that view
     * was added.
     */
    private boolean showFacebookAd() {
        boolean chargingAllowKKAd = ChargingVersionService.isChargingAllowKKAd(getContext());
        if (!chargingAllowKKAd) {
            return false;
        }

        // Installed apps are removed from the offer list.
        ArrayList<OfferItem> offers = null;
        try {
            offers = MobiOfferService.getOffers(getContext());
        } catch (JSONException e) {
            // Only every second JSON failure is reported; offers stays null and the method returns
            // false below.
            if (jsonErrorLogged) {
                AnalyticsAgent.reportError(getContext(), e);
            }
            jsonErrorLogged = !jsonErrorLogged;
        }

        try {
            // S_ALLAPPS_PKG is a single string, and an offer is dropped when its package name
            // appears anywhere in it as a substring. The loop runs backward so removals do not
            // shift the indices still to visit.
            if (LauncherApplication.S_ALLAPPS_PKG != null && offers != null) {
                String  filter = LauncherApplication.S_ALLAPPS_PKG;
                for (int i = offers.size()-1; i >= 0; i--) {
                    OfferItem offer = offers.get(i);
                    if (filter.contains(offer.packageName)) {
                        offers.remove(offer);
                    }
                }

            }
        } catch (Exception e) {
            // Filtering errors are reported, and the list as filtered so far is still used.
            AnalyticsAgent.reportError(getContext(), e);
        }

        if (offers == null || offers.size() <= 0) {
            return false;
        }

        // Shuffle the list and use the first one.
        Collections.shuffle(offers);
        OfferItem offer = offers.get(0);

        // The show event is logged before the displayInfo check, so an offer with empty
        // displayInfo is counted yet the method returns false.
        MobclickAgentEvent.onEvent(getContext(), "fbad_booster_action_para", "show");
        if (TextUtils.isEmpty(offer.displayInfo)) {
            return false;
        }

        // Use Facebook ads.
        facebookAdView = (FacebookAdRecommendView) LayoutInflater.from(getContext()).inflate(R.layout.charging_facebook_ad_recommend, container, false);
        facebookAdView.setOffer(offer);
        facebookAdView.loadContent();
        facebookAdView.showContent();
        // The offer travels as the view's tag, where the click listener can read it.
        facebookAdView.setTag(offer);
        facebookAdView.setOnClickListener(new AdClickListener(this));
        container.addView(facebookAdView, 0);

        AdStatistics.AdInfo adInfo = new AdStatistics.AdInfo();
        adInfo.adSource = "our";
        adInfo.adType = "native";
        adInfo.adPlacement = placement;
        adInfo.productName = "oreo_note8";
        adInfo.adAction = "show";
        AdStatistics.reportAdOffer(getContext(), adInfo);

        container.setBackgroundColor(getContext().getResources().getColor(R.color.gray));

        return true;
    }

}
