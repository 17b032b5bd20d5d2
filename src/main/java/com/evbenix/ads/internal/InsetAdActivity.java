/*
 * Shows one cached native ad on a screen of its own for the page id passed in the "PAGEID" extra.
 * It reports to a RewardedAdListener that the caller left in TempDataStore under "listener".
 * onCreate takes the first cached ad from AdCache and closes at once when there is none; otherwise
 * it lays the ad out with VNativeAdView and calls onAdShown. finish calls onAdClosed, and
 * onDestroy drops the stored listener and hands the ad to destroy2.
 */
package com.evbenix.ads.internal;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.evbenix.ads.AdCache;
import com.evbenix.ads.AdTypeChecker;
import com.evbenix.ads.RewardedAdListener;
import com.evbenix.ads.formats.NativeAdItem;
import com.evbenix.ads.formats.VNativeAdView;
import com.evbenix.ads.internal.utils.AppUtils;
import com.evbenix.ads.internal.utils.TempDataStore;

/**
 * InsetAdActivity用于Native广告展示
 *
 */

public class InsetAdActivity extends Activity {

    private FrameLayout adContainer;
    private NativeAdItem nativeAdItem;

    private int pageId;

    /**
     * Read from TempDataStore, so it is set only when the caller stored one before starting the
     * activity.
     */
    private RewardedAdListener rewardListener;

    @Override
    public void finish() {
        // Any finish, including the early exits in onCreate, reaches this callback if the listener
        // has already been read.
        super.finish();
        //通知回调关闭
        if (rewardListener != null) {
            rewardListener.onAdClosed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inset_ad);

        // This exit runs before the listener is read, so no onAdClosed is sent for it.
        if (!getIntent().hasExtra("PAGEID")) {
            //没有PageId 
            finish();
            return;
        }
        //从TempDataStore中获取RewardedAdListener
        Object storedListener = TempDataStore.getInstance().get("listener");
        if (storedListener != null && storedListener instanceof RewardedAdListener) {
            rewardListener = (RewardedAdListener) storedListener;
        }

        pageId = getIntent().getIntExtra("PAGEID", 0);

        NativeAdItem item = AdCache.fetchFirstAd(this, pageId);

        // When no ad is available the listener is already set, so finishing here sends onAdClosed
        // without onAdShown.
        if (item == null || AdTypeChecker.isAnyType(item)) {
            //没有得到Native广告
            finish();
        } else {
            nativeAdItem = item;

            adContainer = (FrameLayout) findViewById(R.id.ad_container);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
            // Pushes the ad container 56 dp down from the top of its parent.
            params.topMargin = AppUtils.dpToPx(this, 56);
            adContainer.setLayoutParams(params);

            AppCompatImageView closeButton = (AppCompatImageView) findViewById(R.id.iv_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //仅关闭窗口
                    finish();
                }
            });

            //展示广告
            NativeAdItem adItem = nativeAdItem;

            //渲染VNativeAdView
            int width = getResources().getDisplayMetrics().widthPixels;
            ViewGroup nativeAdLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_inset_native_ad, null);
            TextView titleView = (TextView) nativeAdLayout.findViewById(R.id.tv_title);
            TextView bodyView = (TextView) nativeAdLayout.findViewById(R.id.tv_body);
            TextView ctaView = (TextView) nativeAdLayout.findViewById(R.id.tv_cta);
            TextView subTitleView = (TextView) nativeAdLayout.findViewById(R.id.tv_subtitle);
            ImageView adImageView = (ImageView) nativeAdLayout.findViewById(R.id.iv_image);
            View logoLayout = nativeAdLayout.findViewById(R.id.logo_layout);

            ViewGroup.LayoutParams layoutParams = adImageView.getLayoutParams();
            // The image spans the screen width less 24 dp and is 16 dp plus 0.56 of the screen
            // width tall; on a 1080 px screen at 3 px per dp, that gives 1008 by 652 px.
            layoutParams.width = width - AppUtils.dpToPx(this, 24);
            layoutParams.height = AppUtils.dpToPx(this, 16) + (int)(width * 0.56f);
            adImageView.setLayoutParams(layoutParams);

            VNativeAdView vNativeAdView = new VNativeAdView(this);
            vNativeAdView.withContainerView(nativeAdLayout);
            vNativeAdView.withTitleView(titleView);
            vNativeAdView.withSubTitleView(subTitleView);
            vNativeAdView.withBodyView(bodyView);
            vNativeAdView.withCtaView(ctaView);
            vNativeAdView.withImageView(adImageView);
            vNativeAdView.setNativeAd(adItem);
            logoLayout.setVisibility(View.VISIBLE);
            adContainer.addView(vNativeAdView);

            //通知回调展示
            if (rewardListener != null) {
                rewardListener.onAdShown();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁数据
        TempDataStore.getInstance().remove("listener");

        if (nativeAdItem != null) {
            // destroy2 tears down the network object only if the ad was shown, clicked or has
            // expired; otherwise the object stays alive, with its listener cleared.
            nativeAdItem.destroy2();
        }
        nativeAdItem = null;
    }

    @Override
    public void onBackPressed() {

    }
}
