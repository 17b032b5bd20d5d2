/*
 * Receives payment outcomes: a result with product type, success flag, order id, coins and code;
 * an error with code and message; and the list of loaded SKU ids.
 */
package com.ixtatec.assistant;

import java.util.List;

public interface PayCallback {
    void onPayResult(int productType, boolean success, String orderId, int payCoins, int code);

    void onPayError(int errorCode, String errorMsg);

    void onProductsLoaded(List<String> skuIds);
}
