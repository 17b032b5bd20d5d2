package com.ixtatec.assistant.utilities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The app's toast helper (also called ToastUtils, ToastUtil and MessageHelper). Callers may be on
 * any thread; the toast is posted to the main thread. init is called once with the app context.
 */
public class BottomToast {
    private static Context context;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void showToastText(final String text) {
        if (context == null || text == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToastById(int resId) {
        if (context != null) {
            showToastText(context.getString(resId));
        }
    }

    public static void showToast(String text) {
        showToastText(text);
    }

    public static void showText(String text) {
        showToastText(text);
    }

    public static void showTextRes(int resId) {
        showToastById(resId);
    }

    public static void show(String text) {
        showToastText(text);
    }

    public static void show(int resId) {
        showToastById(resId);
    }

    public static void showToast(int resId) {
        showToastById(resId);
    }
}
