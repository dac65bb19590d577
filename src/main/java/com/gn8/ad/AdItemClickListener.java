/*
 * Handles a tap on an offer in the clear-ad dialog. The OfferItem stored as the view's tag picks
 * one of three click paths. Afterwards the click is logged to analytics and reported to
 * AdStatistics with the dialog's placement. Types 6 and 8 each build a URL and open it for the
 * user. Any other type sends a tracking request and reports the click instead.
 */
package com.gn8.ad;

import android.view.View;

import com.charging.model.MobiOfferService;
import com.charging.model.OfferItem;
import com.charging.util.LinkOpener;
import com.gn8.launcher.util.MobclickAgentEvent;

final class AdItemClickListener implements View.OnClickListener {
    final ClearAdDialogActivity activity;

    AdItemClickListener(ClearAdDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The tapped view must carry an OfferItem as its tag, since its fields are read straight
        // away with no null check.
        OfferItem adItem = (OfferItem) view.getTag();
        MobclickAgentEvent.onEvent(this.activity, "kkad_user_click", adItem.name);
        String url;
        if (adItem.type == 6) {
            url = MobiOfferService.getClickUrl(this.activity, adItem.clickUrl, "ypidgn8lb");
            MobiOfferService.onOfferClick(this.activity);
            LinkOpener.open(this.activity, url);
        } else if (adItem.type != 8) {
            // On this path no link is opened for the user; the tracking URL goes to requestUrl
            // with the application context, and the click is reported with the id turned into a
            // string.
            url = MobiOfferService.getTrackingUrl(this.activity, adItem.clickUrl, "mpidgn8lb");
            MobiOfferService.requestUrl(activity.getApplicationContext(), url);
            MobiOfferService.reportClick(this.activity, "" + adItem.id, "boost", adItem.packageName, adItem.source, "manual_direct_url");
        } else {
            url = MobiOfferService.getDirectUrl(activity.getApplicationContext(), adItem.clickUrl, "pidgn8lb");
            MobiOfferService.onOfferClick(this.activity);
            LinkOpener.open(this.activity, url);
        }
        // This report runs for every offer type, after whichever branch above ran.
        AdStatistics.AdInfo info = new AdStatistics.AdInfo();
        info.adSource = "our";
        info.adType = "native";
        info.adPlacement = this.activity.adPlace;
        info.productName = "oreo_note8";
        info.adAction = "click";
        AdStatistics.reportAdOffer(this.activity.getApplicationContext(), info);
    }
}
