/*
 * Wraps one native ad from Baidu, GDT, Facebook or the app's own ad model behind the IAd
 * interface, copying title, description and image URLs from the source object when it is built.
 * Each constructor also fixes the source type and whether a tap downloads something or opens a web
 * page. The onClick methods bind a view: they report exposure at once, then route taps to the
 * matching SDK or, for self ads, to the downloader, an in-app page, the browser or a deep link.
 * Items can cross a Parcel, but only their plain fields survive it.
 */
package com.ixtatec.assistant.ad.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;
import com.facebook.ads.NativeAd;
import com.ixtatec.assistant.JsonUtils;
import com.ixtatec.assistant.ad.AdDownloader;
import com.ixtatec.assistant.ad.AdManager;
import com.ixtatec.assistant.ad.config.PolicyModel;
import com.ixtatec.assistant.ad.self.AdSelfModel;
import com.ixtatec.assistant.ad.self.web.AdDetailActivity;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

public class AdNativeItem implements Parcelable, IAd {


  /**
   * Reads fields in exactly the order writeToParcel writes them, so adding or moving a field means
   * changing both methods together. The three SDK ad references come back as null, because that is
   * what the writer stores for them.
   */
  protected AdNativeItem(Parcel in) {
    imageUrl = in.readString();
    iconUrl = in.readString();
    linkUrl = in.readString();
    downloadUrl = in.readString();
    title = in.readString();
    desc = in.readString();
    aid = in.readString();
    bid = in.readString();
    pid = in.readString();
    placeId = in.readString();
    packageName = in.readString();
    policyEntity = (PolicyModel) in.readSerializable();
    adEntity = in.readParcelable(NativeResponse.class.getClassLoader());
    nativeADDataRef = in.readParcelable(NativeADDataRef.class.getClassLoader());
    nativeAd = in.readParcelable(NativeAd.class.getClassLoader());
    adDetail = in.readString();
    adSelfEntity = (AdSelfModel) in.readSerializable();
    deepLink = in.readString();
    int tmpAdFromType = in.readInt();
    // Enums travel as ordinals, with -1 standing for null. Reordering the constants of AdFromType
    // or AdEventType therefore changes how parcels that were already written decode: a stored 0
    // always maps to whatever constant is currently first.
    adFromType = tmpAdFromType == -1 ? null : AdManager.AdFromType.values()[tmpAdFromType];
    int tmpAdEventType = in.readInt();
    adEventType = tmpAdEventType == -1 ? null : AdManager.AdEventType.values()[tmpAdEventType];
    callToAction = in.readString();
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(imageUrl);
    dest.writeString(iconUrl);
    dest.writeString(linkUrl);
    dest.writeString(downloadUrl);
    dest.writeString(title);
    dest.writeString(desc);
    dest.writeString(aid);
    dest.writeString(bid);
    dest.writeString(pid);
    dest.writeString(placeId);
    dest.writeString(packageName);
    dest.writeSerializable(policyEntity);
    // The SDK ad objects are not Parcelable: they are written as null, in the reader's order.
    dest.writeParcelable(null, flags);
    dest.writeParcelable(null, flags);
    dest.writeParcelable(null, flags);
    dest.writeString(adDetail);
    dest.writeSerializable(adSelfEntity);
    dest.writeString(deepLink);
    // Must mirror the reader, so a null source or event type is written as -1 and not as an
    // ordinal.
    dest.writeInt(adFromType == null ? -1 : adFromType.ordinal());
    dest.writeInt(adEventType == null ? -1 : adEventType.ordinal());
    dest.writeString(callToAction);
  }


  /**
   * The Parcelable contract needs this creator so that Intents and Bundles can rebuild items
   * through the Parcel constructor.
   */
  public static final Parcelable.Creator<AdNativeItem> CREATOR =
      new Parcelable.Creator<AdNativeItem>() {
        @Override public AdNativeItem createFromParcel(Parcel in) {
          return new AdNativeItem(in);
        }

        @Override public AdNativeItem[] newArray(int size) {
          return new AdNativeItem[size];
        }
      };


