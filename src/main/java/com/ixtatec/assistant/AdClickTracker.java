/*
 * Base for click trackers: subclasses supply getClickInfo and prepareClick, while logClick sends a
 * click to clickLoggingUrl or, when that is empty, to the native_click_report_url parameter of
 * clickUri.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public abstract class AdClickTracker {
  public abstract com.facebook.ads.internal.util.c.a getClickInfo();

  public abstract void prepareClick();

  protected final void logClick(Context context, String clickLoggingUrl, Uri clickUri, Map<String, String> hashedDeviceIdParams) {
    if (!TextUtils.isEmpty(clickLoggingUrl)) {
      com.facebook.ads.internal.g.g eventBus = com.facebook.ads.internal.g.g.a(context);
      // AlternateClickTracker instances go through g, any other subclass through c, with the same
      // URL and parameters.
      if (this instanceof AlternateClickTracker) {
        eventBus.g(clickLoggingUrl, hashedDeviceIdParams);
      } else {
        eventBus.c(clickLoggingUrl, hashedDeviceIdParams);
      }
    } else {
      String nativeClickReportingUrl = clickUri.getQueryParameter("native_click_report_url");
      if (!TextUtils.isEmpty(nativeClickReportingUrl)) {
        new com.facebook.ads.internal.util.af(hashedDeviceIdParams).execute(new String[]{nativeClickReportingUrl});
      } else {
        // With neither URL present, the method returns before u.a is reached.
        return;
      }
    }
    com.facebook.ads.internal.util.u.a(context, "Click logged");
  }
}
