package com.ixtatec.assistant.terrariabox.community.response;

import com.ixtatec.assistant.ad.common.IAd;

/**
 * One article or video of a list, or an ad row (isAD with its ad set).
 */
public class ContentListCommonResponse {
    public boolean isAD;
    public int match_id;
    public String subject;
    public String image;
    public String browse_count;
    public String video_url;

    private transient IAd adEntity;

    public IAd getAdEntity() {
        return adEntity;
    }

    public void setAdEntity(IAd adEntity) {
        this.adEntity = adEntity;
    }
}
