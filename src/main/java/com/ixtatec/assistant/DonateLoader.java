package com.ixtatec.assistant;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.ixtatec.assistant.sdk.account.bean.Donation;
import com.ixtatec.assistant.utilities.ApiClient;

/**
 * Fetches the donation list (POST /box/account/get_donate_list) for DonateActivity. Like the
 * sign-in loaders it starts as soon as it is created; no reply or an unreadable one gives null.
 */
public class DonateLoader extends AsyncTaskLoader<Donation> {

    public DonateLoader(Context context) {
        super(context);
        forceLoad();
    }

    @Override
    public Donation loadInBackground() {
        String json = ApiClient.postJson("/box/account/get_donate_list", null);
        return JsonUtils.fromJson(json, Donation.class);
    }
}
