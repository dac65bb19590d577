package com.gn8.ad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * After the animation ends, calls onEnterAnimationEnd, then shows the instruction given at
 * construction if the message view exists.
 */
final class TextAnimationListener extends AnimatorListenerAdapter {

  final PopupAdView owner;

  final String finalInstruction;

  TextAnimationListener(PopupAdView popupAdView, String instruction) {
    super();
    owner = popupAdView;
    finalInstruction = instruction;
  }

  @Override
  public final void onAnimationEnd(Animator animator) {
    super.onAnimationEnd(animator);
    PopupAdView.onEnterAnimationEnd(owner);
    if (owner.messageView != null) {
      owner.messageView.setText(finalInstruction);
    }
  }
}
