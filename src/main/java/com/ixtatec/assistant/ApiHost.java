package com.ixtatec.assistant;

import android.os.Environment;

import java.io.File;

public class ApiHost {
    /**
     * mainHost selects port 442, otherwise 443; a "ggtest" file in external storage forces 444.
     */
    public static String getBaseUrl(boolean mainHost) {
        String apiHost = mainHost ? "https://api.service.example:442" : "https://api.service.example:443";
        if (new File(Environment.getExternalStorageDirectory(), "ggtest").exists()) {
            apiHost = "https://api.service.example:444";
        }
        return apiHost;
    }
}
