/*
 * Holds one posted notification with its sender package, uid and tag, and orders notifications
 * newest first by Notification.when. The constructor wraps the given Context in SandboxContext, so
 * getPackageManager on the stored context returns a PackageHelper built from the base context and
 * the notification id. The key joins id, package, uid and tag with "|" separators. No setters are
 * declared, so every field keeps the value it got at construction.
 */
package com.melvabex.sandbox.s.statusbar;

import android.app.Notification;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import com.ixtatec.assistant.PackageHelper;
import com.melvabex.sandbox.s.service.SandboxNotificationRecord;

/**
 * A class to represent an active notification.
 */
public class AltStatusBarNotification implements Comparable<AltStatusBarNotification> {
    private int notificationId;
    private String packageName;
    private int uid;
    private String tag;
    private Notification notification;
    private Context context;
    private String key;
    private SandboxNotificationRecord sandboxService;

    public AltStatusBarNotification(SandboxNotificationRecord sandboxService, Context context,
            int id, String pkg, int uid, String tag, Notification notification) throws PackageManager.NameNotFoundException {
        this.sandboxService = sandboxService;
        this.notificationId = id;
        this.packageName = pkg;
        this.uid = uid;
        this.tag = tag;
        this.notification = notification;

        this.context = new SandboxContext(context, id);
        // String.format prints a null tag as "null", so id 7, package "a.b", uid 10010 and no tag
        // give "7|a.b|10010|null".
        this.key = String.format("%d|%s|%d|%s", id, this.packageName, this.uid, tag);
    }

    /**
     * Returns the uid passed to the constructor unchanged; no mapping from uid to user id happens
     * here.
     */
    public int getUserId() {
        return uid;
    }

    public int compareWhen(AltStatusBarNotification otherNotification) {
        final long thisTime = this.getNotification().when;
        final long otherTime = otherNotification.getNotification().when;
        // Reversed order: this.when = 200 and other.when = 100 give -1, so the later notification
        // sorts first. Comparing longs with < and == keeps the result in -1..1 with no
        // subtraction.
        return otherTime < thisTime ? -1 : otherTime == thisTime ? 0 : 1;
    }

    public String getPkgName() {
        return packageName;
    }

    public int getNotificationId() {
        return notificationId;
    }

    @Override
    public int compareTo(AltStatusBarNotification o) {
        // Natural order is by posting time only, so two notifications with equal when compare as 0
        // even when their keys differ.
        return compareWhen(o);
    }

    public String getTag() {
        return tag;
    }

    public Notification getNotification() {
        return notification;
    }

    public String getKey() {
        return key;
    }


    /**
     * Forwards every call to the wrapped context except getPackageManager, which returns the
     * PackageHelper created once in the constructor.
     */
    public final static class SandboxContext extends ContextWrapper {
        private PackageHelper packageManager;

        public SandboxContext(Context paramContext, int id) {
            super(paramContext);
            packageManager = new PackageHelper(paramContext, id);
        }


        @Override
        public final PackageManager getPackageManager() {
            return packageManager;
        }
    }
}
