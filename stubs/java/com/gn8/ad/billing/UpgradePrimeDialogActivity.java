// Stand-in for the billing screens' prime upgrade dialog: it opens and buys nothing.
package com.gn8.ad.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UpgradePrimeDialogActivity extends Activity {
    public static boolean dialogShown;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UpgradePrimeDialogActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
