// Stand-in for the GDT (Tencent) ad SDK: one native ad's data. The build has no GDT loader, so no
// ad is ever delivered (the source answers no fill); these are the members the app reads.
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {

    String getIconUrl();

    String getImgUrl();

    String getDesc();

    String getTitle();

    boolean isAPP();

    void onClicked(View view);
}
