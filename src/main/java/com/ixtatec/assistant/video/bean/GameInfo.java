/*
 * Reads one game entry from a JSON object with the org.json opt accessors, so missing or mistyped
 * keys give defaults instead of throwing. The gpuRenderers array becomes a list of integers, and a
 * downloadLinks object is parsed by DownloadLinks, which turns its webview array into strings and
 * its direct array into JSON objects.
 */
package com.ixtatec.assistant.video.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GameInfo {
    /**
     * Null when the JSON has no gpuRenderers array; otherwise one Integer per element, in array
     * order.
     */
    private List gpuRenderers;

    public GameInfo(JSONObject json) {
        json.optString("gameId");
        json.optInt("downloadType");
        json.optInt("minSdk");
        json.optInt("verCode");
        json.optString("gameName");
        json.optString("iconUrl");
        json.optString("pkgName");
        json.optInt("ggVerCode");

        JSONObject downloadLinks = json.optJSONObject("downloadLinks");
        if (downloadLinks != null) {
            new DownloadLinks(downloadLinks);
        }

        JSONArray gpuRenderers = json.optJSONArray("gpuRenderers");
        if (gpuRenderers != null) {
            this.gpuRenderers = new ArrayList();
            for (int i = 0; i < gpuRenderers.length(); i++) {
                // optInt yields 0 for an element it cannot read as a number, so [3, "x"] becomes
                // [3, 0].
                this.gpuRenderers.add(gpuRenderers.optInt(i));
            }
        }
    }

    public static final class DownloadLinks {
        /**
         * Both lists stay null unless the matching key holds an array.
         */
        private List webview;
        private List direct;

        public DownloadLinks(JSONObject json) {
            JSONArray webview = json.optJSONArray("webview");
            if (webview != null) {
                this.webview = new ArrayList();
                for (int i = 0; i < webview.length(); i++) {
                    // optString stores a number element as its text, so 7 becomes "7".
                    this.webview.add(webview.optString(i));
                }
            }

            JSONArray direct = json.optJSONArray("direct");
            if (direct != null) {
                this.direct = new ArrayList();
                for (int i = 0; i < direct.length(); i++) {
                    // Elements that are not objects are added as null.
                    this.direct.add(direct.optJSONObject(i));
                }
            }
        }
    }

}
