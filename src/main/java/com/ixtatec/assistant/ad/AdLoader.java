package com.ixtatec.assistant.ad;

import android.os.Process;

import com.facebook.ads.NativeAd;
import com.ixtatec.assistant.ad.common.AdNativeItem;
import com.ixtatec.assistant.ad.common.IAd;
import com.ixtatec.assistant.ad.config.AdCache;
import com.ixtatec.assistant.ad.config.PolicyModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONObject;

/**
 * Decides from the page policy and process state whether to load and show ads.
 */
public class AdLoader {

    private static AdLoader instance = null;

    /**
     * True until a background call records its time, and reset only after a call where preState
     * and est are both 0. This keeps the time from the start of each background stretch.
     */
    private boolean mInBackground = true;
    /**
     * The policy's page interval is in minutes: 5 gives 300000 ms.
     */
    private int intervalBase = 1000 * 60; // 60 seconds

    private AdLoader() {
    }

    public static AdLoader getInstance() {
        if (instance == null) {
            synchronized (AdLoader.class) {
                if (instance == null) {
                    instance = new AdLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Any exception, including a null pageName, returns false.
     */
    private boolean shouldLoadAd(PolicyModel policy, String pageName) {
        try {
            boolean enabled = policy.isEnabled();
            policy.getStartCount();
            policy.getStartInterval();

            int screenOffPageInterval = policy.getPageInterval();
            int interval = screenOffPageInterval * intervalBase;

            if (enabled) {
                // Page "4" measures from the stored screen-off time instead of the background
                // interval.
                if (pageName.equals("4")) { // screen off
                    // Passes unless the stored time is in the future. With nothing stored (0), it
                    // always passes.
                    if (System.currentTimeMillis() - AdPreferences.getScreenOffTime() >= 0) {
                        if (!AdPreferences.isAppExit() && getOomAdj(Process.myPid()) == 0) {
                            policy.getShowTimes();
                            int showNeedTime = policy.getShowNeedTime();
                            getInstance();
                            int minuteTime = 1000 * 60;
                            // showNeedTime is minutes since the last insert ad: 30 gives 1,800,000
                            // ms. With nothing stored (0), the check passes. The product is an
                            // int, so values above 35,791 minutes overflow.
                            if (System.currentTimeMillis() - AdPreferences.getInsertAdPlaceTime() > showNeedTime * minuteTime) {
                                return true;
                            }
                        }
                    }
                } else {
                    // An unset background time defaults to now. Elapsed time is then about 0, so
                    // this passes only for an interval of 0 or less.
                    if (System.currentTimeMillis() - AdPreferences.getAppInBackgroundTime() >= interval) {
                        if (!AdPreferences.isAppExit() && getOomAdj(Process.myPid()) == 0) {
                            policy.getShowTimes();
                            int showNeedTime = policy.getShowNeedTime();
                            getInstance();
                            int minuteTime = 1000 * 60;
                            if (System.currentTimeMillis() - AdPreferences.getInsertAdPlaceTime() > showNeedTime * minuteTime) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void loadAdAsync(final String pageName) {
        final AdLoader loader = this;
        // Runs on a new thread, so policy and ad fetching never happen on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance();
                PolicyModel policy = AdManager.getPolicy(pageName);
                if (policy != null && loader.shouldLoadAd(policy, pageName)) {
                    AdManager.getInstance();
                    List<IAd> ads = AdManager.getAds(pageName);
                    if (ads != null) {
                        // Checked after the fetch, so ads that arrive once the process has left
                        // the foreground are dropped.
                        if (isProcessForeground(Process.myPid())) {
                            AdCache.notifyAds(ads);
                        }
                    }
                }
            }
        }).start();
    }

    public static boolean isProcessForeground(int pid) {
        // An oom_adj of 0 counts as foreground. The -1 returned for a missing or unreadable file
        // counts as not.
        return getOomAdj(pid) == 0;
    }

    public static void incrementStartCount() {
        int count = AdPreferences.getAppStartCounts();
        AdPreferences.setAppStartCounts(++count);
    }

    public final void onProcessStateChanged(int preState, int preAdj, int est, int adj) {
        // Loads trigger only when state or adj changed. The background bookkeeping below runs on
        // every call.
        if (preState != est || preAdj != adj) {
            // With a negative previous adj, only a move from state 0 to a state above 3 loads page
            // "2".
            if (preAdj < 0) {
                if (preState == 0 && est > 3) {
                    loadAdAsync("2");
                }
            } else {
                if (preState == 0 && est > 3 && preAdj > 3 && adj > 3 && adj > est) {
                    loadAdAsync("2");
                }
                else if (est == 0 && preState == 0 && (preAdj > 3 && adj < 3)) {
                    loadAdAsync("3");
                }
            }
        }
        // at background
        if (preState > 0 && est > 0) {
            if (mInBackground) {
                AdPreferences.setAppInBackgroundTime();
                mInBackground = false;
            }
        }
        // at foreground
        else if (preState == 0 && est == 0) {
            if (!mInBackground) {
                mInBackground = true;
            }
        }
    }

    /**
     * Returns -1 when the file is missing, empty or not an integer, because every error is
     * swallowed.
     */
    public static int getOomAdj(int pid) {
        int oom_adj = -1;
        File file = new File("/proc/" + pid + "/oom_adj");
        if (file.exists()) {
            try {
                FileInputStream mFileInputStream = new FileInputStream(file);
                BufferedReader mBufferedReader = new BufferedReader(new InputStreamReader(mFileInputStream));
                String temp = mBufferedReader.readLine();
                oom_adj = Integer.parseInt(temp);
            } catch (Exception e) {
            }
        }
        return oom_adj;
    }

    public static void cacheAdItem(String serverPid, String clickCount, String adType, String advertiserUserId,
                                   AdNativeItem nativePos) {
        AdCache.notifyNativeItem(serverPid, clickCount, adType, advertiserUserId, nativePos);
    }

    /**
     * A null ad gives "{}". An exception stops the remaining fields, but the fields already put
     * are still returned.
     */
    public static String nativeAdToJson(NativeAd nativeAd) {
        JSONObject object = new JSONObject();
        if (nativeAd != null) {
            try {
                object.put("AdBody", nativeAd.getAdBody());
                object.put("AdCallToAction", nativeAd.getAdCallToAction());
                object.put("AdSocialContext", nativeAd.getAdSocialContext());
                object.put("AdSubtitle", nativeAd.getAdSubtitle());
                object.put("AdTitle", nativeAd.getAdTitle());
                object.put("Id", nativeAd.getId());
                // A null value removes the key, so PlacementId never appears in the output.
                object.put("PlacementId", null);

                object.put("AdChoicesIconUrl", nativeAd.getAdChoicesIcon().getUrl());
                object.put("AdChoicesLinkUrl", nativeAd.getAdChoicesLinkUrl());
                object.put("AdCoverImageUrl", nativeAd.getAdCoverImage().getUrl());
                if (nativeAd.getAdStarRating() != null) {
                    object.put("AdStarRating", nativeAd.getAdStarRating().getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return object.toString();
    }

    /**
     * The time written here is what shouldLoadAd's show-need-time check measures from.
     */
    public static void onInsertAdShown() {
        AdPreferences.setInsertAdPlaceTime(System.currentTimeMillis());
        AdPreferences.setInsertAdPlaceShowAllCounts(AdPreferences.getInsertAdPlaceShowAllCounts() + 1);
        AdPreferences.resetInsertAdPlaceCount();
    }
}
