// Stand-in for the billing screens' prime purchase screen: it opens and buys nothing.
package com.gn8.ad.billing;

import android.app.Activity;
import android.content.Intent;

public class PrimeActivity extends Activity {
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PrimeActivity.class));
    }
}
