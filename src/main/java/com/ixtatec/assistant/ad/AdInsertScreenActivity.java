package com.ixtatec.assistant.ad;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtatec.assistant.ad.common.IAd;
import com.ixtatec.assistant.ad.event.AdEventReporter;
import com.ixtatec.assistant.toolbox.terra.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen ("insert") ad: shows the ad AdDialogHelper.showInsertAd picked, reports its
 * impression and click like the other ad views, and records the show for the insert-ad rules.
 */
public class AdInsertScreenActivity extends Activity {

    /** The ad to show next; taken (and cleared) by onCreate. */
    static IAd insertAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IAd ad = insertAd;
        insertAd = null;
        if (ad == null || ad.getAdPolicy() == null) {
            finish();
            return;
        }
        setContentView(R.layout.ad_insert_screen);
        ImageView image = (ImageView) findViewById(R.id.insert_ad_image);
        ImageView icon = (ImageView) findViewById(R.id.insert_ad_icon);
        TextView title = (TextView) findViewById(R.id.insert_ad_title);
        TextView desc = (TextView) findViewById(R.id.insert_ad_desc);
        TextView action = (TextView) findViewById(R.id.insert_ad_action);
        if (!TextUtils.isEmpty(ad.getImageUrl())) {
            Glide.with(this).load(ad.getImageUrl()).into(image);
        }
        if (!TextUtils.isEmpty(ad.getIconUrl())) {
            Glide.with(this).load(ad.getIconUrl()).into(icon);
        }
        ((ImageView) findViewById(R.id.insert_ad_from)).setImageResource(AdManager.getAdFromIcon(ad.getAdFromType()));
        title.setText(ad.getTitle());
        desc.setText(ad.getDesc());
        action.setText(ad.getAdPolicy().getButtonText());
        if (!ad.getAdPolicy().isButtonShown()) {
            action.setVisibility(View.GONE);
        }
        if (!ad.getAdPolicy().isAdTagShown()) {
            findViewById(R.id.insert_ad_tag).setVisibility(View.GONE);
        }
        findViewById(R.id.insert_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View clickArea = ad.getAdPolicy().getClickArea() == 1 ? findViewById(R.id.insert_ad_content) : action;
        ad.onClick(clickArea, "AdInsertScreen", "", new IAd.AdInteractionListener() {
            @Override
            public void onAdExposed(IAd shown) {
                AdEventReporter.enqueueEvent("impression", shown.getAdPolicy().getPolicyId(), shown.getBid(), eventParams(shown));
            }

            @Override
            public void onAdClicked(IAd clicked) {
                AdEventReporter.enqueueEvent("click", clicked.getAdPolicy().getPolicyId(), clicked.getBid(), eventParams(clicked));
                finish();
            }
        });
        AdLoader.onInsertAdShown();
    }

    private static Map<String, String> eventParams(IAd ad) {
        Map<String, String> params = new HashMap<>();
        params.put("adSource", String.valueOf(ad.getAdFromType().getFrom()));
        params.put("adPid", ad.getPid());
        params.put("adDetail", ad.getAdDetail());
        return params;
    }
}
