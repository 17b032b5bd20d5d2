// Stand-in for Login with Amazon: the error a sign-in answers with.
package com.amazon.identity.auth.device;

public class AuthError extends Exception {
    public AuthError() {
        super("Login with Amazon is not available");
    }
}
