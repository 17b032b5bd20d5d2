// Stand-in for the FusionAds SDK core: the test-mode ad interceptor (see AdPageManager).
package com.ixtatec.assistant;

import android.content.Context;

public class TestAdInterceptor implements AdPageManager.Interceptor {

    public TestAdInterceptor(Context context) {
    }
}
