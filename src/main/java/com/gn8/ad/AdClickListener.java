/*
 * Handles a tap on an offer view in PopupAdView. The OfferItem is read from the view's tag and the
 * tap is logged by offer name. The offer is opened or reported according to its type. Whichever
 * branch runs, every click then sends one "click" record through AdStatistics.reportAdOffer, using
 * the owner's placement.
 */
package com.gn8.ad;

import android.app.Activity;
import android.view.View;

import com.charging.model.MobiOfferService;
import com.charging.model.OfferItem;
import com.charging.util.LinkOpener;
import com.gn8.launcher.util.MobclickAgentEvent;

/**
 * Opens the clicked offer by type: 6 and 8 go through LinkOpener, others through MobiOfferService
 * with a click report.
 */
final class AdClickListener implements View.OnClickListener {

  final PopupAdView owner;

  AdClickListener(PopupAdView popupAdView) {
    this.owner = popupAdView;
  }

  @Override
  public final void onClick(View view) {
    // The tagged view must carry an OfferItem. A missing tag makes offer null, and the next line
    // then throws.
    OfferItem offer = (OfferItem) view.getTag();
    MobclickAgentEvent.onEvent(owner.getContext(), "kkad_user_click", offer.name);
    if (offer.type == 6) {
      String url = MobiOfferService.getClickUrl(owner.getContext(), offer.clickUrl, "ypidgn8lb");
      // This cast needs the popup's context to be an Activity, because LinkOpener opens the link
      // from an Activity.
      Activity activity = (Activity) owner.getContext();
      MobiOfferService.onOfferClick(owner.getContext());
      LinkOpener.open(activity, url);
    } else if (offer.type == 8) {
      String url = MobiOfferService.getDirectUrl(owner.getContext(), offer.clickUrl, "pidgn8lb");
      Activity activity = (Activity) owner.getContext();
      MobiOfferService.onOfferClick(owner.getContext());
      LinkOpener.open(activity, url);
    } else {
      String url = MobiOfferService.getTrackingUrl(owner.getContext(), offer.clickUrl, "mpidgn8lb");
      MobiOfferService.requestUrl(owner.getContext(), url);
      MobiOfferService.reportClick(owner.getContext(), "" + offer.id, "boost", offer.packageName, offer.source, "manual_direct_url");
    }

    // The record is built fresh on each click, so nothing is shared between taps.
    AdStatistics.AdInfo adInfo = new AdStatistics.AdInfo();
    adInfo.adSource = "our";
    adInfo.adType = "native";
    adInfo.adPlacement = owner.placement;
    adInfo.productName = "oreo_note8";
    adInfo.adAction = "click";
    AdStatistics.reportAdOffer(owner.getContext(), adInfo);
  }
}
