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
 * Listener attached to the ad image of a swapped-in ad. It is registered only when that ad's click
 * area is 1. It behaves the same as the button listener and shares the same list, dialog and
 * views.
 */
final class ChangeAdListenerB implements IAd.AdInteractionListener {

  private AdDialogHelper helper;
  private Dialog dialog;
  private List ads;
  private ImageView adImage;
  private ImageView sourceLogo;
  private TextView actionText;
  private TextView titleText;
  private TextView descText;
  private ImageView iconImage;

  ChangeAdListenerB(AdDialogHelper helper, Dialog dialog, List ads, ImageView adImage, ImageView sourceLogo,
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
      // Reports first, then either closes the dialog or swaps in another ad removed at random from
      // the shared list.
      if (!ad.getAdPolicy().isChangeAdOnClick()) {
        dialog.dismiss();
      } else {
        // With no ads left, the click is only reported and the dialog stays open.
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
        ad.onClick(actionText, "ToggleChangeAdDialog", "", new ChangeAdListenerA(helper, dialog, ads, adImage, sourceLogo, actionText, titleText, descText,
            iconImage));
        // The new ad's click area decides whether the image stays clickable after this swap.
        if (clickArea == 1) {
          ad.onClick(adImage, "ToggleChangeAdDialog", "",
              new ChangeAdListenerB(helper, dialog, ads, adImage, sourceLogo, actionText, titleText, descText, iconImage));
        }
      }
    }
  }

}
