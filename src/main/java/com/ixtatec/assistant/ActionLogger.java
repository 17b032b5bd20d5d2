/*
 * Turns specific app actions (ad loads, page resumes, downloads, installs, game starts, payments
 * and data requests) into flat maps of fixed parameter keys and passes each map to
 * Analytics.logEvent under a fixed event name. Each method builds a fresh map per call and keeps
 * no state, so the calls can come in any order. Nothing is sent before Analytics.init has run,
 * because logEvent drops events until then.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class ActionLogger {

    public static void logAdLoadStart(@NonNull int adPageId, @NonNull String pageId) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("param_ad_page_id", adPageId + "");
        eventParams.put("param_current_page", pageId);
        Analytics.logEvent("action_before_ad_load_biz", eventParams);
    }

    public static void logAdLoadEnd(@NonNull int adPageId, @NonNull String pageId, boolean hasAd) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("param_ad_page_id", adPageId + "");
        eventParams.put("param_current_page", pageId);
        eventParams.put("param_current_page",  pageId);
        // hasAd is reported as "full" or "empty" rather than as true or false.
        eventParams.put("param_has_ad", hasAd ? "full" : "empty");
        Analytics.logEvent("action_after_ad_load_biz", eventParams);
    }

    public static void logPageResume(@NonNull String pageId) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("param_current_page", pageId);
        Analytics.logEvent("action_page_show_resume", eventParams);
    }

    /**
     * Game and mod downloads share the "action_download" event and differ only in
     * param_task_object_type.
     */
    public static void logGameDownload(String status, String gameName) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("param_task_object_type", "game");
        eventParams.put("param_task_action_type", status);
        eventParams.put("param_task_tag", gameName);
        Analytics.logEvent("action_download", eventParams);
    }

    /**
     * stageId is sent under param_current_page and sessionId under param_task_tag, which are the
     * same keys that other events use for the page and the tag.
     */
    public static void logRequestData(@NonNull String stageId, String sessionId, String requestPageId) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("param_current_page", stageId);
        eventParams.put("param_task_tag", sessionId);
        eventParams.put("param_page_request_id", requestPageId);
        Analytics.logEvent("action_request_data", eventParams);
    }

    public static void logRequestResult(@NonNull String stageId, boolean success, String requestPageId) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("param_current_page", stageId);
        // String.valueOf turns success into "true" or "false".
        eventParams.put("param_page_request_result", String.valueOf(success));
        eventParams.put("param_page_request_id", requestPageId);
        Analytics.logEvent("action_request_result", eventParams);
    }

    public static void logModDownload(String status, String gameName) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("param_task_object_type", "mod");
        eventParams.put("param_task_action_type", status);
        eventParams.put("param_task_tag", gameName);
        Analytics.logEvent("action_download", eventParams);
    }

    /**
     * Sends the same event with the same keys as logGameDownload; only the kind of value the
     * caller passes as the tag differs.
     */
    public static void logGameDownloadEvent(String status, String packageName) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("param_task_object_type", "game");
        eventParams.put("param_task_action_type", status);
        eventParams.put("param_task_tag", packageName);
        Analytics.logEvent("action_download", eventParams);
    }

    public static void logModInstall(String status, String packageName) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("param_task_object_type", "mod");
        eventParams.put("param_task_action_type", status);
        eventParams.put("param_task_tag", packageName);
        Analytics.logEvent("action_install", eventParams);
    }

    public static void logGameStart(String status, String tag) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("param_task_object_type", "game");
        eventParams.put("param_task_action_type", status);
        eventParams.put("param_task_tag", tag);
        Analytics.logEvent("action_start_game", eventParams);
    }

    /**
     * No param_task_object_type is set here, unlike the download, install and game start events.
     */
    public static void logPayAction(String status, String tag) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("param_task_action_type", status);
        eventParams.put("param_task_tag", tag);
        Analytics.logEvent("action_pay", eventParams);
    }
}
