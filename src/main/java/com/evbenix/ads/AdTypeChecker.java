/*
 * Sorts ads into two fixed groups by their numeric source code. No code belongs to both groups, so
 * isAnyType is true exactly when one group matches: 25 falls in the first group, 24 in the second
 * and 12 in neither.
 */
package com.evbenix.ads;

import com.evbenix.ads.formats.NativeAdItem;

public class AdTypeChecker {
    public static boolean isFirstGroupType(final NativeAdItem nativeAdItem) {
        int source = nativeAdItem.getSource();
        if (source == 11
                || source == 25
                || source == 17
                || source == 20
                || source == 22
                || source == 18
                || source == 13) {
            return true;
        }
        return false;
    }

    public static boolean isSecondGroupType(final NativeAdItem nativeAdItem) {
        int source = nativeAdItem.getSource();
        if (source == 15
                || source == 24
                || source == 21
                || source == 14
                || source == 19) {
            return true;
        }
        return false;
    }

    public static boolean isAnyType(final NativeAdItem nativeAdItem) {
        return (isFirstGroupType(nativeAdItem) || isSecondGroupType(nativeAdItem));
    }
}
