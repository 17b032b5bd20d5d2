// Stand-in for Login with Amazon's AuthorizationManager: nobody is signed in and an interactive
// sign-in is cancelled, so the app reports "not logged in". Only a test's own call
// (signInForTest) signs an Amazon user in. Answers arrive on the main thread.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

public class AuthorizationManager {
    private static volatile String signedInToken;

    /** Test hook: signs an Amazon user in. Only tests call it. */
    public static void signInForTest() {
        signedInToken = "lwa-standin-token";
    }

    /** Test hook: signs the user out again. */
    public static void signOutForTest() {
        signedInToken = null;
    }

    static boolean isSignedIn() {
        return signedInToken != null;
    }

    public static void getToken(Context context, Scope[] scopes, final Listener<AuthorizeResult, AuthError> listener) {
        final String token = signedInToken;
        post(new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    listener.onSuccess(new AuthorizeResult(token));
                } else {
                    listener.onError(new AuthError());
                }
            }
        });
    }

    public static void authorize(AuthorizeRequest request) {
        final AuthorizeListener listener = request.requestContext.getListener();
        final String token = signedInToken;
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    listener.onSuccess(new AuthorizeResult(token));
                } else {
                    listener.onCancel(new AuthCancellation());
                }
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
