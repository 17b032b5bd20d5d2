/*
 * Serializable holder for one event record whose fields are all strings, written and read through
 * plain setters and getters with no checks or conversions. Every field except action starts as an
 * empty string, so an unset field reads back as "" rather than null, while action reads back null
 * until setAction is called.
 */
package com.ixtatec.assistant.event;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it and stops instances serialized before the change from being read
 * back.
 */
public class EventModel implements Serializable{
    private String code = "";
    private String page = "";
    private String param = "";
    private String fromPage = "";
    private String fromParam = "";
    /**
     * Positions are kept as text, so any ordering or arithmetic on them needs parsing by the
     * caller; the local and server values are separate fields and nothing here keeps them in step.
     */
    private String cardPositionLocal = "";//本地位置
    private String cardPositionServer = "";//将后台顺序，展示给后台看。
    private String itemPositionLocal = "";//本地位置
    private String itemPositionServer = "";//后台排序
    /**
     * Download start, end and size are free-form strings; no unit or time format is set or checked
     * in this class.
     */
    private String downloadStartTime = "";
    private String downloadEndTime = "";
    private String downloadSize = "";
    /**
     * Has no initializer, unlike every other field, so getAction returns null until setAction is
     * called.
     */
    private String action;

    public String getAction() {
        return action;
    }


    public String getCardPositionLocal() {
        return cardPositionLocal;
    }

    public String getCardPositionServer() {
        return cardPositionServer;
    }

    public String getCode() {
        return code;
    }

    public String getDownloadEndTime() {
        return downloadEndTime;
    }

    public String getDownloadSize() {
        return downloadSize;
    }

    public String getDownloadStartTime() {
        return downloadStartTime;
    }

    public String getFromPage() {
        return fromPage;
    }

    public String getFromParam() {
        return fromParam;
    }

    public String getItemPositionLocal() {
        return itemPositionLocal;
    }

    public String getItemPositionServer() {
        return itemPositionServer;
    }

    public String getPage() {
        return page;
    }

    public String getParam() {
        return param;
    }

    /**
     * Each setter stores the value exactly as given, including null, which replaces the
     * empty-string default of that field.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public void setCardPositionLocal(String cardPositionLocal) {
        this.cardPositionLocal = cardPositionLocal;
    }

    public void setCardPositionServer(String cardPositionServer) {
        this.cardPositionServer = cardPositionServer;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDownloadEndTime(String downloadEndTime) {
        this.downloadEndTime = downloadEndTime;
    }

    public void setDownloadSize(String downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setDownloadStartTime(String downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public void setFromParam(String fromParam) {
        this.fromParam = fromParam;
    }

    public void setItemPositionLocal(String itemPositionLocal) {
        this.itemPositionLocal = itemPositionLocal;
    }

    public void setItemPositionServer(String itemPositionServer) {
        this.itemPositionServer = itemPositionServer;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
