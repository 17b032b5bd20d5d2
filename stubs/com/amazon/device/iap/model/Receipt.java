// Stand-in for the Amazon Appstore IAP SDK: a purchase receipt; a() is its receipt id.
package com.amazon.device.iap.model;

public final class Receipt {
    private final String receiptId;

    public Receipt(String receiptId) {
        this.receiptId = receiptId;
    }

    public String a() {
        return receiptId;
    }
}