  private String linkUrl;
  private String iconUrl;//icon
  private String imageUrl;//大图
  private String title;
  private String desc;// 描述
  private String downloadUrl; // 下载地址
  private String aid;
  private String bid;
  private String pid;
  private String placeId;
  private String packageName;
  private PolicyModel policyEntity;


  private NativeResponse adEntity;
  private NativeADDataRef nativeADDataRef;
  private NativeAd nativeAd;
  private AdSelfModel adSelfEntity;
  /**
   * Starts empty, but every constructor overwrites it, and the self-ad constructor fills it with
   * the model as JSON.
   */
  private String adDetail = "";
  private String deepLink;
  private String callToAction;
  /**
   * These defaults hold wherever a constructor does not assign them. The Facebook constructor
   * never sets adEventType, so it stays DOWNLOAD there.
   */
  private AdManager.AdFromType adFromType = AdManager.AdFromType.BaiDu;
  private AdManager.AdEventType adEventType = AdManager.AdEventType.DOWNLOAD;


  /**
   * Baidu ad: a null or empty app package makes taps open the web instead of downloading.
   */
  public AdNativeItem(NativeResponse adEntity, String adDetail) {
    this.adDetail = adDetail;
    this.adEntity = adEntity;
    this.iconUrl = adEntity.getIconUrl();
    this.imageUrl = adEntity.getImageUrl();
    this.desc = adEntity.getDesc();
    this.title = adEntity.getTitle();
    this.adFromType = AdManager.AdFromType.BaiDu;
    this.packageName = adEntity.getAppPackage();
    if (TextUtils.isEmpty(adEntity.getAppPackage())) {
      adEventType = AdManager.AdEventType.JUMPTOWEB;
    } else {
      adEventType = AdManager.AdEventType.DOWNLOAD;
    }
  }

  /**
   * Facebook ad: the icon and the cover image may be absent, and then their URL is an empty string
   * rather than null. No package name is set.
   */
  public AdNativeItem(NativeAd nativeAd, String adDetail) {
    this.adDetail = adDetail;
    this.nativeAd = nativeAd;
    this.desc = nativeAd.getAdSubtitle();
    this.title = nativeAd.getAdTitle();
    this.iconUrl = nativeAd.getAdIcon() == null ? "" : nativeAd.getAdIcon().getUrl();
    this.imageUrl = nativeAd.getAdCoverImage() == null ? "" : nativeAd.getAdCoverImage().getUrl();
    this.adFromType = AdManager.AdFromType.Facebook;
    this.callToAction = nativeAd.getAdCallToAction();
  }

  /**
   * GDT ad: the package name is always the fixed marker "gdt", and the SDK's isAPP flag chooses
   * between download and web.
   */
  public AdNativeItem(NativeADDataRef nativeADDataRef, String adDetail) {
    this.adDetail = adDetail;
    this.nativeADDataRef = nativeADDataRef;
    this.iconUrl = nativeADDataRef.getIconUrl();
    this.imageUrl = nativeADDataRef.getImgUrl();
    this.desc = nativeADDataRef.getDesc();
    this.title = nativeADDataRef.getTitle();
    this.adFromType = AdManager.AdFromType.GDT;
    this.packageName = "gdt";
    if (nativeADDataRef.isAPP()) {
      adEventType = AdManager.AdEventType.DOWNLOAD;
    } else {
      adEventType = AdManager.AdEventType.JUMPTOWEB;
    }
  }

  /**
   * Self-served ad: one URL serves as both the link and the download address. This is the only
   * constructor that sets the bid and the deep link, and an empty package name selects JUMPTOWEB.
   */
  public AdNativeItem(AdSelfModel adSelfEntity) {
    this.adSelfEntity = adSelfEntity;
    this.iconUrl = adSelfEntity.getIconUrl();
    this.imageUrl = adSelfEntity.getImageUrl();
    this.desc = adSelfEntity.getDesc();
    this.title = adSelfEntity.getTitle();
    this.adFromType = AdManager.AdFromType.SELF;
    this.packageName = adSelfEntity.getPackageName();
    this.deepLink = adSelfEntity.getDeepLink();
    this.linkUrl = adSelfEntity.getUrl();
    this.downloadUrl = adSelfEntity.getUrl();
    this.adDetail = JsonUtils.toJson(adSelfEntity);
    this.bid = adSelfEntity.getBid();
    if (TextUtils.isEmpty(this.packageName)) {
      adEventType = AdManager.AdEventType.JUMPTOWEB;
    } else {
      adEventType = AdManager.AdEventType.DOWNLOAD;
    }
  }


