// Stand-in for the Amazon Appstore IAP SDK: purchase updates answer (the stand-in never sends one);
// b() is its request status.
package com.amazon.device.iap.model;

public final class PurchaseUpdatesResponse {
    private final PurchaseResponse.RequestStatus status;

    public PurchaseUpdatesResponse(PurchaseResponse.RequestStatus status) {
        this.status = status;
    }

    public PurchaseResponse.RequestStatus b() {
        return status;
    }
}
