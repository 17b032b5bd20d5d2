/*
 * Works out, once per process, which installed apps of five platforms (Facebook, Twitter,
 * Evernote, WeChat, Google services) depend on one another, and maps each platform package name to
 * the set of other platform packages it needs. The constructor runs resolveDependencies. That
 * method queries the package manager for each platform's packages, drops absent platforms, and
 * compares the packages found with the set saved under PLATFORM_PKS. If the set is unchanged and
 * every package has a cached set, those sets are loaded. Otherwise it tests which platforms'
 * markers appear in each other's packages, closes that relation transitively, fills
 * packageDependencies, and posts refreshTask to save the result.
 */
package com.ixtatec.assistant.sandbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ixtatec.assistant.ContextPackageManager;
import com.ixtatec.assistant.Logger;
import com.ixtatec.assistant.Logger2;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class AppDependenceManager {
    private static AppDependenceManager instance;
    private volatile boolean initialized = false;
    /**
     * Runs on the main looper through handler. It stores every entry of packageDependencies as a
     * string set keyed by package name, and these are the same keys the cached path reads back
     * later.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Persists the resolved dependencies of each platform package
            SharedPreferences.Editor editor = prefs.edit();
            for (int index = 0; index < packageDependencies.size(); index++) {
                editor.putStringSet(packageDependencies.keyAt(index), packageDependencies.valueAt(index));
            }
            editor.commit();
        }
    };

    /**
     * Static, so the found platform packages are shared by all callers. It is assigned here and
     * again in the static block.
     */
    private static Set<String> installedPlatformPackages = new HashSet();
    /**
     * Platforms in a fixed order. resolveDependencies removes absent platforms from this static
     * list, so later reads see only the platforms that are present.
     */
    private static List<PlatformDependence> platforms;
    private Handler handler;
    private ContextPackageManager packageLister;

    static {
        installedPlatformPackages = new HashSet();
        platforms = new ArrayList();
        platforms.add(new PlatformDependence.FacebookDependence());
        platforms.add(new PlatformDependence.TwitterDependence());
        platforms.add(new PlatformDependence.EvernoteDependence());
        platforms.add(new PlatformDependence.WeChatDependence());
        platforms.add(new PlatformDependence.GoogleServicesDependence());
    }


    /**
     * Maps a platform package name to the names of the other platform packages it needs. It is
     * filled either from prefs or by the full computation in resolveDependencies.
     */
    ArrayMap<String, HashSet<String>> packageDependencies = new ArrayMap();

    SharedPreferences prefs;

    public static synchronized AppDependenceManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppDependenceManager(context);
        }

        return instance;
    }

    private AppDependenceManager(Context context) {
        this.prefs = context.getSharedPreferences("dependence_app", 0);
        this.handler = new Handler(context.getMainLooper());
        this.packageLister = new ContextPackageManager(context);
        this.packageLister.getInstalledPackages(0);

        // A PackageManagerDied is only logged. initialized then stays false and
        // packageDependencies may be partly filled or empty.
        try {
            this.resolveDependencies();
        } catch (PackageManagerDied died) {
            Logger.onPackageManagerDied();
        }
    }


    /**
     * synchronized together with the initialized flag, so the work below completes at most once.
     */
    private synchronized void resolveDependencies() throws PackageManagerDied {
        if (!this.initialized) {
            List<PlatformDependence> removedPlatforms = new ArrayList<>();
            Set<String> foundPackages = new HashSet<>();

            for (PlatformDependence platform : platforms) {
                Set<String> missingPackages = new HashSet<>();
                for (String packageName : platform.packageNames) {
                    Object result = null;

                    try {
                        result = PlatformDependence.queryPackage(this.packageLister, packageName, platform.type);
                        foundPackages.add(packageName);
                    } catch (PackageManager.NameNotFoundException notFound) {
                        // A missing required package drops the whole platform
                        if (platform.acceptsPackage(packageName)) {
                            // For example, for Facebook a missing katana makes acceptsPackage
                            // true, so the whole platform is removed and its remaining packages
                            // are skipped. A missing orca returns false, so only that name is
                            // dropped at the step below. Google services always returns false, so
                            // it loses packages one at a time and is removed only when none are
                            // left.
                            removedPlatforms.add(platform);
                            break;
                        }

                        missingPackages.add(packageName);
                    } catch (RuntimeException failure) {
                        // On a runtime failure the package still counts as found and the parser
                        // fallback is tried. If the fallback also yields null, the whole
                        // resolution aborts with PackageManagerDied.
                        foundPackages.add(packageName);
                        result = PlatformDependence.queryPackageFallback(this.packageLister, packageName, platform.type);
                        if (result == null) {
                            throw new PackageManagerDied("packageManagerdie  type=" + platform.type + "  " + packageName, failure);
                        }
                    }

                    // The result is cached by query type so that the cross-platform checks below
                    // can reuse it instead of querying again.
                    if (result != null) {
                        SparseArray<Object> results = new SparseArray<>();
                        results.put(platform.type, result);
                        platform.resultsByPackage.put(packageName, results);
                    }
                }

                if (!removedPlatforms.contains(platform) && missingPackages.size() > 0) {
                    platform.packageNames.removeAll(missingPackages);
                    if (platform.packageNames.size() == 0) {
                        removedPlatforms.add(platform);
                    }
                }
            }

            platforms.removeAll(removedPlatforms);
            installedPlatformPackages.addAll(foundPackages);
            // PLATFORM_PKS holds names joined with a trailing ";", for example "a;b;". Empty
            // pieces from the split are skipped.
            Set<String> savedPackages = new HashSet<>();
            String saved = this.prefs.getString("PLATFORM_PKS", "");
            if (!TextUtils.isEmpty(saved)) {
                for (String packageName : saved.split(";")) {
                    if (!TextUtils.isEmpty(packageName)) {
                        savedPackages.add(packageName);
                    }
                }
            }

            // The installed platform packages changed since the last run
            boolean changed;
            // The set counts as changed when more packages are found than were saved, or when any
            // found package was not saved. For example, with {a,b,c} saved, finding {a,b} counts
            // as unchanged but finding {a,d} counts as changed. Fewer packages alone never counts
            // as a change.
            if (foundPackages.size() <= savedPackages.size()) {
                changed = false;
                for (String packageName : foundPackages) {
                    if (!savedPackages.contains(packageName)) {
                        changed = true;
                        break;
                    }
                }
            } else {
                changed = true;
            }

            if (!changed) {
                boolean allCached = true;
                // Every found package must have its own key in prefs. The first one that is
                // missing forces the full computation, and packageDependencies keeps whatever was
                // loaded until it is cleared below.
                for (String packageName : foundPackages) {
                    HashSet<String> dependencies = new HashSet<>();
                    if (!this.prefs.contains(packageName)) {
                        allCached = false;
                        break;
                    }

                    dependencies.addAll(this.prefs.getStringSet(packageName, new HashSet<String>()));
                    this.packageDependencies.put(packageName, dependencies);
                }

                if (allCached) {
                    // On the cached path the working sets are not needed, so they are nulled just
                    // as they are after a full computation.
                    for (PlatformDependence platform : platforms) {
                        platform.dependents = null;
                        platform.resultsByPackage = null;
                    }
                    this.initialized = true;
                    return;
                }
            }

            // Clearing removes every cached dependency set along with the old package list. The
            // new sets are written again only when refreshTask runs.
            this.prefs.edit().clear().commit();
            StringBuilder builder = new StringBuilder();
            for (String packageName : foundPackages) {
                builder.append(packageName).append(";");
            }

            this.packageDependencies.clear();
            this.prefs.edit().putString("PLATFORM_PKS", builder.toString()).commit();

            // For each ordered pair of different platforms, each package of the first platform is
            // tested with the second platform's query type, reusing a cached result where one
            // exists. The first package whose result the other platform matches adds that platform
            // to dependents. For example, an app whose ApplicationInfo carries the Google services
            // version meta-data makes its platform depend on Google services.
            for (PlatformDependence platform : platforms) {
                for (PlatformDependence other : platforms) {
                    if (platform == other) {
                        continue;
                    }

                    for (String packageName : platform.resultsByPackage.keySet()) {
                        SparseArray<Object> results = platform.resultsByPackage.get(packageName);
                        if (results != null) {
                            Object result;
                            if (results.indexOfKey(other.type) >= 0) {
                                result = results.get(other.type);
                            } else {
                                result = null;

                                try {
                                    result = PlatformDependence.queryPackage(this.packageLister, packageName, other.type);
                                } catch (PackageManager.NameNotFoundException notFound) {
                                } catch (RuntimeException failure) {
                                    result = PlatformDependence.queryPackageFallback(this.packageLister, packageName, other.type);
                                    if (result == null) {
                                        throw new PackageManagerDied("packageManagerdie  type=" + platform.type + "  " + packageName, failure);
                                    }
                                }

                                // A package that cannot be found stores null. No matches
                                // implementation accepts null, so the package counts as not
                                // depending on that platform.
                                results.put(other.type, result);
                            }

                            if (other.matches(result)) {
                                platform.dependents.add(other);
                                break;
                            }
                        }
                    }
                }
            }

            // Only platforms with direct dependents need expanding. collectTransitiveDependents
            // mutates platform.dependents in place.
            for (PlatformDependence platform : platforms) {
                if (platform.dependents.size() != 0) {
                    collectTransitiveDependents(platform, platform.dependents);
                }
            }

            for (PlatformDependence platform : platforms) {
                for (PlatformDependence dependent : platform.dependents) {
                    platform.transitivePackages.addAll(dependent.packageNames);
                }

                // A platform's own packages are never listed as its own dependencies.
                platform.transitivePackages.removeAll(platform.packageNames);
                platform.dependents = null;
                platform.resultsByPackage = null;

                // When a platform has several packages, each one needs its siblings plus the
                // transitive packages. For example, Facebook with katana and orca and no
                // dependents gives katana → {orca} and orca → {katana}. A platform with a single
                // package maps it to the transitivePackages set object itself, with no copy made.
                for (String packageName : platform.packageNames) {
                    if (platform.packageNames.size() > 1) {
                        HashSet<String> dependencies = new HashSet<>();
                        for (String otherName : platform.packageNames) {
                            if (!TextUtils.equals(packageName, otherName)) {
                                dependencies.add(otherName);
                            }
                        }

                        dependencies.addAll(platform.transitivePackages);
                        this.packageDependencies.put(packageName, dependencies);
                        continue;
                    }

                    this.packageDependencies.put(packageName, platform.transitivePackages);
                }
            }

            // The save is posted to the main thread, so prefs briefly lack the per-package sets
            // that were cleared above.
            this.handler.post(this.refreshTask);
            this.initialized = true;
        }

    }

    /**
     * Expands platform.dependents to its transitive closure one round at a time. Each round tests
     * the platforms not yet included (excluding the platform itself) against the platforms added
     * in the previous round, and adds any that one of those lists among its own dependents. For
     * example, with A→B and B→C, the first round adds C to A, and the second round finds nothing
     * new and returns. The loop ends because each round either adds candidates, which shrinks the
     * next candidate list, or returns.
     */
    private static void collectTransitiveDependents(PlatformDependence platform, Set<PlatformDependence> added) {

        while (true) {
            LinkedList<PlatformDependence> candidates = new LinkedList<>(platforms);
            candidates.removeAll(platform.dependents);
            candidates.remove(platform);
            HashSet<PlatformDependence> newlyAdded = new HashSet<>();

            for (PlatformDependence candidate : candidates) {
                for (PlatformDependence dependent : added) {
                    if (dependent.dependents.contains(candidate)) {
                        newlyAdded.add(candidate);
                        platform.dependents.add(candidate);
                        break;
                    }
                }
            }

            if (newlyAdded.size() <= 0) {
                return;
            }

            added = newlyAdded;
        }
    }
}
