// Stand-in for the AppsFlyer SDK's main object (obfuscated names as BoxApplication calls them):
// h.a() is the instance, a(String)/b(String) hand over device ids, a(Application, devKey) starts
// tracking. Accepts all and sends nothing.
package com.appsflyer;

import android.app.Application;

public class h {

    private static final h instance = new h();

    public static h a() {
        return instance;
    }

    public void a(String deviceId) {
    }

    public void b(String id) {
    }

    public void a(Application application, String devKey) {
    }
}
