/*
 * Caches the views of one content row so binding does not search the hierarchy each time. Each row
 * carries two areas: a normal one with cover, play icon, title and browse text, and an ad one with
 * image, source icon, title, description and badge. ContentListAdapter shows one area and hides
 * the other, so both sets are looked up once here, when the holder is created.
 */
package com.ixtatec.assistant;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.toolbox.terra.R;

public final class ContentViewHolder extends RecyclerView.ViewHolder {
    public ImageView coverImage, playIcon;
    public TextView titleText, browseText;
    public RelativeLayout normalLayout;
    public RelativeLayout adLayout;
    public ImageView adImage, adSourceIcon;
    public TextView adTitleText, adDescText;
    public ImageView adBadge;

    public ContentViewHolder(View itemView){
        super(itemView);
        coverImage = (ImageView) itemView.findViewById(R.id.gq);
        playIcon = (ImageView) itemView.findViewById(R.id.h_);
        titleText = (TextView) itemView.findViewById(R.id.gr);
        browseText = (TextView) itemView.findViewById(R.id.gs);
        normalLayout = (RelativeLayout) itemView.findViewById(R.id.h8);
        adLayout = (RelativeLayout) itemView.findViewById(R.id.ha);
        adImage = (ImageView) itemView.findViewById(R.id.ga);
        adSourceIcon = (ImageView) itemView.findViewById(R.id.hc);
        adTitleText = (TextView) itemView.findViewById(R.id.gc);
        adDescText = (TextView) itemView.findViewById(R.id.ge);
        adBadge = (ImageView) itemView.findViewById(R.id.hd);
    }
}
