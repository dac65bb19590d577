/*
 * Loads offers from the app's server on background threads, keeps the raw JSON with its load time
 * in the "mobi_offer" preferences, and parses it into OfferItem lists on demand. Callers check
 * isLoadOfferData, build the request with getOfferParams and pass it to startLoadOffers; getOffers
 * later reads whatever was last stored. Click links get the placement id added, and click reports
 * and link pings are fire-and-forget GETs through request.
 */
package com.charging.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.charging.util.AdvertisingIdHelper;
import com.example.search.utils.TaskExecutor;
import com.gn8.launcher.Utilities;
import com.gn8.launcher.util.MobclickAgentEvent;
import com.gn8.launcher.util.UrlUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The offers of the app's own ("our") channel: loaded from the app's server at most once a day and
 * kept as their JSON.
 */
public final class MobiOfferService {
    private static final String TAG = "MobiOfferService";
    private static final String OFFER_URL = "http://203.0.113.10:8010/offer/get_offers.php";
    private static final String CLICK_URL = "http://203.0.113.10:8010/offer_statistical/get_offer_click_data.php";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mobi_offer", Context.MODE_PRIVATE);
    }

    public static boolean isLoadOfferData(Context context) {
        // Compares against 86,400,000 ms; a missing load time reads as 0, so the first check on a
        // fresh install is true.
        return System.currentTimeMillis() - prefs(context).getLong("offers_load_time", 0) > 24 * 60 * 60 * 1000L;
    }

    public static Bundle getOfferParams(Context context) {
        Bundle params = new Bundle();
        params.putString("gaid", AdvertisingIdHelper.getAdvertisingId(context));
        params.putString("country_mobile", Utilities.getCountryString(context));
        params.putString("pkg", context.getPackageName());
        return params;
    }

    public static void startLoadOffers(Context context, Bundle params) {
        // Returns at once because the work runs on a new thread; a failed request yields null and
        // leaves the old offers and load time untouched, so the next daily check retries.
        TaskExecutor.execute(() -> {
            String offers = request(OFFER_URL, params);
            if (offers != null) {
                // Offers and time are written in one commit, so a stored list always has a
                // matching load time.
                prefs(context).edit().putString("offers", offers)
                        .putLong("offers_load_time", System.currentTimeMillis()).commit();
            }
        });
    }

    public static ArrayList<OfferItem> getOffers(Context context) throws JSONException {
        // With nothing stored, "[]" gives an empty list. A missing id, name, type, click_url or
        // package_name throws and aborts the whole list, while source and display_info fall back
        // to empty strings.
        JSONArray array = new JSONArray(prefs(context).getString("offers", "[]"));
        ArrayList<OfferItem> offers = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            OfferItem offer = new OfferItem();
            offer.id = json.getInt("id");
            offer.name = json.getString("name");
            offer.type = json.getInt("type");
            offer.clickUrl = json.getString("click_url");
            offer.packageName = json.getString("package_name");
            offer.source = json.optString("source");
            offer.displayInfo = json.optString("display_info");
            offers.add(offer);
        }
        return offers;
    }

    /**
     * The offer's link, carrying the placement id.
     */
    public static String getClickUrl(Context context, String clickUrl, String pid) {
        // The pid is appended after any existing query parameters, even when the link already has
        // one named pid.
        return Uri.parse(clickUrl).buildUpon().appendQueryParameter("pid", pid).build().toString();
    }

    public static String getDirectUrl(Context context, String clickUrl, String pid) {
        return getClickUrl(context, clickUrl, pid);
    }

    public static String getTrackingUrl(Context context, String clickUrl, String pid) {
        return getClickUrl(context, clickUrl, pid);
    }

    /**
     * GETs the link in the background; the answer is not used.
     */
    public static void requestUrl(Context context, String url) {
        // No parameters are added, and the body or null result is discarded.
        TaskExecutor.execute(() -> request(url, new Bundle()));
    }

    public static void onOfferClick(Context context) {
        MobclickAgentEvent.onEvent(context, "ad_our_offer_click", "click");
    }

    public static void reportClick(Context context, String id, String place, String packageName, String source, String clickType) {
        // The report carries the gaid, country and package of getOfferParams plus the offer
        // fields, sent without waiting for an answer.
        Bundle params = getOfferParams(context);
        params.putString("offer_id", id);
        params.putString("place", place);
        params.putString("offer_pkg", packageName);
        params.putString("source", source);
        params.putString("click_type", clickType);
        TaskExecutor.execute(() -> request(CLICK_URL, params));
    }

    private static String request(String url, Bundle params) {
        try {
            return UrlUtil.get(UrlUtil.buildUrl(url, params));
        } catch (IOException e) {
            // Only IOException is caught; it is logged with the URL and reported to callers as
            // null.
            Log.w(TAG, url, e);
            return null;
        }
    }
}
