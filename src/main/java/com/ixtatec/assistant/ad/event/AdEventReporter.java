/*
 * Builds a JSON record for one ad event, posts it to the "/api/v1/ad/feedback" endpoint through
 * ApiClient, then reports the same fields to TalkingData through TCAgent, adding version code,
 * channel and hour of day. enqueueEvent stamps the event with the current time and appends it to a
 * shared linked-list queue. It then submits one task per event to a single-thread executor that is
 * created on first use. Each task takes the oldest queued event under the class lock and sends it,
 * so events go out one at a time in the order they were enqueued. Any failure is printed and the
 * event is dropped.
 */
package com.ixtatec.assistant.ad.event;

import android.support.annotation.NonNull;

import com.ixtatec.assistant.ad.config.AdCache;
import com.ixtatec.assistant.sdk.BoxApplication;
import com.ixtatec.assistant.utilities.ApiClient;
import com.tendcloud.tenddata.TCAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 描述 : 发送广告事件到服务端并上报TalkingData的逻辑类
 */

public class AdEventReporter {

    /**
     * Runs on the calling thread, which is the executor thread when reached through enqueueEvent.
     * The TalkingData report happens only if the POST returns without throwing, because both steps
     * share one try block. There is no retry.
     */
    public static void sendEvent(AdEventModel model) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("event", model.getEvent());
            jo.put("reqTime", model.getReqTime());
            jo.put("pid", model.getPid());
            jo.put("bid", model.getBid());

            JSONObject paramsObject = new JSONObject();
            // A null or empty map still produces an empty "paramsMap" object, so the key is always
            // present in the payload.
            if (model.getAdEventMap() != null && model.getAdEventMap().size() > 0) {
                for (Map.Entry<String, String> entry : model.getAdEventMap().entrySet()) {
                    paramsObject.put(entry.getKey(), entry.getValue());
                }
            }
            jo.put("paramsMap", paramsObject);

            String response = ApiClient.postJson("/api/v1/ad/feedback", jo.toString());

            // 调试信息
            String logTag = AdEventReporter.class.getSimpleName() + " =    ----------";
            String logMessage = response
                    + "-----request params :  event = " + model.getEvent()
                    + " reqTime = " + model.getReqTime()
                    + " pid = " + model.getPid()
                    + " bid = " + model.getBid()
                    + " paramsMap = " + paramsObject.toString();

            Map<String, String> params = new HashMap<String, String>();
            params.put("event", model.getEvent());
            params.put("reqTime", model.getReqTime());
            params.put("pid", model.getPid());
            params.put("bid", model.getBid());
            // TCAgent takes flat string pairs, so the nested parameters travel as their JSON text.
            params.put("paramsMap", paramsObject.toString());
            params.put("versionCode", Integer.toString(111));
            params.put("channel", BoxApplication.channelId);
            // The hour (0–23) is read from the local clock when the report is made, not from
            // reqTime.
            params.put("hourOfDay", Integer.toString(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
            TCAgent.onEvent(AdCache.application, model.getEvent(), null, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Created lazily inside the synchronized enqueueEvent, so only one executor is ever built.
     */
    private static ExecutorService executor = null;
    static EventQueue queue = new EventQueue();

    /**
     * 将广告事件加入队列并异步发送
     */
    public static synchronized void enqueueEvent(@NonNull String event, @NonNull String pid, String bid, Map<String, String> adEventMap) {//@NonNull要求必须传递参数，而不传递参数IDE会报错
        AdEventModel model = new AdEventModel();
        model.setEvent(event);
        model.setBid(bid);
        model.setPid(pid);
        model.setReqTime(String.valueOf(System.currentTimeMillis()));
        model.setAdEventMap(adEventMap);

        // The static synchronized method holds the AdEventReporter.class lock here, the same lock
        // each task takes to remove an event.
        queue.events.addLast(model);

        if (executor == null) {
            /**
             * 异步发送广告事件
             */
            executor = Executors.newSingleThreadExecutor();
        }
        // Exactly one task is submitted per appended event, so tasks and queue entries pair up.
        // Each task sends whatever is at the head at the time it runs.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    AdEventModel next = null;
                    // Removal is guarded by the lock, and the send happens outside it, so a slow
                    // network call does not block enqueueEvent.
                    synchronized (AdEventReporter.class) {
                        if (!queue.events.isEmpty()) {
                            next = queue.events.removeFirst();
                        }
                    }
                    if (next != null) {
                        sendEvent(next);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 广告事件的缓存队列
     */
    final static class EventQueue {
        LinkedList<AdEventModel> events = new LinkedList<>();
    }


}
