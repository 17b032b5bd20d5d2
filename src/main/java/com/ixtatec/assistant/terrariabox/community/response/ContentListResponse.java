package com.ixtatec.assistant.terrariabox.community.response;

import java.util.List;

/**
 * One page of the article or video list (raider_list); next_page_url is the path of the next page.
 */
public class ContentListResponse {
    public int rc;
    public String msg;
    public Data data;

    public static class Data {
        public String next_page_url;
        public List<ContentListCommonResponse> raider_list;
    }
}
