/*
 * Describes each tracked platform: its package names, the package-manager query it needs, and a
 * matches test that says whether a query result from any package shows that platform's marker.
 * Type 1 asks for PackageInfo with activities. Type 2 asks for ApplicationInfo with meta-data. The
 * public mutable sets are working state that AppDependenceManager fills and later nulls.
 */
package com.ixtatec.assistant.sandbox;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ixtatec.assistant.KnownPackages;
import com.melvabex.sandbox.s.parser.PackageInfoParser;

import java.util.HashMap;
import java.util.HashSet;

public abstract class PlatformDependence {
    /**
     * Query kind used by queryPackage. Every platform except GoogleServicesDependence keeps type
     * 1.
     */
    public int type = 1;
    public HashSet<String> packageNames = new HashSet();
    public HashSet<String> transitivePackages = new HashSet();
    public HashSet<PlatformDependence> dependents = new HashSet();
    /**
     * Keyed by package name. The inner array holds one query result per query type, so a package
     * is queried at most once per type.
     */
    public HashMap<String, SparseArray<Object>> resultsByPackage = new HashMap();

    // Whether a missing package removes the whole platform
    public boolean acceptsPackage(String packageName) {
        // By default any missing package drops the whole platform.
        return true;
    }

    public abstract boolean matches(Object result);

    /**
     * Type 1 calls getPackageInfo with GET_ACTIVITIES (1), type 2 calls getApplicationInfo with
     * GET_META_DATA (128), and any other type returns null. NameNotFoundException is passed on so
     * the caller can treat the package as missing.
     */
    public static Object queryPackage(PackageManager manager, String packageName, int type) throws PackageManager.NameNotFoundException {
        return 1 == type ? manager.getPackageInfo(packageName, 1) : (2 == type ? manager.getApplicationInfo(packageName, 128) : null);
    }

    /**
     * Uses the parser with the same flags as queryPackage. A runtime failure or an unknown type
     * gives null, which the caller treats as a dead package manager.
     */
    public static Object queryPackageFallback(PackageManager manager, String packageName, int type) {
        try {
            if (1 == type) {
                return PackageInfoParser.parse(manager, packageName, 1, 1);
            }

            if (2 == type) {
                return PackageInfoParser.parse(manager, packageName, 128, 2);
            }
        } catch (RuntimeException ignored) {
        }

        return null;
    }

    public PlatformDependence(String packageName) {
        this.packageNames.add(packageName);
    }

    /**
     * Leaves packageNames empty for subclasses that add several names themselves.
     */
    public PlatformDependence() {
    }

    /**
     * Uses query type 2 and takes its package names from KnownPackages. Any package whose manifest
     * meta-data holds the Play services version key counts as a match.
     */
    public static final class GoogleServicesDependence extends PlatformDependence {
        public GoogleServicesDependence() {
            this.type = 2;
            this.packageNames.addAll(KnownPackages.googleServicesPackages);
        }

        @Override
        public final boolean matches(Object result) {
            if (result instanceof ApplicationInfo) {
                ApplicationInfo info = (ApplicationInfo) result;
                if (info.metaData != null && info.metaData.containsKey("com.google.android.gms.version")) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public final boolean acceptsPackage(String packageName) {
            // Always false, so a missing Google services package is only dropped from the list and
            // never removes the platform at once.
            return false;
        }
    }

    public static final class WeChatDependence extends PlatformDependence {
        public WeChatDependence() {
            super("com.tencent.mm");
        }

        @Override
        public final boolean matches(Object result) {
            if (result instanceof PackageInfo) {
                PackageInfo info = (PackageInfo) result;
                if (info.activities != null) {
                    ActivityInfo[] activities = info.activities;
                    int count = activities.length;

                    for (int index = 0; index < count; ++index) {
                        ActivityInfo activity = activities[index];
                        // Matched by suffix, so an entry activity of this name in any package
                        // counts.
                        if (activity.name.endsWith("WXEntryActivity")) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }

    public static final class EvernoteDependence extends PlatformDependence {
        public EvernoteDependence() {
            super("com.evernote");
        }

        @Override
        public final boolean matches(Object result) {
            if (result instanceof PackageInfo) {
                PackageInfo info = (PackageInfo) result;
                if (info.activities != null) {
                    ActivityInfo[] activities = info.activities;
                    int count = activities.length;

                    for (int index = 0; index < count; ++index) {
                        ActivityInfo activity = activities[index];
                        // Only this exact activity class name counts as a match.
                        if (TextUtils.equals(activity.name, "com.evernote.client.android.login.EvernoteLoginActivity")) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }

    public static final class TwitterDependence extends PlatformDependence {
        public TwitterDependence() {
            super("com.twitter.android");
        }

        @Override
        public final boolean matches(Object result) {
            if (result instanceof PackageInfo) {
                PackageInfo info = (PackageInfo) result;
                if (info.activities != null) {
                    ActivityInfo[] activities = info.activities;
                    int count = activities.length;

                    for (int index = 0; index < count; ++index) {
                        ActivityInfo activity = activities[index];
                        // Only this exact activity class name counts as a match.
                        if (TextUtils.equals(activity.name, "com.twitter.sdk.android.core.identity.OAuthActivity")) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }

    public static final class FacebookDependence extends PlatformDependence {
        public FacebookDependence() {
            // Uses the no-argument constructor because the platform has two packages.
            this.packageNames.add("com.facebook.katana");
            this.packageNames.add("com.facebook.orca");
        }

        @Override
        public final boolean matches(Object result) {
            if (result instanceof PackageInfo) {
                PackageInfo info = (PackageInfo) result;
                if (info.activities != null) {
                    ActivityInfo[] activities = info.activities;
                    int count = activities.length;

                    for (int index = 0; index < count; ++index) {
                        ActivityInfo activity = activities[index];
                        if (TextUtils.equals(activity.name, "com.facebook.FacebookActivity")) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }

        @Override
        public final boolean acceptsPackage(String packageName) {
            // Only a missing katana removes the platform. A missing orca is just dropped from
            // packageNames.
            return !TextUtils.equals(packageName, "com.facebook.orca");
        }
    }
}
