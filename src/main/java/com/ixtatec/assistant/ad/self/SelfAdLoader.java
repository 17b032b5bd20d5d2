package com.ixtatec.assistant.ad.self;

import com.ixtatec.assistant.JsonUtils;
import com.ixtatec.assistant.ad.common.AdLoader;
import com.ixtatec.assistant.ad.common.AdNativeItem;
import com.ixtatec.assistant.ad.common.IAd;
import com.ixtatec.assistant.utilities.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the app's own ads for a place from the server (POST /api/v1/ad/self_ads {pid, num}),
 * answer data.ads = [AdSelfModel]. Any failure gives an empty list.
 */
public final class SelfAdLoader extends AdLoader {

    private static final SelfAdLoader instance = new SelfAdLoader();

    public static SelfAdLoader getInstance() {
        return instance;
    }

    private SelfAdLoader() {
    }

    /**
     * incr is the caller's time budget; the request keeps ApiClient's own timeouts.
     */
    @Override
    public List<IAd> loadAds(String placeId, int num, long incr) {
        List<IAd> ads = new ArrayList<>();
        try {
            JSONObject body = new JSONObject();
            body.put("pid", placeId);
            body.put("num", num);
            String json = ApiClient.postJson("/api/v1/ad/self_ads", body.toString());
            JSONObject answer = new JSONObject(json);
            if (answer.optInt("rc", -1) != 0) {
                return ads;
            }
            JSONArray array = answer.getJSONObject("data").optJSONArray("ads");
            for (int i = 0; array != null && i < array.length() && i < num; i++) {
                AdSelfModel model = JsonUtils.fromJson(array.getJSONObject(i).toString(), AdSelfModel.class);
                if (model != null) {
                    ads.add(new AdNativeItem(model));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ads;
    }
}
