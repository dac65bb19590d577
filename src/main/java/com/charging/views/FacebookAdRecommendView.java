/*
 * Card view for one OfferItem: setOffer stores it, loadContent fills the offer_title and
 * offer_text children, and showContent makes the card visible.
 */
package com.charging.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.charging.model.OfferItem;

import launcher.launcher.note.R;

/**
 * The card of one offer: its name as the title, its display text below.
 */
public class FacebookAdRecommendView extends LinearLayout {
    private OfferItem mOffer;

    public FacebookAdRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOffer(OfferItem offer) {
        mOffer = offer;
    }

    /**
     * Needs setOffer first and a layout that holds both child ids.
     */
    public void loadContent() {
        ((TextView) findViewById(R.id.offer_title)).setText(mOffer.name);
        ((TextView) findViewById(R.id.offer_text)).setText(mOffer.displayInfo);
    }

    public void showContent() {
        setVisibility(VISIBLE);
    }
}
