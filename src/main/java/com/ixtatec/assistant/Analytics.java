/*
 * Sends named events with string parameters to two back ends at once, a tracker client and a
 * Facebook AppEventsLogger. It also keeps two static in-memory traces that measure how long a page
 * or a game stayed open. init must run first: it configures both back ends and sets the
 * initialized flag, and logEvent silently drops anything sent before that. recordPageStart and
 * recordPageEnd pair up through the shared pageTrace map, and recordGameStart and recordGameEnd
 * through gameTrace, so only the latest start is remembered and a matching end turns it into one
 * event. The many alias methods at the end only forward to these paths.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.melvabex.tracker.ext.TrackerClientExt;
import com.melvabex.tracker.ext.TrackerExt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Analytics {

    /**
     * Created once in the static block and configured by init; every event goes through this one
     * client.
     */
    private static TrackerClientExt trackerClient;
    /**
     * Checked by logEvent before it touches either back end; set to true only as the last step of
     * init, after facebookLogger has been assigned.
     */
    private static boolean initialized;
    private static AppEventsLogger facebookLogger;

    /**
     * Holds at most one pending page start (targetPage, targetParam, startTime); a new start
     * overwrites the previous one. The map is public and static, so any caller can read or change
     * it.
     */
    public static HashMap<String, String> pageTrace;
    /**
     * Holds at most one pending game start; recordGameEnd adds endTime and gameRecordPointType and
     * sends this same map, so those keys remain in it afterwards.
     */
    public static HashMap<String, String> gameTrace;

    static {
        trackerClient = TrackerExt.newTrackerClientExt();
        initialized = false;
        pageTrace = new HashMap<>();
        gameTrace = new HashMap<>();
    }

    /**
     * With null configs both ids stay empty strings; with a map that lacks a key, Map.get gives
     * null for that id.
     */
    public static void init(Context context, Map<String, String> configs) {

        String trackerId = "";
        String facebookId = "";
        if (configs != null) {
            trackerId = configs.get("TRACKER_ID");
            facebookId = configs.get("FACEBOOK_ID");
        }

        // The channel user property is set here before initialize and set again on every logEvent.
        JSONObject userProperties = new JSONObject();
        try {
            userProperties.put("[yyhd]channel", AppConfig.channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        trackerClient.setUserProperties(userProperties);

        trackerClient.initialize(context, trackerId);
        trackerClient.injectUrl("https://events.tracker.example/events");
        trackerClient.injectDbHelper("com.melvabex.tracker.db");

        com.facebook.f.a(facebookId);
        com.facebook.f.a(context);
        AppEventsLogger.a(context);
        facebookLogger = AppEventsLogger.b(context);
        // Set last, after both back ends are configured; logEvent checks it before using either
        // one.
        initialized = true;
    }

    /**
     * Overwrites any earlier pending start; startTime is the wall clock in milliseconds, stored as
     * a decimal string.
     */
    public static void recordPageStart(String stagePageName, String nextPageParam) {
        pageTrace.put("targetPage", stagePageName);
        pageTrace.put("targetParam", nextPageParam);
        long currenTime = System.currentTimeMillis();
        pageTrace.put("startTime", "" + currenTime);
    }

    /**
     * Sends an event only when startedPageName equals the stored targetPage: a null name, or
     * ending "home" after a start of "shop", sends nothing. The trace is not cleared, so a second
     * end for the same page sends a second event with the same start time.
     */
    public static void recordPageEnd(String startedPageName, String currentPageParam) {
        String stagePageName = pageTrace.get("targetPage");
        String nextPageParam = pageTrace.get("targetParam");
        String startTime = pageTrace.get("startTime");
        if (startedPageName != null && startedPageName.equals(stagePageName)) {
            long currenTime = System.currentTimeMillis();
            Map<String, String> pageTraceMap = new HashMap<>();
            try {
                pageTraceMap.put("targetPage", startedPageName);
                pageTraceMap.put("targetParam", currentPageParam);
                pageTraceMap.put("localStartTime", startTime);
                pageTraceMap.put("endTime", "" + currenTime);
            } catch (Exception e) {
            }
            // The event carries the local start time and the end time, not a computed duration, so
            // whoever receives it must subtract the two.
            logEvent("action_box_app_activity_time_event", pageTraceMap);
        }

    }

    /**
     * Builds the tracker payload; a null or empty map gives an empty JSON object, and an entry
     * that JSONObject rejects is printed and skipped while the other entries are still added.
     */
    private static JSONObject toJsonObject(Map<String, String> eventParams) {
        JSONObject jsonObject = new JSONObject();
        if (eventParams == null || eventParams.isEmpty()) {
            return jsonObject;
        }
        String key = null;
        for (Map.Entry<String, String> entry : eventParams.entrySet()) {
            try {
                key = entry.getKey().toString();
                jsonObject.put(key, entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Builds the Facebook payload from the same entries as string extras; a null or empty map
     * gives an empty Bundle.
     */
    private static Bundle toBundle(Map<String, String> eventParams) {
        Bundle bundle = new Bundle();
        if (eventParams == null || eventParams.isEmpty()) {
            return bundle;
        }
        for (Map.Entry<String, String> entry : eventParams.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    /**
     * Refreshes the channel user property on the tracker client before each event, then sends the
     * same event id and parameters to the tracker and to the Facebook logger.
     */
    public static void logEvent(String eventId, Map<String, String> eventParams) {
        if (!initialized) {
            return;
        }

        JSONObject userProperties = new JSONObject();
        try {
            userProperties.put("[yyhd]channel", AppConfig.channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        trackerClient.setUserProperties(userProperties);

        JSONObject params = toJsonObject(eventParams);
        trackerClient.logEvent(eventId, params);
        Bundle bundle = toBundle(eventParams);
        facebookLogger.a(eventId, bundle);
    }

    /**
     * Overwrites the single pending game start, so starting a second game before the first one
     * ends loses the first.
     */
    public static void recordGameStart(String packageName, String activityComponentName) {
        gameTrace.put("packageName", packageName);
        gameTrace.put("activityComponentName", activityComponentName);
        long currenTime = System.currentTimeMillis();
        gameTrace.put("startTime", "" + currenTime);
    }

    /**
     * Sends only when the stored package name equals packageName; the map sent is gameTrace
     * itself, so it also carries activityComponentName and startTime from the start call.
     */
    public static void recordGameEnd(String packageName, String activityComponentName) {
        String startedPackageName = gameTrace.get("packageName");
        String startedActivityComponentName = gameTrace.get("activityComponentName");
        try {
            if (startedPackageName != null && startedPackageName.equals(packageName)) {
                long currenTime = System.currentTimeMillis();
                gameTrace.put("endTime", "" + currenTime);
                gameTrace.put("gameRecordPointType", "gameAppPageTime");
                // gameTrace is not cleared, so a repeated end for the same package sends again
                // with the same startTime and a new endTime.
                logEvent("action_mod_game_time", gameTrace);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * errorTime is the time of this call in milliseconds; gameRecordPointType tells error events
     * apart from game time events.
     */
    public static void logGameError(String packageName, String errorMsg) {
        Map<String, String> eventParams = new HashMap<>();
        try {
            eventParams.put("packageName", packageName);
            eventParams.put("errorTime", "" + System.currentTimeMillis());
            eventParams.put("errorMsg", errorMsg);
            eventParams.put("gameRecordPointType", "gameAppError");
            logEvent("action_mod_game_error", eventParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * The names below are the ones screens call (they also call this class EventTracker,
     * AnalyticsTracker and EventReporter); each one hands its values to logEvent or to the page trace.
     */

    /** Logs an event whose values come in order (result, page, params, ...), as param_0, param_1, ... */
    public static void logEvent(String eventId, Object... values) {
        // Keys follow the argument position and values go through String.valueOf, so null becomes
        // "null"; for example ("ok", "home") gives param_0="ok" and param_1="home".
        Map<String, String> eventParams = new HashMap<>();
        for (int i = 0; i < values.length; i++) {
            eventParams.put("param_" + i, String.valueOf(values[i]));
        }
        logEvent(eventId, eventParams);
    }

    /**
     * A caller passing a Map gets this overload rather than the varargs one, so its keys are kept
     * as they are instead of becoming param_0.
     */
    public static void onEvent(String eventId, Map<String, String> eventParams) {
        logEvent(eventId, eventParams);
    }

    public static void track(String eventId, Map<String, String> eventParams) {
        logEvent(eventId, eventParams);
    }

    public static void onEvent(String eventId, Object... values) {
        // values is an Object[], so it is passed on as the varargs array itself rather than as one
        // element, which keeps the positions.
        logEvent(eventId, values);
    }

    public static void onEventDetailed(String eventId, Object... values) {
        logEvent(eventId, values);
    }

    public static void recordCodedEvent(String eventId, Object... values) {
        logEvent(eventId, values);
    }

    public static void reportEvent(String eventId, Object... values) {
        logEvent(eventId, values);
    }

    public static void recordPageEvent(String eventId, Object... values) {
        logEvent(eventId, values);
    }

    public static void recordEvent(String eventId, Object... values) {
        logEvent(eventId, values);
    }

    public static void reportActionEvent(String eventId, Object... values) {
        logEvent(eventId, values);
    }

    public static void recordDownloadEvent(String eventId, Object... values) {
        logEvent(eventId, values);
    }

    public static void trackPageShow(String eventId, Object... values) {
        logEvent(eventId, values);
    }

    public static void trackClick(String eventId, Object... values) {
        logEvent(eventId, values);
    }

    public static void sendStatistics(String eventId, Object... values) {
        logEvent(eventId, values);
    }

    /**
     * A start without a param stores an empty string; the matching end event uses the param given
     * to the end call, not this one.
     */
    public static void onPageStart(String pageName) {
        recordPageStart(pageName, "");
    }

    public static void onPageStart(String pageName, String pageParam) {
        recordPageStart(pageName, pageParam);
    }

    /**
     * The Context is ignored; only the page name is recorded.
     */
    public static void onPageStart(Context context, String pageName) {
        recordPageStart(pageName, "");
    }

    public static void trackPageStart(Context context, String pageName) {
        recordPageStart(pageName, "");
    }

    public static void recordTargetPage(String pageName, String pageParam) {
        recordPageStart(pageName, pageParam);
    }

    /**
     * End and pause aliases all go to recordPageEnd, so any of them closes the single pending page
     * trace.
     */
    public static void onPageEnd(String pageName, String pageParam) {
        recordPageEnd(pageName, pageParam);
    }

    public static void onPageEnd(Context context, String pageName) {
        recordPageEnd(pageName, "");
    }

    public static void trackPageEnd(Context context, String pageName) {
        recordPageEnd(pageName, "");
    }

    public static void recordActivityTime(String pageName, String pageParam) {
        recordPageEnd(pageName, pageParam);
    }

    public static void onPagePause(String pageName, String pageParam) {
        recordPageEnd(pageName, pageParam);
    }

    public static void onPagePause(Context context, String pageName) {
        recordPageEnd(pageName, "");
    }

    public static void onActivityPause(Context context, String pageName) {
        recordPageEnd(pageName, "");
    }

    /**
     * Resume aliases only send the page resume event and leave pageTrace untouched, so they do not
     * start timing a page.
     */
    public static void onActivityResume(String pageName) {
        ActionLogger.logPageResume(pageName);
    }

    public static void onActivityResume(Context context, String pageName) {
        ActionLogger.logPageResume(pageName);
    }

    public static void onPageResume(String pageName) {
        ActionLogger.logPageResume(pageName);
    }

    /**
     * pageParam is not sent with the resume event.
     */
    public static void onPageResume(String pageName, String pageParam) {
        ActionLogger.logPageResume(pageName);
    }

    public static void setCurrentPage(String pageName) {
        ActionLogger.logPageResume(pageName);
    }

    /**
     * These three send the ad load start event with adPageId and the page name.
     */
    public static void logPageView(int adPageId, String pageName) {
        ActionLogger.logAdLoadStart(adPageId, pageName);
    }

    public static void trackAdRequest(int adPageId, String pageName) {
        ActionLogger.logAdLoadStart(adPageId, pageName);
    }

    public static void onAdLoad(int adPageId, String pageName) {
        ActionLogger.logAdLoadStart(adPageId, pageName);
    }
}
