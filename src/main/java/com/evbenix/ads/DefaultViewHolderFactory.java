/*
 * Supplies a new NativeViewHolder on each create call; AdSdk.init installs it as ConfigManager's
 * factory.
 */
package com.evbenix.ads;

import com.evbenix.ads.internal.ui.NativeViewHolder;
import com.evbenix.ads.xxoo.ViewHolder;
import com.evbenix.ads.xxoo.ViewHolderFactory;

/**
 * 布局管理类
 */
final class DefaultViewHolderFactory implements ViewHolderFactory {

    @Override
    public ViewHolder create() {
        return  new NativeViewHolder();
    }
}
