// Stand-in for the FusionAds SDK core: the test-mode page interceptor (see AdPageManager).
package com.ixtatec.assistant;

import android.content.Context;

public class TestPageInterceptor implements AdPageManager.Interceptor {

    public TestPageInterceptor(Context context) {
    }
}
