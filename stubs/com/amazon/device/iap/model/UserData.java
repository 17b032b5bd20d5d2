// Stand-in for the Amazon Appstore IAP SDK: the Appstore user of a response; a() is the user id.
package com.amazon.device.iap.model;

public final class UserData {
    private final String userId;

    public UserData(String userId) {
        this.userId = userId;
    }

    public String a() {
        return userId;
    }
}
