/*
 * Chooses the base URL for API calls. A "box.server" system property overrides everything;
 * otherwise mainHost picks one of two hosts, and a third host replaces both while a file named
 * "ggtest" exists at the root of external storage.
 */
package com.ixtatec.assistant;

import android.os.Environment;

import java.io.File;

public class ApiHost {
    /** The system property "box.server" (e.g. http://127.0.0.1:8787) points every API host at that server. */
    public static String getServerSetting() {
        return System.getProperty("box.server");
    }

    public static String getBaseUrl(boolean mainHost) {
        // The property is read twice, and each read goes to System.getProperty.
        if (getServerSetting() != null) {
            return getServerSetting();
        }
        String apiHost = mainHost ? "https://api.service.example:442" : "https://api.service.example:443";
        // This check is applied after the mainHost choice, so while the file exists both values of
        // mainHost give the same host.
        if (new File(Environment.getExternalStorageDirectory(), "ggtest").exists()) {
            apiHost = "https://api.service.example:444";
        }
        return apiHost;
    }
}
