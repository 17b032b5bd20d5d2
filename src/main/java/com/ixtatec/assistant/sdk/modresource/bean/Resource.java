/*
 * Holds a resource list response: msg, an rc that starts at 0 (the same as the int default), and a
 * ResourceData payload, each with a plain getter and setter.
 */
package com.ixtatec.assistant.sdk.modresource.bean;

import java.io.Serializable;

/**
 * 资源列表
 */

public class Resource implements Serializable {

    private String msg;
    private int rc = 0;
    private ResourceData data;

    public ResourceData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getRc() {
        return rc;
    }

    public void setData(ResourceData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }
}
