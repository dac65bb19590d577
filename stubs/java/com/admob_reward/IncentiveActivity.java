// Stand-in for the ad library's rewarded-video screen: no video can play here, so its click
// handler only closes the screen.
package com.admob_reward;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class IncentiveActivity extends Activity {
    protected View.OnClickListener clickListener = v -> finish();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The library's own layout; a subclass may put its own in its place.
        setContentView(android.R.layout.simple_list_item_1);
    }
}
