package com.ixtatec.assistant.sdk.sandprovider;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class PluginActivity extends Activity {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍候...");
        progressDialog.show();
        View view = new View(this);
        view.setBackgroundColor(0x7F000000);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(view);

        Bundle info = getIntent().getExtras().getBundle("info");
        info.getString("PAY_PLAT_FORM");
        info.getString("PAY_PARAMS");
        String goodId = info.getString("GOOD_ID_PARAM");
        Map<String,String> params = new HashMap<>();
        params.put("param_task_tag",goodId);
        params.put("param_from_page","PluginActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

}
