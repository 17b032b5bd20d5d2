// Stand-in for the Amazon Appstore IAP SDK: product data answer (the stand-in never sends one);
// a() is its request status.
package com.amazon.device.iap.model;

public final class ProductDataResponse {
    private final PurchaseResponse.RequestStatus status;

    public ProductDataResponse(PurchaseResponse.RequestStatus status) {
        this.status = status;
    }

    public PurchaseResponse.RequestStatus a() {
        return status;
    }
}
