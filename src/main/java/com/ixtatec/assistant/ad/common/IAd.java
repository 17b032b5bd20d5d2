/*
 * Common contract for a native ad from any source. Placement ids and the policy are set after
 * loading, display fields are read, and onClick binds a view so that exposure and clicks reach an
 * AdInteractionListener. It extends Serializable so that items can be stored or passed as whole
 * objects.
 */
package com.ixtatec.assistant.ad.common;

import android.view.View;

import com.ixtatec.assistant.ad.AdManager;
import com.ixtatec.assistant.ad.config.PolicyModel;

import java.io.Serializable;
import java.util.List;

public interface IAd extends Serializable {

  void setAdPolicy(PolicyModel entity);

  /**
   * The id setters return the ad itself so that calls can be chained.
   */
  IAd setPid(String pid);

  IAd setAid(String aid);

  void setPlaceId(String placeId);

  String getIconUrl();

  String getImageUrl();

  String getTitle();

  String getDesc();

  AdManager.AdFromType getAdFromType();

  AdManager.AdEventType getAdEventType();

  String getCallToAction();

  void onClick(final View v, final String bid, final String pid,
      final AdInteractionListener listener);

  void onClick(final View v, final List<View> clickableViews, final AdInteractionListener listener);

  String getPackageName();

  String getDownloadUrl();

  String getLinkUrl();

  String getBid();

  String getAid();

  String getPid();

  String getPlaceId();

  String getAdDetail();

  PolicyModel getAdPolicy();

  /**
   * Told once when an ad is bound to a view, and then on each click.
   */
  interface AdInteractionListener {
    void onAdExposed(IAd adEntity);

    void onAdClicked(IAd adEntity);
  }
}
