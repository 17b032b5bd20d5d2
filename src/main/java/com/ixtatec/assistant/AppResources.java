package com.ixtatec.assistant;

/**
 * Resource ids the code reaches by meaning rather than by R name (pay results, upgrade dialog
 * buttons).
 */
public class AppResources {

    public static class Strings {
        public static final int requestError = R.string.pay_request_error;
        public static final int purchaseSuccessful = R.string.pay_purchase_successful;
        public static final int purchaseFailed = R.string.pay_purchase_failed;
        public static final int invalidSku = R.string.pay_invalid_sku;
        public static final int alreadyPurchased = R.string.pay_already_purchased;
        public static final int notSupported = R.string.pay_not_supported;
        public static final int notLogin = R.string.pay_not_login;
        public static final int upgradeConfirm = R.string.confirm;
        public static final int upgradeCancel = R.string.cancel;
    }
}
