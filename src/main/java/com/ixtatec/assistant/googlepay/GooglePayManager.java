package com.ixtatec.assistant.googlepay;

import android.app.Activity;
import android.content.IntentFilter;

import com.facebook.d;

/**
 * Singleton around in-app billing setup. When billing cannot be used, the mod list is still
 * written, with no owned ids.
 */
public final class GooglePayManager implements d {
    private static GooglePayManager instance;
    private Activity activity;
    IabHelper billingHelper;
    private IabBroadcastReceiver broadcastReceiver;

    IabHelper.QueryListener purchaseListener;
    private boolean setupDone;

    private GooglePayManager() {
        setupDone = false;
        purchaseListener = new IabHelper.QueryListener(this);
    }

    public static synchronized GooglePayManager getInstance() {
        if (instance == null)
            instance = new GooglePayManager();

        return instance;
    }

    public final void initialize(Activity activity) {
        this.activity = activity;
        String key = "BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER";
        billingHelper = new IabHelper(this.activity, key);
        final GooglePayManager manager = this;
        billingHelper.startSetup(new IabHelper.OnSetupFinishedListener() {

            /*
             * It tells us whether the in-app billing is supported or not or if there is any issue in connecting to google for billing
             */
            @Override
            public final void onSetupFinished(IabResult result) {

                if (result.isFailure()) {

                    // Billing is not available: write the mod list without any owned ids
                    Thread t = new Thread(new OwnedIdsWriter(null));
                    t.start();
                } else {


                // The receiver is registered only when setup succeeds. setupDone records this, and
                // dispose checks it before unregistering.
                manager.broadcastReceiver = new IabBroadcastReceiver();
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                manager.activity.registerReceiver(manager.broadcastReceiver, broadcastFilter);
                manager.setupDone = true;

                    /*
                     * Query google play for the owned products. If the query cannot be started,
                     * write the mod list without any owned ids instead
                     */
                    try {
                        manager.billingHelper.queryAsync(manager.purchaseListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                        Thread t = new Thread(new OwnedIdsWriter(null));
                        t.start();
                    }
                }

            }
        });
    }

    public final void dispose() {
        try {
            // The helper is nulled after disposing, so a repeated dispose call skips it.
            if (billingHelper != null) billingHelper.dispose();
            billingHelper = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unregister only after the success branch registered the receiver, because
        // unregisterReceiver throws for a receiver that was never registered.
        if (setupDone && broadcastReceiver != null) {
            try {
                if (activity != null) activity.unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
