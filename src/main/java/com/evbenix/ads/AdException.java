package com.evbenix.ads;

/**
 * 广告加载时抛出的异常
 */
public class AdException extends RuntimeException {
    /**
     * Error-code groups. errorCode stays 0 unless the (message, code) constructor is used.
     */
    public static final int ERROR_CODE_NETWORK = 10000;
    public static final int ERROR_CODE_POLICY = 20000;
    public static final int ERROR_CODE_AD = 30000;

    /**
     * Message texts passed as detailMessage. They are strings, not numeric codes.
     */
    public static final String ERROR_CODE_NULL_OBJECT = "null ad object";

    public static final String ERROR_CODE_NETWORK_MESSAGE = "network err";

    public static final String ERROR_CODE_POLICY_DISABLE_MESSAGE = "placement policy disable";
    public static final String ERROR_CODE_POLICY_NULL_MESSAGE = "placement policy null";

    public static final String ERROR_CODE_FB_ID_MESSAGE = "no fb placement id";
    public static final String ERROR_CODE_FB_AD_UNKNOW_MESSAGE = "fb ad error unknown reasion";

    public static final String ERROR_CODE_AdMOB_ID_MESSAGE = "no admob placement id";
    public static final String ERROR_CODE_AdMOB_AD_MESSAGE = "admob ad error ";
    public static final String ERROR_CODE_AdMOB_AD_UNKNOW_MESSAGE = "admob ad error unknown reasion";
    /**
     * Public and mutable. Only the two-argument constructor sets it.
     */
    public int errorCode;

    /**
     * Constructs a new {@code AdException} that includes the current stack
     * trace.
     */
    public AdException() {
    }

    /**
     * Constructs a new {@code AdException} with the current stack trace
     * and the specified detail message.
     *
     * @param detailMessage the detail message for this exception.
     */
    public AdException(String detailMessage) {
        super(detailMessage);
    }

    /**
     *
     * @param detailMessage 详细描述
     * @param errorCode 错误码
     */
    public AdException(String detailMessage, int errorCode) {
        // Pairs a message with one of the ERROR_CODE_* groups above.
        super(detailMessage);
        this.errorCode = errorCode;
    }

    /**
     * Constructs a new {@code AdException} with the current stack trace,
     * the specified detail message and the specified cause.
     *
     * @param detailMessage the detail message for this exception.
     * @param throwable     the cause of this exception.
     */
    public AdException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * Constructs a new {@code AdException} with the current stack trace
     * and the specified cause.
     *
     * @param throwable the cause of this exception.
     */
    public AdException(Throwable throwable) {
        super(throwable);
    }
}
