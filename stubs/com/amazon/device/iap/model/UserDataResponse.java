// Stand-in for the Amazon Appstore IAP SDK: user data answer (the stand-in never sends one);
// b() is its request status.
package com.amazon.device.iap.model;

public final class UserDataResponse {
    private final PurchaseResponse.RequestStatus status;

    public UserDataResponse(PurchaseResponse.RequestStatus status) {
        this.status = status;
    }

    public PurchaseResponse.RequestStatus b() {
        return status;
    }
}
