/*
 * Click handler for the prime offer. A user who already has prime sees a toast and the activity
 * closes. Anyone else is sent to PrimeActivity, and the activity stays open.
 */
package com.gn8.ad;

import android.view.View;
import android.widget.Toast;

import com.gn8.ad.billing.PrimeActivity;
import com.gn8.launcher.util.AppUtil;

import launcher.launcher.note.R;

final class MyIncentivePrimeClickListener implements View.OnClickListener {
    final MyIncentiveActivity activity;

    MyIncentivePrimeClickListener(MyIncentiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtil.isPrimeUser(this.activity)) {
            Toast.makeText(this.activity, R.string.prime_user, Toast.LENGTH_LONG).show();
            this.activity.finish();
            return;
        }
        PrimeActivity.start(this.activity);
    }
}
