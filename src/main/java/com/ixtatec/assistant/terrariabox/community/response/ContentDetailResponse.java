package com.ixtatec.assistant.terrariabox.community.response;

/**
 * One article: its title (subject) and its body as HTML (content).
 */
public class ContentDetailResponse {
    public int rc;
    public String msg;
    public Data data;

    public static class Data {
        public int topic_id;
        public String subject;
        public String content;
        public String browse_count;
    }
}
