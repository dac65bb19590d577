package com.gn8.ad;

final class AutoDismissRunnable implements Runnable {
  final PopupAdView owner;

  AutoDismissRunnable(PopupAdView popupAdView) {
    owner = popupAdView;
  }

  private void dismissPopup() {
    owner.dismiss();
  }

  /**
   * Acts only for launcher popups. The secondary source is tried only if the primary source did
   * not show an ad, and the popup is dismissed 500 ms later. Exceptions are swallowed.
   */
  @Override
  public final void run() {
    try {
      if (!owner.isLauncherPopup) {
        return;
      }
      if ((owner.primaryAdSource != null) || (owner.secondaryAdSource != null)) {
        boolean shown = false;
        if (owner.primaryAdSource != null) {
          shown = owner.primaryAdSource.tryShowAd(owner.getContext(), "unlock_screen");
        }
        if ((owner.secondaryAdSource != null) && (!shown)) {
          owner.secondaryAdSource.tryShowAd(owner.getContext(), "unlock_screen");
        }
        if (owner.container != null) {
          owner.container.postDelayed(this::dismissPopup, 500L);
        }
        PopupAdView.onAdsCompleted(owner);
      }
    } catch (Exception e) {
    }
  }
}
