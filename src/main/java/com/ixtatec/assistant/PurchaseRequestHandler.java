/*
 * Handles one purchase request by wiring command objects together. The constructor builds a
 * PurchaseCommand, attaches a PurchaseFallbackCommand to it through a(...) and passes it to this
 * handler's a(...). The overridden a() reads the PurchaseResponse and builds a
 * PurchaseResponseCommand that records whether a receipt came back. For entitled and subscription
 * products it adds a PurchaseReceiptCommand, then passes the response and the command on. A null
 * response does nothing.
 */
package com.ixtatec.assistant;

import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;

public final class PurchaseRequestHandler extends com.amazon.device.iap.internal.b.c {
    public PurchaseRequestHandler(RequestId requestId) {
        super(requestId);
        com.amazon.device.iap.internal.b.h purchaseCommand = new PurchaseCommand(this);
        purchaseCommand.a(new PurchaseFallbackCommand(this));
        this.a(purchaseCommand);
    }

    @Override
    public void a() {
        PurchaseResponse response = (PurchaseResponse) this.c().a();
        if (response != null) {
            Receipt receipt = response.getReceipt();
            // True only when the response carries a receipt; it both flags the response command
            // and guards the getProductType calls below, which would otherwise run on null.
            boolean hasReceipt;
            if (receipt != null) {
                hasReceipt = true;
            } else {
                hasReceipt = false;
            }

            com.amazon.device.iap.internal.b.h responseCommand = new PurchaseResponseCommand(this, hasReceipt);
            // entitlements and subscriptions get an extra step keyed by the request id
            if (hasReceipt && (ProductType.ENTITLED == receipt.getProductType() || ProductType.SUBSCRIPTION == receipt.getProductType())) {
                // Receipts for other product types get no receipt command.
                responseCommand.a(new PurchaseReceiptCommand(this, this.b().toString()));
            }

            this.a(response, responseCommand);
        }
    }
}
