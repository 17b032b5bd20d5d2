// Stand-in for the Amazon Appstore IAP SDK: the answer to PurchasingService.purchase.
// a() = user data, b() = receipt, c() = request status (the app's obfuscated names).
package com.amazon.device.iap.model;

public final class PurchaseResponse {

    public enum RequestStatus {
        SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_PURCHASED, NOT_SUPPORTED
    }

    private final RequestId requestId;
    private final RequestStatus status;
    private final Receipt receipt;
    private final UserData userData;

    public PurchaseResponse(RequestId requestId, RequestStatus status, String receiptId, String userId) {
        this.requestId = requestId;
        this.status = status;
        this.receipt = receiptId == null ? null : new Receipt(receiptId);
        this.userData = userId == null ? null : new UserData(userId);
    }

    public UserData a() {
        return userData;
    }

    public Receipt b() {
        return receipt;
    }

    public RequestStatus c() {
        return status;
    }

    @Override
    public String toString() {
        return requestId + " " + status;
    }
}
