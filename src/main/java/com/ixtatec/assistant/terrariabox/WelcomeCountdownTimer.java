/*
 * Drives the splash countdown for WelcomeActivity. While the ad layout is on screen, each tick
 * shows the remaining seconds on the disabled skip button, and on finish the button is relabelled
 * and enabled. In every case onFinish then waits 2000 ms and opens MainTabActivity unless the
 * activity's jumped flag was set.
 */
package com.ixtatec.assistant.terrariabox;

import android.content.Intent;
import android.os.Handler;

import com.ixtatec.assistant.CountdownTimer;
import com.ixtatec.assistant.toolbox.terra.R;

public class WelcomeCountdownTimer extends CountdownTimer {

    final WelcomeActivity activity;

    WelcomeCountdownTimer(WelcomeActivity activity, long millisInFuture) {
        super(millisInFuture);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        WelcomeActivity welcomeActivity = activity;
        if (welcomeActivity.adLayout != null && welcomeActivity.adLayout.isShown()) {
            // Integer division floors the value; for example, 4500 ms left shows "4s".
            welcomeActivity.skipButton.setText(millisUntilFinished / 1000 + "s");
            welcomeActivity.skipButton.setEnabled(false);
        }
    }

    @Override
    public void onFinish() {
        final WelcomeActivity welcomeActivity = activity;
        if (welcomeActivity.adLayout != null && welcomeActivity.adLayout.isShown()) {
            welcomeActivity.skipButton.setText(welcomeActivity.getString(R.string.eh));
            welcomeActivity.skipButton.setEnabled(true);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!welcomeActivity.jumped) {
                    welcomeActivity.startActivity(new Intent(welcomeActivity, MainTabActivity.class));
                    welcomeActivity.finish();
                }
            }
        }, 2000);
    }

}
