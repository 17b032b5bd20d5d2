/*
 * Singleton that fetches wall ads from NativeAdLoader, turns each into a NativeAdItem and hands
 * them to one WallAdListener. Package names seen so far are kept in a list that drops duplicates
 * and caps the total at 100, and their order gives the positions that onPackageInstalled reports.
 * load must be called before any callback can arrive, and reset detaches the listener and clears
 * the seen list.
 */
package com.evbenix.ads.internal.wall;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.ixtatec.assistant.R;
import com.evbenix.ads.formats.AdType;
import com.evbenix.ads.formats.NativeAdItem;
import com.evbenix.ads.internal.utils.AppUtils;
import com.evbenix.ads.xxoo.AdLoadCallback;
import com.evbenix.ads.xxoo.NativeAdLoader;

import java.util.ArrayList;
import java.util.List;

public final class WallAdLoader implements AdLoadCallback<NativeAdLoader> {

    /**
     * Created lazily; the context from the first call is kept and contexts passed later are
     * ignored.
     */
    private static WallAdLoader instance;

    private WallAdListener callback;
    private Context context;
    private NativeAdLoader loader;
    /**
     * Package names in delivery order, so an index here matches the position of that ad in the
     * list handed out.
     */
    private List<String> seenPackages = new ArrayList<>();

    private WallAdLoader(Context context) {
        this.context = context;
    }

    /**
     * Body text always comes from the wall_ad_body resource, not from the loaded ad.
     */
    private NativeAdItem toNativeAd(NativeAdLoader virgoNativeAd) {
        NativeAdItem.Builder adBuilder = new NativeAdItem.Builder()
                .setSource(7)
                .setNativeObject(virgoNativeAd)
                .setTitle(virgoNativeAd.getTitle())
                .setAdType(AdType.AppInstall)
                .setCtaText(virgoNativeAd.getCtaText())
                .setBodyText(context.getResources().getString(R.string.wall_ad_body))
                .setStarRating(virgoNativeAd.getStarRating())
                .setPackageName(virgoNativeAd.getPackageName())
                .setSubtitle(virgoNativeAd.getSubtitle());

        // A URL that fails to parse is caught, so that image stays unset but the ad is still
        // built.
        try {
            adBuilder.setIconUri(Uri.parse(virgoNativeAd.getIconUrl()));
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

        try {
            adBuilder.setImageUri(Uri.parse(virgoNativeAd.getImageUrl()));
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

        NativeAdItem adItem = adBuilder.build();
        return adItem;
    }

    public static WallAdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new WallAdLoader(context);
        }
        return instance;
    }

    /**
     * The cap is checked after each add, so with 99 seen, one new package brings the count to 100
     * and stops the loop; a duplicate adds nothing.
     */
    private List<NativeAdItem> convert(List<NativeAdLoader> virgoNativeAds) {
        List<NativeAdItem> mAds = new ArrayList<>();
        for (NativeAdLoader adItem : virgoNativeAds) {
            // Avoid duplicate ads.
            if (!seenPackages.contains(adItem.getPackageName())) {
                seenPackages.add(adItem.getPackageName());
                mAds.add(toNativeAd(adItem));
            }

            // At most 100 ads are kept.
            if (seenPackages.size() >= 100) {
                break;
            }
        }
        return mAds;
    }

    private void notifyFailed() {
        if (callback != null) {
            callback.onAdsFailed();
        }
    }

    public final void reset() {
        callback = null;

        // Detaches this loader so a response still in flight no longer reaches it.
        if (loader != null) {
            loader.setAdListener(null);
        }

        if (seenPackages != null) {
            seenPackages.clear();
        }
    }

    public final void load(WallAdListener callback) {
        // The callback is stored first so that the early failures below still reach it.
        this.callback = callback;

        if (!AppUtils.isNetworkAvailable(context)) {
            notifyFailed();
            return;
        }

        // No more ads are loaded once 100 have been shown; report a failure instead.
        if (seenPackages.size() >= 100) {
            new StringBuilder("virgo wall can't show more ads. ").append(seenPackages.size());
            notifyFailed();
            return;
        }

        loader = new NativeAdLoader(context);
        loader.setAdListener(this);
        // Each request asks for 20 ads.
        loader.loadAds(20);
    }

    @Override
    public final void onError(String error) {
        notifyFailed();
    }

    @Override
    public final void onResponse(List<NativeAdLoader> virgoNativeAds) {
        new StringBuilder("Virgo wall ad loaded . size : ").append(virgoNativeAds.size());
        List<NativeAdItem> mAds = convert(virgoNativeAds);
        if (callback != null) {
            callback.onAdsLoaded(mAds);
        }
    }

    /**
     * Reports -1 for an unknown package, which markInstalled ignores.
     */
    public final void onPackageInstalled(String pkg) {
        if (callback != null) {
            int position = seenPackages != null ? seenPackages.indexOf(pkg) : -1;
            callback.onAppInstalled(position);
        }
    }

    public interface WallAdListener {

        void onAdsLoaded(List<NativeAdItem> ads);

        void onAppInstalled(int position);

        void onAdsFailed();
    }
}
