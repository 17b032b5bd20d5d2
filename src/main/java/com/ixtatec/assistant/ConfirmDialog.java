package com.ixtatec.assistant;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.toolbox.terra.R;

/**
 * A small dialog with a picture, a title, a message, an action button (positive) and a close
 * button (negative). The caller dismisses it from the listener.
 */
public class ConfirmDialog extends Dialog {

    public interface DialogActionListener {
        void onNegativeClick();

        void onPositiveClick();
    }

    private final int imageRes;
    private final String title;
    private final String message;
    private String buttonText;
    private DialogActionListener listener;
    private TextView positiveView;

    public ConfirmDialog(Context context, int imageRes, String title, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.imageRes = imageRes;
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_dialog);
        ((ImageView) findViewById(R.id.confirm_image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.confirm_title)).setText(title);
        ((TextView) findViewById(R.id.confirm_message)).setText(message);
        positiveView = (TextView) findViewById(R.id.confirm_positive);
        if (buttonText != null) {
            positiveView.setText(buttonText);
        }
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }
        });
        findViewById(R.id.confirm_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
        if (positiveView != null) {
            positiveView.setText(buttonText);
        }
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }
}
