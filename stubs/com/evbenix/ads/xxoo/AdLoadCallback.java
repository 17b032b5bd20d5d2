// Stand-in for the Virgo ad SDK core: result of a server ad load.
package com.evbenix.ads.xxoo;

import java.util.List;

public interface AdLoadCallback<T> {

    void onError(String error);

    void onResponse(List<T> ads);
}
