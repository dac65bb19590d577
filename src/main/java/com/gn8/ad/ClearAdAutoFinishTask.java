/*
 * Ends the clear-ad dialog for a charging ad. It shows the unlock ad if there is one, and the
 * fallback when there is no unlock ad or that show returned false. It then schedules the activity
 * to finish 500 ms later and reports completion through onAdsCompleted. Any exception is
 * swallowed, so a failing show ends the task without an error.
 */
package com.gn8.ad;

final class ClearAdAutoFinishTask implements Runnable {
    final ClearAdDialogActivity activity;

    ClearAdAutoFinishTask(ClearAdDialogActivity activity) {
        this.activity = activity;
    }

    private void finishActivity() {
        this.activity.finish();
    }

    @Override
    public final void run() {
        try {
            // When this is not a charging ad or both ad holders are null, nothing is shown and
            // this task does not finish the activity.
            if (!this.activity.isChargingAd || (this.activity.unlockAd == null && this.activity.unlockAdFallback == null)) {
                return;
            }
            boolean shown = false;
            if (this.activity.unlockAd != null) {
                shown = this.activity.unlockAd.tryShowAd(this.activity, "unlock_screen");
            }
            // The fallback is shown only when there is no unlock ad or its show returned false.
            if (this.activity.unlockAdFallback != null && !shown) {
                this.activity.unlockAdFallback.tryShowAd(this.activity, "unlock_screen");
            }
            // Without a container view the delayed finish is never posted, but completion is still
            // reported.
            if (this.activity.container != null) {
                this.activity.container.postDelayed(this::finishActivity, 500L);
            }
            ClearAdDialogActivity.onAdsCompleted(this.activity);
        } catch (Exception ignored) {
        }
    }
}
