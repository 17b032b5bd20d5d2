// Stand-in for the Facebook SDK's set-up entry (obfuscated name as the app calls it): set the
// application id, initialise. Accepts both and does nothing.
package com.facebook;

import android.content.Context;

public class f {

    public static void a(String applicationId) {
    }

    public static void a(Context context) {
    }
}
