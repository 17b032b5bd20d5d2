/*
 * Shows a splash screen that leaves for MainTabActivity after a countdown, optionally replacing
 * the plain countdown with an ad. initView starts serverCountDown, and when the ad config is
 * loaded it also runs AdLoader. showAd picks an ad; if its policy is enabled, it cancels
 * serverCountDown, applies the policy's skip, countdown and click settings, and fills the ad
 * layout. onLoadFinished then starts countDownTimer with the ad's countdown. WelcomeCountdownTimer
 * reads adLayout, skipButton and jumped from this activity to update the skip button and to launch
 * the main screen unless an ad click already did.
 */
package com.ixtatec.assistant.terrariabox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.CountdownTimer;
import com.ixtatec.assistant.ad.common.IAd;
import com.ixtatec.assistant.ad.config.AdCache;
import com.ixtatec.assistant.ad.config.PolicyModel;
import com.ixtatec.assistant.ad.event.AdEventReporter;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.AppSettings;
import com.ixtatec.assistant.Analytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout adLayout;

    TextView skipButton;

    TextView adButton;

    TextView titleText;

    TextView descText;

    ImageView adImage;

    ImageView adContentImage;

    CountdownTimer countDownTimer;

    /**
     * Field initializers run in order, so serverCountDown below is built with this default of 2
     * seconds (2000 ms). showAd later overwrites it with the ad's countdown, which only
     * countDownTimer uses.
     */
    long delaySeconds = 2;
    boolean adReady = false;
    boolean showSkip = true;
    /**
     * 1 makes the ad image the click target; any other value uses adButton.
     */
    int clickMode = 2;
    /**
     * Set when an ad click has already opened the main screen, so the timer's delayed launch does
     * not open it a second time.
     */
    boolean jumped = false;
    boolean adShown = false;

    CountdownTimer serverCountDown = new WelcomeCountdownTimer(this, delaySeconds * 1000);

    private final LoaderManager.LoaderCallbacks<List<IAd>> adLoaderCallbacks
            = new LoaderManager.LoaderCallbacks<List<IAd>>() {
        @Override
        public Loader<List<IAd>> onCreateLoader(int id, Bundle args) {
            return new AdLoader(WelcomeActivity.this, "5");
        }

        @Override
        public void onLoadFinished(Loader<List<IAd>> loader, List<IAd> data) {
            showAd(data);
            // adShown is true only when showAd displayed an enabled ad, which also cancelled
            // serverCountDown. For example, a policy countdown of 5 gives a new 5000 ms timer.
            // Otherwise serverCountDown keeps running alone.
            if (adShown) {
                countDownTimer = new WelcomeCountdownTimer(WelcomeActivity.this, delaySeconds * 1000);
                countDownTimer.start();
            }
        }

        @Override
        public void onLoaderReset(Loader<List<IAd>> loader) {

        }

    };

    /**
     * A null or empty list, a null ad, or a policy that is not enabled leaves the screen and the
     * running countdown untouched.
     */
    void showAd(List<IAd> ads) {
        if (ads != null && ads.size() > 0) {
            // pick one of the loaded ads at random
            IAd ad = ads.get(new Random().nextInt(ads.size()));
            if (ad != null) {
                PolicyModel adPolicy = ad.getAdPolicy();
                if (adPolicy != null) {
                    adReady = adPolicy.isEnabled();
                }
                if (adReady) {
                    adShown = true;
                    // the ad takes over the countdown
                    if (serverCountDown != null) {
                        serverCountDown.cancel();
                        serverCountDown = null;
                    }
                    showSkip = adPolicy.isShowSkip();
                    delaySeconds = adPolicy.getCountdown();
                    clickMode = adPolicy.getClickType();
                    adLayout = (RelativeLayout) findViewById(R.id.q3);
                    adLayout.setVisibility(View.VISIBLE);
                    skipButton = (TextView) findViewById(R.id.q6);
                    titleText = (TextView) findViewById(R.id.ce);
                    descText = (TextView) findViewById(R.id.cf);
                    adButton = (TextView) findViewById(R.id.q7);
                    adButton.setText(ad.getAdPolicy().getButtonText());
                    titleText.setText(ad.getTitle());
                    descText.setText(ad.getDesc());
                    adImage = (ImageView) findViewById(R.id.q4);
                    adContentImage = (ImageView) findViewById(R.id.q5);
                    skipButton.setOnClickListener(this);
                    if (showSkip) {
                        skipButton.setVisibility(View.VISIBLE);
                    } else {
                        skipButton.setVisibility(View.GONE);
                    }
                    if (clickMode == 1) {
                        bindAdClick(ad, adImage);
                    } else {
                        bindAdClick(ad, adButton);
                    }
                    // Returning false leaves each touch unconsumed, so it still reaches the child
                    // views.
                    adLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                    String imageUrl = ad.getImageUrl();
                    findViewById(R.id.ev).setVisibility(View.VISIBLE);
                    adContentImage.setVisibility(View.VISIBLE);
                    AppInviteContent.Builder.displayImage(this, imageUrl, adContentImage);
                }
            }
        }
    }

    /**
     * Registers view as the ad's click target. The listener enqueues an impression event on
     * exposure and a click event on click, both carrying the ad's source, pid and detail under the
     * ad's position id and bid.
     */
    final void bindAdClick(IAd ad, View view) {
        ad.onClick(view, "WelcomeActivity", "", new IAd.AdInteractionListener() {
            @Override
            public void onAdExposed(IAd ad) {
                Map<String, String> eventParams = new HashMap<>();
                eventParams.put("adSource", "" + ad.getAdFromType().getFrom());
                eventParams.put("adPid", "" + ad.getPid());
                eventParams.put("adDetail", ad.getAdDetail());
                AdEventReporter.enqueueEvent("impression", ad.getAdPolicy().getPositionId(), ad.getBid(), eventParams);
            }

            @Override
            public void onAdClicked(IAd ad) {
                // jumped is set before leaving so that the pending launch from the countdown sees
                // it and does nothing.
                jumped = true;
                startActivity(new Intent(WelcomeActivity.this, MainTabActivity.class));
                finish();

                Map<String, String> eventParams = new HashMap<>();
                eventParams.put("adSource", "" + ad.getAdFromType().getFrom());
                eventParams.put("adPid", "" + ad.getPid());
                eventParams.put("adDetail", ad.getAdDetail());
                AdEventReporter.enqueueEvent("click", ad.getAdPolicy().getPositionId(), ad.getBid(), eventParams);

            }
        });
    }

    @Override
    public int setContent() {
        return R.layout.db;
    }

    @Override
    public void beforeSetContent() {
        super.beforeSetContent();
        // requestWindowFeature must be called before the content view is set, which is why this
        // runs in beforeSetContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }


    @Override
    public void initData() {
        tintManager.a(false);
        try {
            // When the launch has no data URI, getData() returns null and the resulting exception
            // is caught, so a plain launch just skips this. The open event is sent only when the
            // id parameter is non-empty and the stored flag is set. Clearing the flag limits it to
            // one send.
            String fbid = getIntent().getData().getQueryParameter("id");
            if (!TextUtils.isEmpty(fbid)) {
                if (AppSettings.isSendOpenEventFromFb()) {
                    //send event
                    Analytics.sendStatistics("OPEN_APP_FROM_FB_ACTION", "0", "", "", "", "", "", "", "",
                            "", "", "", "");
                    //clear send flag
                    AppSettings.clearSendOpenEventFromFb();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        // serverCountDown starts in both branches, so the splash still ends after its default
        // delay if the ad load never returns or yields no shown ad. The loader id is the
        // callbacks' hash code.
        if (AdCache.configLoaded) {
            getSupportLoaderManager().restartLoader(adLoaderCallbacks.hashCode(), null, adLoaderCallbacks);
            serverCountDown.start();
        } else {
            serverCountDown.start();
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.q6:
                // Acts only once the label contains R.string.eh, which the timer's onFinish sets.
                // During the countdown the label shows seconds and the button is disabled.
                if (((TextView) v).getText().toString().contains(getString(R.string.eh))) {
                    startActivity(new Intent(this, MainTabActivity.class));
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled so that no tick or finish reaches this activity after it is
        // destroyed.
        if (serverCountDown != null) {
            serverCountDown.cancel();
            serverCountDown = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Analytics.recordTargetPage("WelcomeActivity", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.recordActivityTime("WelcomeActivity", "");
    }
}
