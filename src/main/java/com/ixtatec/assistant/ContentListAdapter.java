/*
 * Binds a content list for a RecyclerView in which each row is either a normal entry or an ad,
 * chosen per item by its isAD flag and ad entity. The hosting fragment pushes rows through
 * setItems, which copies them into the adapter's own list. It also hands over the pool of loaded
 * ads through setAdItems. Every row inflates the same layout holding both an ad area and a normal
 * area, and binding shows one and hides the other. Clicking a normal row opens an article screen
 * or a horizontal video screen depending on listType. Clicking an ad reports the click and may
 * swap in a random ad from the pool, notifying both this adapter and the wrapper set by
 * setWrapperAdapter.
 */
package com.ixtatec.assistant;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.ad.AdManager;
import com.ixtatec.assistant.ad.common.IAd;
import com.ixtatec.assistant.ad.event.AdEventReporter;
import com.ixtatec.assistant.terrariabox.community.activity.ArticleDetailActivity;
import com.ixtatec.assistant.terrariabox.community.response.ContentListCommonResponse;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.video.activity.HorizontalVideoActivity;
import com.ixtatec.assistant.video.bean.VideoDetail;
import com.ixtatec.assistant.widgets.refresh.WrapperAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ContentListAdapter extends RecyclerView.Adapter{
    Context context;
    /**
     * Compared against "article" and "video"; any other value leaves playIcon untouched, gives ads
     * an empty fromPage and sends clicks down the video branch.
     */
    String listType;
    /**
     * Optional; when set, ad replacement also notifies it, because the fragment attaches its
     * RecyclerView to the wrapper rather than to this adapter.
     */
    WrapperAdapter wrapperAdapter;

    /**
     * Pool used for replacing an ad on click; setAdItems stores the caller's list itself, so ads
     * the caller adds to it later are drawn from too.
     */
    List<IAd> adItems = new ArrayList<>();
    List<ContentListCommonResponse> items = new ArrayList<>();

    public ContentListAdapter(Context context, String listType){
        this.context = context;
        this.listType = listType;
    }

    public void setWrapperAdapter(WrapperAdapter wrapperAdapter){
        this.wrapperAdapter = wrapperAdapter;
    }

    public void setAdItems(List<IAd> adItems){
        this.adItems = adItems;
    }

    /**
     * Clears the adapter's list and copies the given rows into it, so the caller can keep changing
     * its own list without affecting what is shown until the next call; a null argument makes
     * addAll throw.
     */
    public void setItems(List<ContentListCommonResponse> items){
        if (this.items != null){
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount(){
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.ax, parent, false);
        ContentViewHolder holder = new ContentViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position){
        final ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
        final ContentListCommonResponse response = items.get(position);
        if (response != null){
            final IAd uifAdEntity = response.getAdEntity();
            // Both branches set the visibility of both areas because holders are recycled; a
            // holder last used for an ad must have its ad area hidden when it shows a normal row,
            // and the reverse.
            if (response.isAD && uifAdEntity != null) {
                contentViewHolder.adLayout.setVisibility(View.VISIBLE);
                contentViewHolder.normalLayout.setVisibility(View.GONE);
                AppInviteContent.Builder.loadImage(context, uifAdEntity.getImageUrl(), contentViewHolder.adImage);
                AdManager.getInstance();
                contentViewHolder.adSourceIcon.setImageResource(AdManager.getAdSourceIcon(uifAdEntity.getAdFromType()));
                contentViewHolder.adTitleText.setText(uifAdEntity.getTitle());
                contentViewHolder.adDescText.setText(uifAdEntity.getDesc());
                // The ad's policy decides whether the label badge shows; setting it in both cases
                // clears the state left by a previous ad in this holder.
                if (uifAdEntity.getAdPolicy().isShowAdLabel()) {
                    contentViewHolder.adBadge.setVisibility(View.VISIBLE);
                } else {
                    contentViewHolder.adBadge.setVisibility(View.GONE);
                }
                // fromPage names the list screen and is handed to the ad's onClick together with
                // the ad area as the clickable view.
                String fromPage = "";
                if (listType.equals("article")){
                    fromPage = "MoreArticleActivity";
                } else if (listType.equals("video")){
                    fromPage = "MoreVideoActivity";
                }
                // onAdExposed does nothing here; impressions are queued by the fragment at the
                // moment it inserts the ad row.
                uifAdEntity.onClick(contentViewHolder.adLayout, fromPage, "", new IAd.AdInteractionListener() {
                    @Override
                    public void onAdExposed(IAd model) {

                    }

                    @Override
                    public void onAdClicked(IAd model) {
                        Map<String, String> props = new HashMap<>();
                        props.put("adPid", model.getPid());
                        props.put("adSource", String.valueOf(model.getAdFromType().getFrom()));
                        props.put("adDetail", model.getAdDetail());
                        // Reports the click with the pid, source and detail of the ad passed to
                        // the callback, under that ad's place id and bid.
                        AdEventReporter.enqueueEvent("click", model.getAdPolicy().getAdPlaceId(), model.getBid(), props);
                        boolean replaceable = uifAdEntity.getAdPolicy().isReplaceOnClick();
                        if (replaceable) {
                            // Picks a uniform random index in [0, size): with four pooled ads and
                            // Math.random() returning 0.6, index is (int) 2.4 = 2. With an empty
                            // pool the index is 0, and the bounds check then skips replacement.
                            double max = adItems.size();
                            double min = 0;
                            int index = (int) (min + (Math.random() * (max - min)));
                            if (index < adItems.size()) {
                                IAd ad = adItems.get(index);
                                // Replaces the entity on the row at the position captured when
                                // this row was bound, then notifies this adapter and the wrapper
                                // so the new ad is rebound.
                                items.get(position).setAdEntity(ad);
                                notifyItemChanged(position);
                                if (wrapperAdapter != null) {
                                    wrapperAdapter.notifyItemChanged(position);
                                }
                            }
                        }
                    }
                });
            } else {
                contentViewHolder.adLayout.setVisibility(View.GONE);
                contentViewHolder.normalLayout.setVisibility(View.VISIBLE);
                AppInviteContent.Builder.loadImage(context, response.image, contentViewHolder.coverImage);
                // The play icon marks video rows and is hidden for articles, again because holders
                // are reused across rows.
                if (listType.equals("article")){
                    contentViewHolder.playIcon.setVisibility(View.GONE);
                } else if (listType.equals("video")){
                    contentViewHolder.playIcon.setVisibility(View.VISIBLE);
                }
                contentViewHolder.titleText.setText(response.subject);
                // The browse line concatenates a resource string, the browse count, a space and
                // two further resource strings.
                contentViewHolder.browseText.setText(context.getString(R.string.bw) + response.browse_count + " " + context.getString(R.string.f2) + context.getString(R.string.dy));

                contentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Article rows open ArticleDetailActivity with the row's match_id; every
                        // other listType takes the video path.
                        if (listType.equals("article")){
                            ArticleDetailActivity.start(context, response.match_id, response.subject, "MoreArticleActivity", "" + response.match_id);
                        } else {
                            Analytics.recordEvent("click_jump_HorizontalVideoActivity", 0, "MoreVideoActivity", "" + response.match_id);
                            // Builds the nested JSON given to VideoDetail: data.page.action holds
                            // the URL under htmlSuper with the other keys empty, and the URL is
                            // also set as videoPluginUrl at page level and at top level, next to
                            // fromPage and topicId.
                            JSONObject videoEntity = new JSONObject();
                            JSONObject actionJSON = new JSONObject();
                            JSONObject pageJSON = new JSONObject();
                            JSONObject dataJSON = new JSONObject();
                            try {
                                actionJSON.put("htmlStandard", "" );
                                actionJSON.put("defSuper", "");
                                actionJSON.put("defStandard", "");
                                actionJSON.put("htmlUrl", "");
                                actionJSON.put("htmlSuper", response.video_url);
                                pageJSON.put("action", actionJSON);
                                pageJSON.put("videoPluginUrl", response.video_url);
                                dataJSON.put("page", pageJSON);
                                videoEntity.put("data", dataJSON);
                                videoEntity.put("fromPage", "MoreVideoActivity");
                                videoEntity.put("topicId", String.valueOf(response.match_id));
                                videoEntity.put("videoPluginUrl", response.video_url);
                            } catch (Exception e){
                                e.printStackTrace();
                            }

                            VideoDetail videoDetail = new VideoDetail(videoEntity);
                            Intent videoIntent = new Intent();
                            videoIntent.setComponent(new ComponentName(context, HorizontalVideoActivity.class.getName()));
                            // The video screen receives the serialized VideoDetail JSON, video
                            // type 1 and start position 0.
                            videoIntent.putExtra("videoEntity", videoDetail.getJson().toString());
                            videoIntent.putExtra("video_type", 1);
                            videoIntent.putExtra("video_current_postion", 0);
                            try {
                                // If video_url was null, put stored no mapping under
                                // videoPluginUrl, so getString throws and the video_url extra is
                                // left out.
                                String url = videoEntity.getString("videoPluginUrl");
                                if (url == null) {
                                    url = "";
                                }
                                videoIntent.putExtra("video_url", url);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // NEW_TASK lets the start succeed even when context is not an
                            // Activity.
                            videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(videoIntent);
                        }
                    }
                });
            }
        }
    }
}
