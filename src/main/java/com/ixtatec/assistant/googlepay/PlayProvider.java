package com.ixtatec.assistant.googlepay;

/**
 * Hands the outcome of GooglePlayActivity's purchase back to the purchase that started it. On
 * success msg is the purchase as the server's order verify reads it (gpOrderInfo).
 */
public class PlayProvider {

    public interface PayResultListener {
        void onPayResult(boolean success, int code, String msg);
    }

    private static PayResultListener payResultListener;

    public static void setPayResultListener(PayResultListener listener) {
        payResultListener = listener;
    }

    /**
     * Each purchase answers once: the listener is dropped after it has the result.
     */
    public static void notifyPayResult(boolean success, int code, String msg) {
        PayResultListener listener = payResultListener;
        payResultListener = null;
        if (listener != null) {
            listener.onPayResult(success, code, msg);
        }
    }
}
