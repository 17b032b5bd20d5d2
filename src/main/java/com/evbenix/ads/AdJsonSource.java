/*
 * Both JSON hooks return null unless a subclass overrides them.
 */
package com.evbenix.ads;

import org.json.JSONObject;

public abstract class AdJsonSource {
    public JSONObject getConfigJson() {
        return null;
    }

    public JSONObject getRequestJson() {
        return null;
    }
}
