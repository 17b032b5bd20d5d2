/*
 * Parses a video detail response. The whole JSON object is kept for getJson, and fromPage and
 * topicId are read with empty-string defaults. The nested data object is walked by VideoData,
 * which builds EditorComment and RelativeGames, and RelativeGames turns each of its item objects
 * into a GameInfo. Each list field stays null unless its key holds an array. Every read goes
 * through opt accessors, so a missing or mistyped key yields a default rather than an exception.
 */
package com.ixtatec.assistant.video.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VideoDetail {
    /**
     * This is the very object passed to the constructor, and getJson hands back that same
     * reference.
     */
    private JSONObject rawJson;

    private String fromPage;
    private String topicId;

    public VideoDetail(JSONObject json) {
        rawJson = json;

        json.optString("msg");
        json.optInt("rc");
        // The non-null default means getFromPage never returns null, even when the key is absent.
        fromPage = json.optString("fromPage", "");
        // This topicId is read as text from the top level, while VideoData reads its own topicId
        // as an int from the data object.
        topicId = json.optString("topicId", "");
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            new VideoData(data);
        }
    }

    public final JSONObject getJson() {
        return rawJson;
    }

    public final String getFromPage() {
        return fromPage;
    }

    public final String getTopicId() {
        return topicId;
    }

    public static final class VideoData {
        private List hotComments;// 目前无用

        private List relativeVideos;
        private List cards;

        public VideoData(JSONObject data) {
            // optInt gives 0 when the key is absent or not numeric.
            data.optInt("topicId");
            data.optInt("pageId");
            data.optString("repostCount");
            data.optString("title");
            data.optString("detail");
            data.optString("followCount");
            data.optString("pageTitle");
            data.optString("playCount");
            data.optInt("videoId");
            data.optInt("groupId");
            data.optBoolean("usePlugin");
            data.optString("videoPluginUrl");
            data.optJSONObject("videosAction");
            data.optString("shareUrl");

            JSONObject editorComment = data.optJSONObject("editorComment");
            if (editorComment != null) {
                new EditorComment(editorComment);
            }

            JSONObject relativeGames = data.optJSONObject("relativeGames");
            if (relativeGames != null) {
                new RelativeGames(relativeGames);
            }

            JSONArray hotComments = data.optJSONArray("hotComments");
            if (hotComments != null) {
                this.hotComments = new ArrayList();
                for (int i = 0; i < hotComments.length(); i++) {
                    // optJSONObject gives null for an element that is not an object, and that null
                    // is still added.
                    this.hotComments.add(hotComments.optJSONObject(i));
                }
            }

            JSONArray relativeVideos = data.optJSONArray("relativeVideos");
            if (relativeVideos != null) {
                this.relativeVideos = new ArrayList();
                for (int i = 0; i < relativeVideos.length(); i++) {
                    // As with hotComments, non-object elements are stored as null, so the list
                    // keeps the array's length and positions.
                    this.relativeVideos.add(relativeVideos.optJSONObject(i));
                }
            }

            JSONArray cards = data.optJSONArray("cards");
            if (cards != null) {
                this.cards = new ArrayList();
                for (int i = 0; i < cards.length(); i++) {
                    // Cards are kept as strings, and an object element is stored as its JSON text.
                    this.cards.add(cards.optString(i));
                }
            }
        }

        public static final class RelativeGames {
            /**
             * Unlike the other lists, items skips non-object elements, so [{...}, 5] yields a
             * single GameInfo and the list can be shorter than the array.
             */
            private List items;

            public RelativeGames(JSONObject json) {
                json.optBoolean("isShowFoot");
                json.optInt("cardId");

                JSONArray items = json.optJSONArray("items");
                if (items != null) {
                    this.items = new ArrayList();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.optJSONObject(i);
                        if (item != null) {
                            this.items.add(new GameInfo(item));
                        }
                    }
                }
            }
        }

        public static final class EditorComment {
            private List grant;

            public EditorComment(JSONObject json) {
                json.optInt("cardId");
                json.optString("authorId");
                json.optString("icon");
                json.optString("author");
                json.optInt("score");
                json.optString("job");

                JSONArray grant = json.optJSONArray("grant");
                if (grant != null) {
                    this.grant = new ArrayList();
                    for (int i = 0; i < grant.length(); i++) {
                        // One Integer per element, with 0 wherever optInt cannot read a number.
                        this.grant.add(grant.optInt(i));
                    }
                }
            }
        }
    }

}
