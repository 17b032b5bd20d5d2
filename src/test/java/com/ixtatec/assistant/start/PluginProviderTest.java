package com.ixtatec.assistant.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.googlepay.GooglePlayActivity;
import com.ixtatec.assistant.googlepay.IabHelper;
import com.ixtatec.assistant.sdk.MainTabActivity;
import com.ixtatec.assistant.sdk.sandprovider.PluginActivity;
import com.ixtatec.assistant.utilities.AppSettings;

import java.util.HashMap;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the in-game plugin asks the box through PluginProvider.call. */
@RunWith(BoxTestRunner.class)
public class PluginProviderTest {
    private static final Uri PROVIDER = Uri.parse("content://com.ixtatec.assistant.toolbox.terra.plugin.PluginProvider");

    private static Bundle call(String action, Bundle extras) {
        Bundle answer = RuntimeEnvironment.getApplication().getContentResolver().call(PROVIDER, action, null, extras);
        return new Bundle(answer);
    }

    private static Bundle request(String path, String params) {
        Bundle extras = new Bundle();
        extras.putString("REQUEST_URL", path);
        extras.putString("REQUEST_PARAMS", params);
        return call("ACTION_NET_WORKREQUEST", extras);
    }

    @Test
    public void pluginRequestsReachTheServerThroughTheApp() throws Exception {
        Bundle signIn = request("/box/account/login", "{\"accountInfo\":{\"account\":\"player@example.com\"}}");
        assertEquals(0, signIn.getInt("RESULT_CODE"));
        JSONObject answer = new JSONObject(signIn.getString("REQUEST_RESULT"));
        assertEquals(0, answer.getInt("rc"));
        assertEquals("player", answer.getJSONObject("data").getJSONObject("userInfo").getString("accountName"));

        // The server's refusal reaches the plugin as the server sent it.
        Bundle refused = request("/box/account/login", "{}");
        assertEquals(10002, new JSONObject(refused.getString("REQUEST_RESULT")).getInt("rc"));
    }

    @Test
    public void pluginGetsTheStoredConfigGoodsPayPlatformsAndRewards() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Signing in loads the goods the purchase dialog offers.
        StartTabDriver.signIn(main, "player@example.com");
        Idle.until(() -> AppSettings.getConfig() != null && AppSettings.getDialogResponse() != null);

        Bundle config = call("ACTION_CONFIG", null);
        assertEquals(0, config.getInt("RESULT_CODE"));
        assertEquals("Tips", new JSONObject(config.getString("REQUEST_RESULT"))
                .getJSONObject("data").getJSONObject("tips").getJSONObject("option_info").getString("title"));

        JSONObject goods = new JSONObject(call("ACTION_GET_CONFIG_MESSAGE", null).getString("CONFIG_MESSAGE"));
        assertTrue(goods.getJSONArray("freeAdGoods").length() > 0);

        Bundle platforms = call("ACTION_PAY_PLATFORM", null);
        assertEquals(0, platforms.getInt("RESULT_CODE"));
        JSONObject pay = new JSONObject(platforms.getString("REQUEST_RESULT"));
        assertFalse(pay.getBoolean("showQQPay"));
        assertFalse(pay.getBoolean("showAlipay"));
        assertFalse(pay.getBoolean("showWeChatPay"));

        // No reward task has been completed.
        Bundle rewards = call("ACTION_REWARD_METHOD", null);
        assertEquals(0, rewards.getInt("RESULT_CODE"));
        assertEquals(0, rewards.getInt("cutCoolDownTime"));
        assertEquals(0, rewards.getInt("addTryPlayTime"));
    }

    @Test
    public void eventsNeedAnActionAndUnknownActionsFail() {
        Bundle event = new Bundle();
        event.putString("EVENT_ACTION", "plugin_menu_open");
        event.putSerializable("EVENT_HASHMAP_PARAMS", new HashMap<String, String>());
        Bundle tracked = call("ACTION_TO_TRACKEREVENT", event);
        assertEquals(0, tracked.getInt("RESULT_CODE"));
        assertNull(tracked.getString("ERROR_MSG_KEY"));

        event.putString("EVENT_ACTION", "");
        Bundle empty = call("ACTION_TO_TRACKEREVENT", event);
        assertEquals("action is Empty", empty.getString("ERROR_MSG_KEY"));
        assertEquals(-1, empty.getInt("RESULT_CODE"));

        assertEquals(-1, call("ACTION_UNKNOWN", null).getInt("RESULT_CODE"));
    }

    @After
    public void nothingPaid() {
        IabHelper.resetForTest();
    }

    /** ACTION_PAY waits for the Google Play pay: -1 while unpaid, 0 once paid; then the game is started again. */
    @Test
    public void aPluginPayAnswersWithItsOutcomeAndStartsTheGameAgain() throws Exception {
        StartTabDriver.installGame();
        StartTabDriver.signIn(Robolectric.buildActivity(MainTabActivity.class).setup().get(), "player@example.com");
        assertEquals(-1, payFromThePlugin());
        IabHelper.setPaidForTest("box_all_mods");
        assertEquals(0, payFromThePlugin());
    }

    /** The plugin's call runs on its own thread, as from the game's process; the pay screens run here. */
    private static int payFromThePlugin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("PACKAGE_NAME", StartTabDriver.GAME);
        extras.putString("ACTIVITY_NAME", StartTabDriver.GAME + ".Main");
        extras.putString("PAY_PLAT_FORM", "gp");
        extras.putString("PAY_PARAMS", "{\"type\":\"0\"}");
        extras.putString("GOOD_ID_PARAM", "box_all_mods");
        FutureTask<Bundle> pay = new FutureTask<>(() -> call("ACTION_PAY", extras));
        new Thread(pay).start();
        Idle.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        PluginActivity plugin = Robolectric.buildActivity(PluginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals("box_all_mods", play.getStringExtra("id"));
        Robolectric.buildActivity(GooglePlayActivity.class, play).setup();
        Idle.until(pay::isDone);
        assertTrue(plugin.isFinishing());
        assertEquals(new ComponentName(StartTabDriver.GAME, StartTabDriver.GAME + ".Main"),
                shadowOf(app).getNextStartedActivity().getComponent());
        return pay.get().getInt("RESULT_CODE");
    }
}
