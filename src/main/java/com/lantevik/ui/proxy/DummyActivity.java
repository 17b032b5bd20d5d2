/*
 * Shows a one-button dialog; once it is dismissed, the activity finishes and sends a what=1
 * message to the Messenger from its launch Intent. That message is how CallbackProvider learns the
 * activity is done.
 */
package com.lantevik.ui.proxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

public class DummyActivity extends Activity {

    private String packageName;
    private Messenger messenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageName = getIntent().getStringExtra("packageName");
        messenger = getIntent().getParcelableExtra("messenger");
        new AlertDialog.Builder(this)
                .setTitle("Dummy")
                .setMessage("Dummy")
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void finish() {
        super.finish();
        sendFinishMessage();
    }

    private void sendFinishMessage() {
        try {
            Message message = new Message();
            message.what = 1;
            // If the messenger extra is missing, this throws; the exception is caught and printed,
            // and the waiting side is not released.
            messenger.send(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
