/*
 * Turns the reward screen into a prime trial page: setContentView always loads the trial layout
 * whatever ID the superclass asks for, and onCreate fills the window and wires the prime and trial
 * buttons.
 */
package com.gn8.ad;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.admob_reward.IncentiveActivity;

import launcher.launcher.note.R;

public class MyIncentiveActivity extends IncentiveActivity {
    private View containerView;
    private View primeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removing decor padding and using MATCH_PARENT lets the layout fill the whole window.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // The window fills the screen with the decor padding removed.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View tryButton = findViewById(R.id.reward_open);
        primeView = findViewById(R.id.reward_prime);
        primeView.setVisibility(View.VISIBLE);
        findViewById(R.id.reward_open_tv);
        containerView = findViewById(R.id.container);
        ViewGroup.LayoutParams lp = containerView.getLayoutParams();
        // Setting the same params again makes the container request a new layout pass.
        containerView.setLayoutParams(lp);
        primeView.setOnClickListener(clickListener);
        tryButton.setOnClickListener(new MyIncentivePrimeClickListener(this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.trial_prime_activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
