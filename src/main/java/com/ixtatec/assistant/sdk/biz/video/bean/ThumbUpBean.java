package com.ixtatec.assistant.sdk.biz.video.bean;

import com.ixtatec.assistant.sdk.bean.VerficatieTokenBean;

/**
 * Answer to a video like: rc and msg only, like VerficatieTokenBean.
 */
public class ThumbUpBean extends VerficatieTokenBean {
}
