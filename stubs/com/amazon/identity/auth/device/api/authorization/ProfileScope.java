// Stand-in for Login with Amazon: the profile scopes (the app's obfuscated names a() and b()).
package com.amazon.identity.auth.device.api.authorization;

public class ProfileScope {

    public static Scope a() {
        return new Scope("profile");
    }

    public static Scope b() {
        return new Scope("profile:user_id");
    }
}
