// Stand-in for the sandbox engine's host interface: what the engine asks of (and reports to) the
// app that hosts it. Only the methods the box's Application implements. The engine's device-id
// query is getHostDeviceId() here, because Context.getDeviceId() (int) exists since API 34.
package com.melvabex.sandbox.s.service;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;

import com.ixtatec.assistant.ConfigPreferences;

import java.util.Map;

public interface SandboxHost {

    int getAppIcon(String packageName);

    PendingIntent wrapPendingIntent(int userId, String packageName, int requestCode, String tag, PendingIntent pendingIntent);

    void onGameLaunched(int indicator, int userId, String processName, String romData);

    void onActivityStart(int userId, ComponentName component, Intent intent);

    void reportUserData(int type, Map data);

    void reportActivityResume(ComponentName component);

    void reportActivityPause(ComponentName component);

    void reportGameError(String packageName, boolean plugin);

    boolean acceptPackage(int userId, String packageName, String processName);

    void reportPackageStart(String packageName);

    void reportPackageStop(String packageName);

    String getHostDeviceId();

    void reportGameExit(ComponentName component);

    int getLauncherIcon();

    void reportProcessStart(String processName);

    void reportProcessExit(String processName);

    ConfigPreferences.ConfigListener getConfigListener();

    void reportAppExit(String packageName);

    String getGameName();

    String getGameTag();

    boolean isDebugMode();

    boolean isLogEnabled();

    int getNotificationIcon();

    int getSmallIcon();

    String getNameSuffix();
}
