// Stand-in for Google Play In-app Billing (IabHelper family): the result of a billing call;
// response 0 is success.
package com.ixtatec.assistant.googlepay;

public class IabResult {
    public int response;
    public String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
