/*
 * RecyclerView adapter that shows wall ads, each bound into a freshly built VNativeAdView added to
 * the row. Ads marked installed get new body text and view type 101, which picks a different CTA
 * style when their holder is created, and a row click that launches the installed app.
 * markInstalled expects positions in the same order as the list built from addAds calls.
 */
package com.evbenix.ads.internal.wall;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.evbenix.ads.formats.NativeAdItem;
import com.evbenix.ads.formats.VNativeAdView;
import com.evbenix.ads.internal.network.NativeImageVolley;

import java.util.ArrayList;
import java.util.List;

public final class WallAdapter extends RecyclerView.Adapter {

    Context context;
    private List<NativeAdItem> ads = new ArrayList<>();
    /**
     * Adapter positions marked installed; getItemViewType and onBindViewHolder both read it.
     */
    private List<Integer> installedPositions = new ArrayList<>();

    public WallAdapter(Context context) {
        this.context = context;
    }

    public static void clearImageCache() {
        NativeImageVolley.purgeBitmapLruCache();
    }

    /**
     * Positions outside the list, such as the -1 from an unknown package, are ignored.
     */
    public final void markInstalled(int installedPosition) {
        if (installedPosition < 0 || installedPosition >= ads.size()) {
            return;
        }

        try {
            NativeAdItem itemToInstall = ads.get(installedPosition);
            // The item is rebuilt with the installed body text instead of changing it in place,
            // then swapped into the same slot.
            itemToInstall = new NativeAdItem.Builder(itemToInstall).setBodyText(
                    context.getResources().getString(R.string.wall_ad_installed))
                    .build();
            ads.set(installedPosition, itemToInstall);
            installedPositions.add(installedPosition);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void addAds(List<NativeAdItem> adItems) {
        ads.addAll(adItems);
        notifyDataSetChanged();
    }

    /**
     * Clears the shared WallCache and destroys every ad before dropping them.
     */
    public final void clearAds() {
        WallCache.getInstance().clear();
        if (ads != null && ads.size() > 0) {
            for (final NativeAdItem ad : ads) {
                ad.destroy2();
            }
            ads.clear();
        }
        installedPositions.clear();
    }

    @Override
    public final int getItemViewType(int position) {
        // 101 marks an installed row and 100 any other; AdViewHolder picks its CTA colors from
        // this value.
        return installedPositions.contains(position) ? 101 : 100;
    }

    @Override
    public final int getItemCount() {
        return ads.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AdViewHolder h = (AdViewHolder) holder;
        ViewGroup viewGroup = (ViewGroup) h.itemView;
        if (viewGroup == null) {
            return;
        }

        // A new VNativeAdView is built on every bind and wired to the holder's views.
        VNativeAdView adView;
        adView = new VNativeAdView(context);
        // Resets the icon so a recycled row does not show the previous ad's image while the new
        // one loads.
        h.icon.setImageResource(R.drawable.default_ad_icon);
        adView.withContainerView(h.container);
        adView.withIconView(h.icon);
        adView.withTitleView(h.title);
        adView.withBodyView(h.body);
        adView.withCtaView(h.cta);
        adView.withRatingView(h.rating);

        final NativeAdItem adItem = ads.get(position);
        adView.setNativeAd(adItem);
        // Only installed rows get a click handler that opens the app; a missing launch intent or a
        // failed start is caught and ignored.
        if (installedPositions.contains(position)) {
            h.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent launch =
                                context.getPackageManager()
                                        .getLaunchIntentForPackage(adItem.getPackageName());
                        // NEW_TASK is needed because the context here need not be an Activity.
                        launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        context.startActivity(launch);
                    } catch (Exception e) {
                    }
                }
            });
        }
        // Removes the ad view left from an earlier bind; walking backwards keeps the indices not
        // yet checked valid after a removal.
        for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
            if (viewGroup.getChildAt(i) instanceof VNativeAdView) {
                viewGroup.removeViewAt(i);
            }
        }
        viewGroup.addView(adView);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params from the root of item_wall_ad are not
        // applied.
        View itemView = LayoutInflater.from(context.getApplicationContext()).inflate(
                R.layout.item_wall_ad, null, false);
        return new AdViewHolder(itemView, viewType);
    }

    public final class AdViewHolder extends RecyclerView.ViewHolder {

        FrameLayout container;
        ImageView icon;
        TextView title;
        TextView body;
        TextView cta;
        RatingBar rating;

        public AdViewHolder(View itemView, int viewType) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.ad_container);
            icon = (ImageView) itemView.findViewById(R.id.ad_icon);
            title = (TextView) itemView.findViewById(R.id.ad_title);
            body = (TextView) itemView.findViewById(R.id.ad_body);
            cta = (TextView) itemView.findViewById(R.id.ad_cta);
            rating = (RatingBar) itemView.findViewById(R.id.ad_rating);
            // Styling is fixed when the holder is created; the distinct view types keep recycled
            // holders from mixing the two styles.
            if (viewType == 100) {
                cta.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cta_background));
                cta.setTextColor(context.getResources().getColor(R.color.cta_text));
            } else {
                cta.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cta_background_installed));
                cta.setTextColor(context.getResources().getColor(R.color.cta_text_installed));
            }

        }
    }
}
