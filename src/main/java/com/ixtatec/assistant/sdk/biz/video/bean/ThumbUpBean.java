package com.ixtatec.assistant.sdk.biz.video.bean;

import java.io.Serializable;

/**
 * Answer to a video like (rc, msg).
 */
public class ThumbUpBean implements Serializable {
    private int rc;
    private String msg;

    public int getRc() {
        return rc;
    }

    public String getMsg() {
        return msg;
    }
}
