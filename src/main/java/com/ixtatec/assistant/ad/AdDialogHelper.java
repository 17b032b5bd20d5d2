package com.ixtatec.assistant.ad;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.ConfirmDialog;
import com.ixtatec.assistant.ad.common.IAd;
import com.ixtatec.assistant.ad.event.AdEventReporter;
import com.ixtatec.assistant.sdk.account.activity.SuggestActivity;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.AppSettings;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Shows the rating prompt and the in-app ad dialog. There is one instance per process, and it
 * holds the Context from the first getInstance call.
 */
public class AdDialogHelper {

  Context context;
  private static AdDialogHelper instance = null;

  private AdDialogHelper(Context context) {
    this.context = context;
  }

  /**
   * Only the first call's Context is kept. Later arguments are ignored, so the first caller
   * decides which Context every dialog uses.
   */
  public static AdDialogHelper getInstance(Context context) {
    if (instance == null) {
      synchronized (AdDialogHelper.class) {
        if (instance == null) {
          instance = new AdDialogHelper(context);
        }
      }
    }
    return instance;
  }

  /**
   * 显示插屏广告
   */
  public static void showInsertAd(Context context, List<IAd> ads) {
    // Picks one ad at random without removing it from the list. A null or empty list shows
    // nothing. This static method uses its context parameter, not the instance field.
    if (ads == null || ads.size() <= 0) return;
    IAd ad_to_show = null;
    ad_to_show = ads.get(new Random().nextInt(ads.size()));
    // Stored before the activity starts, and stored even when the picked element is null.
    AdInsertScreenActivity.insertAd = ad_to_show;
    if (ad_to_show == null || context == null) return;
    Intent intent = new Intent(context, AdInsertScreenActivity.class);
    // Needed when starting an activity from a context that is not an Activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * 显示好评对话框
   */
  public final void showRatingDialog() {
    // The show time is recorded as soon as the dialog appears, whether a button is pressed or not.
    final ConfirmDialog ratingDialog = new ConfirmDialog(this.context, R.drawable.hi, this.context.getString(R.string.ff),
        this.context.getString(R.string.gg));
    ratingDialog.setButtonText(this.context.getString(R.string.g3));
    ratingDialog.show();
    AppSettings.recordGoodDialogTime();
    // Both buttons mark the prompt as answered, then each opens a different follow-up dialog.
    ratingDialog.setListener(new ConfirmDialog.DialogActionListener() {
      @Override public final void onNegativeClick() {
        AppSettings.markDoGoodReputation();
        ratingDialog.dismiss();
        final ConfirmDialog followUpDialog = new ConfirmDialog(context, R.drawable.hk, context.getString(R.string.gw),
            context.getString(R.string.hv));
        followUpDialog.setButtonText(context.getString(R.string.g5));
        followUpDialog.show();
        followUpDialog.setListener(new ConfirmDialog.DialogActionListener() {
          @Override public final void onNegativeClick() {
            followUpDialog.dismiss();
          }

          @Override public final void onPositiveClick() {
            // The negative path ends in the feedback screen, tagged with the source
            // "GoodReputationDialog".
            SuggestActivity.start(context, "GoodReputationDialog", "");
            followUpDialog.dismiss();
          }
        });
      }

      @Override public final void onPositiveClick() {
        AppSettings.markDoGoodReputation();
        ratingDialog.dismiss();
        final ConfirmDialog followUpDialog = new ConfirmDialog(context, R.drawable.hj, context.getString(R.string.gw),
            context.getString(R.string.hw));
        followUpDialog.setButtonText(context.getString(R.string.g4));
        followUpDialog.show();
        followUpDialog.setListener(new ConfirmDialog.DialogActionListener() {
          @Override public final void onNegativeClick() {
            followUpDialog.dismiss();
          }

          @Override public final void onPositiveClick() {
            try {
              // Opens this app's own store page through a chooser.
              Intent intent = new Intent("android.intent.action.VIEW",
                  Uri.parse("market://details?id=" + context.getPackageName()));
              context.startActivity(Intent.createChooser(intent, context.getString(R.string.ea)));
            } catch (ActivityNotFoundException e) {
              Toast.makeText(context, context.getString(R.string.e_), Toast.LENGTH_LONG).show();
              return;
            } finally {
              // Runs even after the return in the catch, so the follow-up dialog closes whether or
              // not an activity was found.
              followUpDialog.dismiss();
            }
          }
        });
      }
    });
  }

  /**
   * 显示Ad Dialog
   */
  public final void showAdDialog(final Context context, final List<IAd> ads) {
    // The shown ad is removed from the caller's list. Each ad appears at most once, and the list
    // shrinks with every swap.
    if (ads == null || ads.size() <= 0) return;

    IAd ad = ads.remove(new Random().nextInt(ads.size()));
    // Inflated with no parent, so layout attributes on the root element are not applied.
    View rootView = LayoutInflater.from(context).inflate(R.layout.a_, null);
    final Dialog dialog = AppInviteContent.Builder.showDialog(rootView, context);
    if (!ad.getAdPolicy().isAdTagShown()) {
      rootView.findViewById(R.id.ek).setVisibility(View.GONE);
    }
    final ImageView adImage = (ImageView) rootView.findViewById(R.id.ee);
    final ImageView iconImage = (ImageView) rootView.findViewById(R.id.cd);
    final RelativeLayout adLayout = (RelativeLayout) rootView.findViewById(R.id.c_);
    // 图片宽度随屏幕宽度，宽高比16:9
    int image_width = context.getResources().getDisplayMetrics().widthPixels - 160;
    // Example: screenWidth 1080 gives width 920 and height 920*9/16 = 517, since integer division
    // drops the .5.
    int image_height = image_width * 9 / 16;
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(image_width, image_height);
    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    adImage.setLayoutParams(params);
    AppInviteContent.Builder.displayImage(context, ad.getImageUrl(), adImage);
    AppInviteContent.Builder.displayImage(context, ad.getIconUrl(), iconImage);
    final ImageView sourceLogo = (ImageView) rootView.findViewById(R.id.cm);
    AdManager.getInstance();
    sourceLogo.setImageResource(AdManager.getAdFromIcon(ad.getAdFromType()));
    final TextView actionText = (TextView) rootView.findViewById(R.id.eh);
    actionText.setText(ad.getAdPolicy().getButtonText());
    final TextView titleText = (TextView) rootView.findViewById(R.id.ei);
    final TextView descText = (TextView) rootView.findViewById(R.id.ej);
    // An empty title or description leaves the text already in the view. After a swap, that is the
    // previous ad's text.
    if (!TextUtils.isEmpty(ad.getTitle())) {
      titleText.setText(ad.getTitle());
    }
    if (!TextUtils.isEmpty(ad.getDesc())) {
      descText.setText(ad.getDesc());
    }
    if (!ad.getAdPolicy().isButtonShown()) {
      actionText.setVisibility(View.GONE);
    }
    // Read from the first ad only. Each swapped-in ad reads its own value.
    int clickArea = ad.getAdPolicy().getClickArea();
    // The button is always registered. With clickArea 1, a second registration below covers the
    // button and the image together on adLayout.
    ad.onClick(actionText, "ToggleChangeAdDialog", "", new IAd.AdInteractionListener() {
      @Override public void onAdExposed(IAd ad) {
        int source = ad.getAdFromType().getFrom();
        String pid = ad.getPid();
        Map<String, String> attrs = new HashMap<>();
        attrs.put("adSource", String.valueOf(source));
        attrs.put("adPid", pid);
        attrs.put("adDetail", ad.getAdDetail());
        AdEventReporter.enqueueEvent("impression", ad.getAdPolicy().getPolicyId(), ad.getBid(), attrs);
      }

      @Override public void onAdClicked(IAd ad) {
        int source = ad.getAdFromType().getFrom();
        String pid = ad.getPid();
        Map<String, String> attrs = new HashMap<>();
        attrs.put("adSource", String.valueOf(source));
        attrs.put("adPid", pid);
        attrs.put("adDetail", ad.getAdDetail());
        AdEventReporter.enqueueEvent("click", ad.getAdPolicy().getPolicyId(), ad.getBid(), attrs);
        // Without change-on-click, a click closes the dialog. With it, another random ad replaces
        // this one in the same views.
        if (!ad.getAdPolicy().isChangeAdOnClick()) {
          dialog.dismiss();
        } else {
          // When no ads remain, the click is only reported and the dialog stays open on the last
          // ad.
          if (ads == null || ads.size() <= 0) return;
          ad = ads.remove(new Random().nextInt(ads.size()));
          // Taken from the new ad, so the image is registered only when that ad's own policy asks
          // for it.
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
          // Button and image get separate listeners (A and B). Both share this list, dialog and
          // views, so either one can continue the chain.
          ad.onClick(actionText, "ToggleChangeAdDialog", "", new ChangeAdListenerA(AdDialogHelper.this, dialog, ads, adImage, sourceLogo, actionText, titleText,
              descText, iconImage));
          if (clickArea == 1) {
            ad.onClick(adImage, "ToggleChangeAdDialog", "", new ChangeAdListenerB(AdDialogHelper.this, dialog, ads, adImage, sourceLogo, actionText, titleText, descText,
                iconImage));
          }
        }
      }
    });
    if (clickArea == 1) {
      // 点击区域为1时，广告图片也可点击
      List<View> views = new LinkedList<>();
      views.add(actionText);
      views.add(adImage);
      ad.onClick(adLayout, views, new IAd.AdInteractionListener() {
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
            if (!ad.getAdPolicy().isChangeAdOnClick()) {
              dialog.dismiss();
            } else {
              if (ads == null || ads.size() <= 0) return;
              ad = ads.remove(new Random().nextInt(ads.size()));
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
              ad.onClick(actionText, "ToggleChangeAdDialog", "", new ChangeAdListenerA(AdDialogHelper.this, dialog, ads, adImage, sourceLogo, actionText, titleText, descText,
                  iconImage));
              if (clickArea == 1) {
                ad.onClick(adImage, "ToggleChangeAdDialog", "",
                    new ChangeAdListenerB(AdDialogHelper.this, dialog, ads, adImage, sourceLogo, actionText, titleText, descText, iconImage));
              }
            }
          }
        }
      });
    }
    // The close hit area is the header's layout size scaled by the first ad's percentage divided
    // by 100.
    double dialog_row_positon_percent = ad.getAdPolicy().getCloseButtonPercent() / 100;
    FrameLayout btnLayout = (FrameLayout) rootView.findViewById(R.id.em);
    ImageView adHeader = (ImageView) rootView.findViewById(R.id.el);
    ViewGroup.LayoutParams layoutParams = adHeader.getLayoutParams();
    int buttonLayoutHeight = (int) (layoutParams.height * dialog_row_positon_percent);
    int buttonLayoutWidth = (int) (dialog_row_positon_percent * layoutParams.width);
    btnLayout.setLayoutParams(new FrameLayout.LayoutParams(buttonLayoutWidth, buttonLayoutHeight));
    btnLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
      }
    });
  }
}
