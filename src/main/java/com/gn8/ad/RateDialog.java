/*
 * Shows a rate prompt with rate and later buttons. Each button gets a listener object that calls
 * the caller-supplied listener stored here. The setters can be called at any time, because the
 * stored listener is read when the button is clicked.
 */
package com.gn8.ad;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import launcher.launcher.note.R;

public final class RateDialog extends Dialog {
  /**
   * These fields are package-private so that LaterClickListener and RateClickListener can read
   * them. Either one may be null.
   */
  View.OnClickListener laterClickListener;
  View.OnClickListener rateClickListener;
  private LinearLayout background;
  private TextView rateButton;
  private TextView laterButton;
  private TextView rateTitle;
  private TextView rateMessage;

  public RateDialog(Context context) {
    super(context, R.style.HoloLightAlertDialog);
    setContentView(R.layout.prime_rate_dialog);
    background = findViewById(R.id.rate_background);
    rateButton = findViewById(R.id.rate);
    laterButton = findViewById(R.id.latter);
    rateTitle = findViewById(R.id.rate_title);
    rateMessage = findViewById(R.id.rate_msg);
    // The wrappers are installed once in the constructor. Later calls to the setters only change
    // which listener they forward to.
    rateButton.setOnClickListener(new RateClickListener(this));
    laterButton.setOnClickListener(new LaterClickListener(this));
  }

  public final void setRateClickListener(View.OnClickListener listener) {
    rateClickListener = listener;
  }

  public final void setLaterClickListener(View.OnClickListener listener) {
    laterClickListener = listener;
  }
}
