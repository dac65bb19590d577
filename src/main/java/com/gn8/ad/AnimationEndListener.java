/*
 * Forwards the end of an enter animation to PopupAdView's static handler, passing along the popup
 * it was built for.
 */
package com.gn8.ad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Calls PopupAdView.onEnterAnimationEnd on the owner once the animation ends.
 */
final class AnimationEndListener extends AnimatorListenerAdapter {

  final PopupAdView owner;

  AnimationEndListener(PopupAdView popupAdView) {
    super();
    owner = popupAdView;
  }

  @Override
  public final void onAnimationEnd(Animator animator) {
    super.onAnimationEnd(animator);
    PopupAdView.onEnterAnimationEnd(owner);
  }
}
