/*
 * Content provider that serves plugins through call(), where the action string chooses a branch.
 * Every call returns a bundle whose RESULT_CODE starts at -1 and is set to 0 by the branches that
 * succeed. query, insert and the other data methods return null or 0. ACTION_PAY blocks the
 * calling thread on a ConditionVariable until PluginActivity answers through a ResultReceiver,
 * then relaunches the plugin's activity inside the sandbox. The other actions log analytics
 * events, return configuration, forward POST requests through ApiClient, report pay platform
 * flags, or add up reward values from the incentive and video task managers.
 */
package com.ixtatec.assistant.sdk.sandprovider;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixtatec.assistant.ConfigManager;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.utilities.ApiClient;
import com.ixtatec.assistant.Logger2;
import com.ixtatec.assistant.sdk.BoxApplication;
import com.ixtatec.assistant.sdk.biz.other.incentive.IncentiveTaskManager;
import com.ixtatec.assistant.sdk.biz.other.incentive.VideoTaskManager;
import com.melvabex.sandbox.s.service.SandboxInfo;
import com.melvabex.sandbox.s.service.SandboxServiceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginProvider extends ContentProvider {


    public static final Uri CONTENT_URI = Uri.parse("content://com.ixtatec.assistant.toolbox.terra.plugin.PluginProvider");

    private static final int PLUGIN_PROVIDER = 0x01;

    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);//uri匹配闸门
    static {
        uriMatcher.addURI("com.ixtatec.assistant.toolbox.terra.plugin.PluginProvider", "PluginProvider", PLUGIN_PROVIDER);
    }

    /**
     * Closed at the start of each pay and opened by the result receiver; it is shared by every
     * ACTION_PAY call on this provider instance.
     */
    private ConditionVariable conditionVariable = new ConditionVariable(false);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String i_action, @Nullable String s1, @Nullable Bundle iBundle) {
        final Bundle resultBundle = new Bundle();
        // Preset failure code that each successful branch overwrites with 0.
        resultBundle.putInt("RESULT_CODE",-1);
        if (TextUtils.equals("ACTION_PAY", i_action)) {
            // Closed before the activity starts, so block() waits for this pay's answer rather
            // than passing through on an earlier open.
            conditionVariable.close();
            Intent intent = new Intent(getContext(), PluginActivity.class);
            intent.putExtra("info",iBundle);
            // With no Handler, onReceiveResult runs on whatever thread delivers the send, not on
            // this blocked thread, so it can still open the condition.
            intent.putExtra("result", new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    // RESULT_CODE is written before open(), so once block() returns it holds the
                    // pay outcome: 0 when paid, -1 otherwise.
                    resultBundle.putInt("RESULT_CODE", resultCode);
                    conditionVariable.open();
                }
            });
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            // No timeout is set: call() returns only after PluginActivity answers, which happens
            // on a pay result, a pay error or its own destruction.
            conditionVariable.block();
            // The plugin's launcher activity is restarted in the sandbox whatever the pay outcome.
            // The package comes from the first launchable activity found for PACKAGE_NAME; an
            // empty result makes next() throw, and that exception is caught below.
            try {
                // 寻找启动Activity
                String packageName = queryLaunchableActivities(getContext(),iBundle.getString("PACKAGE_NAME")).iterator().next().activityInfo.packageName;
                String activityName = iBundle.getString("ACTIVITY_NAME");
                Intent intent1 = new Intent(Intent.ACTION_MAIN);
                intent1.addCategory(Intent.CATEGORY_LAUNCHER);
                // Pairs the resolved package with the ACTIVITY_NAME the caller supplied.
                ComponentName cn = new ComponentName(packageName,activityName);
                intent1.setComponent(cn);

                SandboxServiceManager.get(getContext()).startActivity(BoxApplication.getInstance().getSandboxId(), intent1);
                Logger2.debug("<plugin_params> %s",iBundle.getString("PACKAGE_NAME") + "---" + iBundle.getString("ACTIVITY_NAME"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (TextUtils.equals("ACTION_TO_TRACKEREVENT",i_action)){
            // An empty action leaves RESULT_CODE at -1 and adds an error message instead of
            // logging the event.
            String action = iBundle.getString("EVENT_ACTION");
            if(TextUtils.isEmpty(action)){
                resultBundle.putString("ERROR_MSG_KEY","action is Empty");
            } else {
                // The extra must be a HashMap or absent; trackEvent adds param_from_process to it.
                trackEvent(action, (HashMap<String, String>) iBundle.getSerializable
                        ("EVENT_HASHMAP_PARAMS"));
                resultBundle.putInt("RESULT_CODE",0);
            }
        }else if(TextUtils.equals("ACTION_GET_CONFIG_MESSAGE",i_action)){
            // The config text is returned, but RESULT_CODE stays at -1 in this branch.
            resultBundle.putString("CONFIG_MESSAGE",getConfigMessage());
        }else if(TextUtils.equals("ACTION_NET_WORKREQUEST",i_action)){
            try {
                String url = iBundle.getString("REQUEST_URL");
                String param = iBundle.getString("REQUEST_PARAMS");
                // If anything here throws, RESULT_CODE stays at -1 and REQUEST_RESULT is left
                // unset.
                String requestResult = ApiClient.postJson(url,param);
                resultBundle.putString("REQUEST_RESULT",requestResult);
                resultBundle.putInt("RESULT_CODE",0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if(TextUtils.equals("ACTION_PAY_PLATFORM",i_action)){
            resultBundle.putString("REQUEST_RESULT",getPayPlatforms());
            resultBundle.putInt("RESULT_CODE",0);
        }else if(TextUtils.equals("ACTION_CONFIG",i_action)){
            resultBundle.putString("REQUEST_RESULT",getConfig());
            resultBundle.putInt("RESULT_CODE",0);
        } else if (TextUtils.equals("ACTION_REWARD_METHOD", i_action)) {
            // Each value adds the incentive and video totals together; for example, 30 from
            // incentive tasks and 20 from video tasks gives 50.
            resultBundle.putInt("cutCoolDownTime", IncentiveTaskManager.getTotalCooldownReduceTime()
                    + VideoTaskManager.getTotalCooldownReduceTime());
            resultBundle.putInt("addTryPlayTime", IncentiveTaskManager.getTotalModTrialAddTime() +
                    VideoTaskManager.getTotalModTrialAddTime());
            resultBundle.putInt("RESULT_CODE",0);
        }
        return resultBundle;
    }

    private String getConfigMessage(){
        String config = ConfigManager.getPluginConfigMessage();
        checkFreeAdGoods(config);
        return config;
    }

    /**
     * Logs an analytics event when freeAdGoods is missing or empty. The logged value is null when
     * the key is missing and "[]" when the array is empty. A parse failure is only printed.
     */
    private void checkFreeAdGoods(String conifgmessage){
        try {
            JSONObject object = new JSONObject(conifgmessage);
            if(object!=null){
                JSONArray freeAdGoods = object.optJSONArray("freeAdGoods");
                if(freeAdGoods==null||freeAdGoods.length()==0){
                    HashMap<String,String> params = new HashMap<>();
                    params.put("freeGoods",freeAdGoods==null?null:freeAdGoods.toString());
                    Analytics.track("server_data_no_freeAdGoods_action",params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri s, @Nullable String[] s1, @Nullable String s2, @Nullable String[] s3, @Nullable String s4) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri s) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri s, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri s, @Nullable String s1, @Nullable String[] s2) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri s, @Nullable ContentValues contentValues, @Nullable String s1, @Nullable String[] s2) {
        return 0;
    }

    /**
     * Resolves launcher activities through the sandbox's own package information rather than the
     * device PackageManager.
     */
    public static List<ResolveInfo> queryLaunchableActivities(Context context, String packageName) {
        SandboxInfo sandboxInfo = SandboxServiceManager.get(context).getSandboxInfo();
        Intent intent;
        intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        List<ResolveInfo> iplayInstallPkgList = sandboxInfo.queryIntentActivities(0, intent, 0);
        return iplayInstallPkgList;
    }

    /**
     * Adds the process marker to the caller's map in place, or to a new map when none was given.
     */
    private void trackEvent(String action,Map<String,String> params){
        if(params!=null){
            params.put("param_from_process", "MOD");
        } else {
            params = new HashMap<>();
            params.put("param_from_process", "MOD");
        }
        Analytics.track(action, params);
    }


    /**
     * Builds a JSON object holding the three pay platform flags read from ConfigManager.
     */
    private String getPayPlatforms(){
        JSONObject json = null;
        try {
            json =new JSONObject();
            json.put("showQQPay", ConfigManager.getShowQQPay());
            json.put("showAlipay", ConfigManager.getShowAlipay());
            json.put("showWeChatPay",ConfigManager.getShowWeChatPay());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private String getConfig(){
        return ConfigManager.getPluginConfig();
    }
}
