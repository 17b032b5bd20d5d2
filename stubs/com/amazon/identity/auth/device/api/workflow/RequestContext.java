// Stand-in for Login with Amazon's RequestContext: holds the listener of the interactive sign-in
// started from one activity (b() is the app's obfuscated onResume call; nothing is pending here).
package com.amazon.identity.auth.device.api.workflow;

import android.app.Activity;

import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;

public class RequestContext {
    private AuthorizeListener listener;

    public static RequestContext create(Activity activity) {
        return new RequestContext();
    }

    public void registerListener(AuthorizeListener authorizeListener) {
        listener = authorizeListener;
    }

    public AuthorizeListener getListener() {
        return listener;
    }

    public void b() {
    }
}
