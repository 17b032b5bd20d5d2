package com.ixtatec.assistant;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.melvabex.sandbox.SandboxCore;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

/**
 * Device and network helpers: process command line, device id, MAC address, connection type,
 * Wi-Fi state, and scaling of layout sizes to the screen width.
 */
public class NetworkUtils {

    /** Layout sizes given to scaleLayoutParams are designed for a screen this many dp wide. */
    private static final float DESIGN_WIDTH_DP = 360f;

    /** The command line of a process (/proc/<pid>/cmdline), or null when it can't be read. */
    public static String getCmdline(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String line = reader.readLine();
            return line == null ? null : line.replace('\0', ' ').trim();
        } catch (Exception e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /** The phone's IMEI, or null without the phone-state permission or a phone. */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    /** The Wi-Fi MAC address, or null when it can't be read. */
    public static String getMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * "wifi", "mobile" (etc., the network's type name) or "none". The app context is the one the
     * Application hands to the sandbox core (as BoxApplication.getConfigListener also uses it).
     */
    public static String getConnectionType() {
        NetworkInfo info = getActiveNetwork(SandboxCore.getContext());
        if (info == null || !info.isConnected() || info.getTypeName() == null) {
            return "none";
        }
        return info.getTypeName().toLowerCase(Locale.ROOT);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Scales a fixed width and height (designed for a 360 dp wide screen) to this screen's width.
     * MATCH_PARENT and WRAP_CONTENT stay as they are.
     */
    public static ViewGroup.LayoutParams scaleLayoutParams(Context context, ViewGroup.LayoutParams params) {
        if (params == null) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float scale = metrics.widthPixels / (DESIGN_WIDTH_DP * metrics.density);
        if (params.width > 0) {
            params.width = Math.round(params.width * scale);
        }
        if (params.height > 0) {
            params.height = Math.round(params.height * scale);
        }
        return params;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
