// Stand-in for the Baidu Mobads SDK: a native ad response. The build has no Baidu loader, so no
// response is ever delivered (the source answers no fill); these are the members the app reads.
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {

    String getIconUrl();

    String getImageUrl();

    String getDesc();

    String getTitle();

    String getAppPackage();

    void handleClick(View view);
}
