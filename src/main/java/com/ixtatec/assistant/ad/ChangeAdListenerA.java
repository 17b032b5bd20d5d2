package com.ixtatec.assistant.ad;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.ad.common.IAd;
import com.ixtatec.assistant.ad.event.AdEventReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Listener attached to the action button of a swapped-in ad. It shares the ad list, dialog and
 * views with the dialog that created it. The list is raw, so a non-IAd element throws
 * ClassCastException at the cast.
 */
final class ChangeAdListenerA implements IAd.AdInteractionListener {

  private AdDialogHelper helper;
  private Dialog dialog;
  private List ads;
  private ImageView adImage;
  private ImageView sourceLogo;
  private TextView actionText;
  private TextView titleText;
  private TextView descText;
  private ImageView iconImage;

  ChangeAdListenerA(AdDialogHelper helper, Dialog dialog, List ads, ImageView adImage, ImageView sourceLogo,
      TextView actionText, TextView titleText, TextView descText, ImageView iconImage) {
    this.helper = helper;
    this.dialog = dialog;
    this.ads = ads;
    this.adImage = adImage;
    this.sourceLogo = sourceLogo;
    this.actionText = actionText;
    this.titleText = titleText;
    this.descText = descText;
    this.iconImage = iconImage;
  }

  /**
   * A null ad reports nothing.
   */
  @Override public void onAdExposed(IAd ad) {
    if (ad != null) {
      int source = ad.getAdFromType().getFrom();
      String pid = ad.getPid();
      Map<String, String> attrs = new HashMap<>();
      attrs.put("adSource", String.valueOf(source));
      attrs.put("adPid", pid);
      attrs.put("adDetail", ad.getAdDetail());
      AdEventReporter.enqueueEvent("impression", ad.getAdPolicy().getPolicyId(), ad.getBid(), attrs);
    }
  }

  @Override public void onAdClicked(IAd ad) {
    if (ad != null) {
      int source = ad.getAdFromType().getFrom();
      String pid = ad.getPid();
      Map<String, String> attrs = new HashMap<>();
      attrs.put("adSource", String.valueOf(source));
      attrs.put("adPid", pid);
      attrs.put("adDetail", ad.getAdDetail());
      AdEventReporter.enqueueEvent("click", ad.getAdPolicy().getPolicyId(), ad.getBid(), attrs);
      // The click is reported for the ad that was clicked before anything changes. Without
      // change-on-click the dialog closes. Otherwise the next ad is removed from the shared list
      // at random.
      if (!ad.getAdPolicy().isChangeAdOnClick()) {
        dialog.dismiss();
      } else {
        // An empty list ends the chain and leaves the dialog open.
        if (ads == null || ads.size() <= 0) return;
        ad = (IAd) ads.remove(new Random().nextInt(ads.size()));
        int clickArea = ad.getAdPolicy().getClickArea();
        AppInviteContent.Builder.displayImage(adImage.getContext(), ad.getImageUrl(), adImage);
        AppInviteContent.Builder.displayImage(adImage.getContext(), ad.getIconUrl(), iconImage);
        AdManager.getInstance();
        sourceLogo.setImageResource(AdManager.getAdFromIcon(ad.getAdFromType()));
        if (!TextUtils.isEmpty(ad.getTitle())) {
          titleText.setText(ad.getTitle());
        }
        if (!TextUtils.isEmpty(ad.getDesc())) {
          descText.setText(ad.getDesc());
        }
        // Fresh listeners are attached on every swap. The image gets one only when the new ad's
        // own click area is 1.
        ad.onClick(actionText, "ToggleChangeAdDialog", "", new ChangeAdListenerA(helper, dialog, ads, adImage, sourceLogo, actionText, titleText, descText,
            iconImage));
        if (clickArea == 1) {
          ad.onClick(adImage, "ToggleChangeAdDialog", "",
              new ChangeAdListenerB(helper, dialog, ads, adImage, sourceLogo, actionText, titleText, descText, iconImage));
        }
      }
    }
  }
}
