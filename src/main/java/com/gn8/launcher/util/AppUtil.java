package com.gn8.launcher.util;

import android.content.Context;

import com.gn8.ad.billing.UpgradePrimeDialogActivity;
import com.liblauncher.prefs.PrefHelper;

public final class AppUtil {
    /**
     * The prime flag that a purchase stores. Billing is not part of this build, so nothing in it
     * sets the flag.
     */
    public static boolean isPrimeUser(Context context) {
        return PrefHelper.getInstance(context).getBoolean("launcher_extra_pre_name", "is_prime_user", false);
    }

    public static void showPremiumDialog(Context context, String placement) {
        if (isPrimeUser(context)) return;
        UpgradePrimeDialogActivity.start(context);
    }
}