  @Override public String getAdDetail() {
    return adDetail;
  }

  @Override public PolicyModel getAdPolicy() {
    return policyEntity;
  }

  @Override public IAd setPid(String pid) {
    this.pid = pid;
    return this;
  }

  @Override public IAd setAid(String aid) {
    this.aid = aid;
    return this;
  }

  @Override public void setPlaceId(String placeId) {
    this.placeId = placeId;
  }

  @Override public void setAdPolicy(PolicyModel entity) {
    this.policyEntity = entity;
  }

  @Override public String getIconUrl() {
    return iconUrl;
  }


  @Override public String getImageUrl() {
    return imageUrl;
  }

  @Override public String getTitle() {
    return title;
  }

  @Override public String getDesc() {
    return desc;
  }

  @Override public AdManager.AdFromType getAdFromType() {
    return adFromType;
  }

  @Override public AdManager.AdEventType getAdEventType() {
    return adEventType;
  }

  @Override public String getCallToAction() {
    return callToAction;
  }

  /**
   * Exposure is reported as soon as the view is bound, not on a tap. Each later tap is routed by
   * source type and then reported as a click.
   */
  @Override public void onClick(final View targetView, final String bid, String pid, final AdInteractionListener listener) {
    if (listener != null) {
      listener.onAdExposed(this);
    }
    final IAd item = this;
    targetView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Baidu and GDT hand the tap to their own SDK objects. Only self ads are routed by this
        // class.
        if (adFromType == AdManager.AdFromType.BaiDu) {
          adEntity.handleClick(v);
        } else if (adFromType == AdManager.AdFromType.GDT) {
          nativeADDataRef.onClicked(targetView);
        } else if (adFromType == AdManager.AdFromType.SELF) {
          if (adEventType == AdManager.AdEventType.DOWNLOAD) {
            // A self ad needs a policy set through setAdPolicy before any tap, because the
            // download type is read from it here. The downloader receives the item itself along
            // with the URL, the package and the bid.
            AdDownloader.cacheAdItem(item.getDownloadUrl(), item.getPackageName(), item.getBid(),
                item.getAdPolicy().getDownloadType(), item);
          } else if (item.getAdEventType() == AdManager.AdEventType.JUMPTOWEB) {
            // With no deep link, the open type decides the target. Any value other than 1 or 2
            // gives no navigation at all, though onAdClicked still fires.
            if (deepLink == null || "".equals(deepLink)) {
              // 1: open in the in-app web page, 2: open with an external browser
              if (item.getAdPolicy().getOpenType() == 1) {
                AdDetailActivity.start(v.getContext(), item.getLinkUrl());
              } else if (item.getAdPolicy().getOpenType() == 2) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(item.getLinkUrl());
                intent.setData(uri);
                v.getContext().startActivity(intent);
              }
            } else {
              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
              // The deep link is launched only if some activity resolves it, and
              // FLAG_ACTIVITY_NEW_TASK lets it start from a context that is not an Activity.
              // Otherwise the same open-type fallback on linkUrl applies.
              if (deviceCanHandleIntent(targetView.getContext(), intent)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                targetView.getContext().startActivity(intent);
              } else {
                if (item.getAdPolicy().getOpenType() == 1) {
                  AdDetailActivity.start(v.getContext(), item.getLinkUrl());
                } else if (item.getAdPolicy().getOpenType() == 2) {
                  Intent intent1 = new Intent();
                  intent1.setAction("android.intent.action.VIEW");
                  Uri uri = Uri.parse(item.getLinkUrl());
                  intent1.setData(uri);
                  v.getContext().startActivity(intent1);
                }
              }
            }
          }
        }
        // The click is reported after routing for every source type, including Facebook, whose tap
        // handling is otherwise left to its SDK.
        if (listener != null) {
          listener.onAdClicked(item);
        }
      }
    });
    // Facebook gets the view through registerViewForInteraction. The touch listener reports a
    // click when the finger lifts and returns false, so the touch is not consumed and still
    // reaches the view.
    if (adFromType == AdManager.AdFromType.Facebook) {
      nativeAd.registerViewForInteraction(targetView);
      nativeAd.setOnTouchListener(new View.OnTouchListener() {
        @Override public boolean onTouch(View v, MotionEvent event) {
          if (event.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null) {
              listener.onAdClicked(item);
            }
          }
          return false;
        }
      });
    }
  }

  /**
   * Routes taps the same way as the other onClick, but a Facebook ad limits its clickable areas to
   * the given views.
   */
  @Override public void onClick(final View targetView, List<View> views, final AdInteractionListener listener) {
    if (listener != null) {
      listener.onAdExposed(this);
    }
    final IAd item = this;

        targetView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (adFromType == AdManager.AdFromType.BaiDu) {
              adEntity.handleClick(v);
            } else if (adFromType == AdManager.AdFromType.GDT) {
              nativeADDataRef.onClicked(targetView);
            } else if (adFromType == AdManager.AdFromType.SELF) {
              if (adEventType == AdManager.AdEventType.DOWNLOAD) {
                AdDownloader.cacheAdItem(item.getDownloadUrl(), item.getPackageName(), item.getBid(),
                    item.getAdPolicy().getDownloadType(), item);
              } else if (item.getAdEventType() == AdManager.AdEventType.JUMPTOWEB) {
                if (deepLink == null || "".equals(deepLink)) {
                  // 1: open in the in-app web page, 2: open with an external browser
                  if (item.getAdPolicy().getOpenType() == 1) {
                    AdDetailActivity.start(v.getContext(), item.getLinkUrl());
                  } else if (item.getAdPolicy().getOpenType() == 2) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(item.getLinkUrl());
                    intent.setData(uri);
                    v.getContext().startActivity(intent);
                  }
                } else {
                  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
                  if (deviceCanHandleIntent(targetView.getContext(), intent)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    targetView.getContext().startActivity(intent);
                  } else {
                    if (item.getAdPolicy().getOpenType() == 1) {
                      AdDetailActivity.start(v.getContext(), item.getLinkUrl());
                    } else if (item.getAdPolicy().getOpenType() == 2) {
                      Intent intent1 = new Intent();
                      intent1.setAction("android.intent.action.VIEW");
                      Uri uri = Uri.parse(item.getLinkUrl());
                      intent1.setData(uri);
                      v.getContext().startActivity(intent1);
                    }
                  }
                }
              }
            }
            if (listener != null) {
              listener.onAdClicked(item);
            }
          }
        });
        if (adFromType == AdManager.AdFromType.Facebook) {
          // Releases any view bound to this ad earlier before binding the new set, so the same
          // item can be bound again.
          nativeAd.unregisterView();
          nativeAd.registerViewForInteraction(targetView, views);
          nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_UP) {
                if (listener != null) {
                  listener.onAdClicked(item);
                }
              }
              return false;
            }
          });
        }
  }

  @Override public String getPackageName() {
    return packageName;
  }

  @Override public String getDownloadUrl() {
    return downloadUrl;
  }

  @Override public String getLinkUrl() {
    return linkUrl;
  }

  @Override public String getBid() {
    // Never returns empty. A null or empty bid becomes adFromType's text followed by ": bid is
    // empty", and a null adFromType yields "null: bid is empty".
    return TextUtils.isEmpty(bid) ? adFromType + ": bid is empty" : bid;
  }

  @Override public String getAid() {
    return aid;
  }

  @Override public String getPid() {
    return pid;
  }

  @Override public String getPlaceId() {
    return placeId;
  }

  /**
   * Returns true when at least one activity can handle the intent. A null context makes
   * getPackageManager throw NullPointerException, which is reported as false.
   */
  public static boolean deviceCanHandleIntent(Context context, Intent intent) {
    try {
      PackageManager pm = context.getPackageManager();
      List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
      return !activities.isEmpty();
    } catch (NullPointerException e) {
      return false;
    }
  }
}
