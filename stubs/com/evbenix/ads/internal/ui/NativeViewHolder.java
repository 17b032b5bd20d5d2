// Stand-in for the Virgo ad SDK: the default holder of a native ad's views.
package com.evbenix.ads.internal.ui;

import com.evbenix.ads.xxoo.ViewHolder;

public class NativeViewHolder implements ViewHolder {
}
