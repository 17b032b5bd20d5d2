// Stand-in for Login with Amazon: the signed-in user's profile; fetch fails unless a test signed
// a user in (AuthorizationManager.signInForTest).
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

public class User {

    public static void fetch(Context context, final Listener<User, AuthError> listener) {
        final boolean signedIn = AuthorizationManager.isSignedIn();
        AuthorizationManager.post(new Runnable() {
            @Override
            public void run() {
                if (signedIn) {
                    listener.onSuccess(new User());
                } else {
                    listener.onError(new AuthError());
                }
            }
        });
    }
}
