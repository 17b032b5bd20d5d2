package com.ixtatec.assistant.ad.event;

import java.util.Map;

/**
 * One ad event (impression or click) waiting in AdEventReporter's queue.
 */
public class AdEventModel {

    private String event;
    private String reqTime;
    private String pid;
    private String bid;
    private Map<String, String> adEventMap;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getReqTime() {
        return reqTime;
    }

    public void setReqTime(String reqTime) {
        this.reqTime = reqTime;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public Map<String, String> getAdEventMap() {
        return adEventMap;
    }

    public void setAdEventMap(Map<String, String> adEventMap) {
        this.adEventMap = adEventMap;
    }
}
