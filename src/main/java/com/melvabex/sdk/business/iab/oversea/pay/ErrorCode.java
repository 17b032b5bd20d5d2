/*
 * Maps purchase outcomes to string resources resolved against a Context at call time. Callers send
 * ordinal() as the numeric error code, so reordering the constants changes the codes passed to
 * payCallback.
 */
package com.melvabex.sdk.business.iab.oversea.pay;

import android.content.Context;

import com.ixtatec.assistant.AppResources;

public enum ErrorCode {
    SUCCESSFUL(AppResources.Strings.purchaseSuccessful),
    FAILED(AppResources.Strings.purchaseFailed),
    INVALID_SKU(AppResources.Strings.invalidSku),
    ALREADY_PURCHASED(AppResources.Strings.alreadyPurchased),
    NOT_SUPPORTED(AppResources.Strings.notSupported),
    NOT_LOGIN(AppResources.Strings.notLogin),
    ;

    int descId;

    ErrorCode(int resId) {
        descId = resId;
    }

    public String getDesc(Context context) {
        return context.getResources().getString(descId);
    }
}
