package com.gn8.ad;

final class RetryRunnable implements Runnable {
  final PopupAdView owner;

  RetryRunnable(PopupAdView popupAdView) {
    owner = popupAdView;
  }

  private void reload() {
    owner.dismiss();
  }

  /**
   * Acts only for launcher popups. The secondary source is tried only if the primary callback did
   * not show an ad, and the popup is dismissed 500 ms later. Exceptions are swallowed.
   */
  @Override
  public final void run() {
    try {
      if (!owner.isLauncherPopup) {
        return;
      }
      if ((owner.primaryAdCallback != null) || (owner.secondaryAdSource != null)) {
        boolean shown = false;
        if (owner.primaryAdCallback != null) {
          shown = owner.primaryAdCallback.tryShowAd(owner.getContext(), "unlock_screen");
        }
        if ((owner.secondaryAdSource != null) && (!shown)) {
          owner.secondaryAdSource.tryShowAd(owner.getContext(), "unlock_screen");
        }
        if (owner.container != null) {
          owner.container.postDelayed(this::reload, 500L);
        }
        PopupAdView.onAdsCompleted(owner);
      }
      return;
    } catch (Exception e) {
    }
  }
}
