/*
 * Handles clicks on an ad row in MaterialPackageFragment's list by reporting a click event and
 * then, two seconds later, either swapping the clicked ad row for the next ad in the fragment's
 * adList or removing the row. It reads and writes the fragment's package-visible items, adList,
 * adIndex and adReplaceEnabled fields directly and refreshes both the fragment's adapter and its
 * wrapper adapter. The row is looked up again with indexOf when the delayed task runs, because the
 * list can shift during the delay.
 */
package com.ixtatec.assistant;

import android.os.Handler;

import com.ixtatec.assistant.ad.common.IAd;
import com.ixtatec.assistant.ad.event.AdEventReporter;
import com.ixtatec.assistant.terrariabox.modResource.entity.ResourceDataEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * position is the adapter index the row was bound at; it is used only once, at click time, to
 * capture the row object.
 */
final class AdClickListener implements IAd.AdInteractionListener {
    final MaterialPackageFragment fragment;
    final int position;

    AdClickListener(MaterialPackageFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onAdExposed(IAd iAd) {

    }

    @Override
    public void onAdClicked(final IAd iAd) {

        Map<String, String> map = new HashMap<>();
        map.put("adSource", "" + iAd.getAdFromType().getFrom());
        map.put("adPid", "" + iAd.getPid());
        map.put("adDetail", iAd.getAdDetail());
        AdEventReporter.enqueueEvent("click", iAd.getAdPolicy().getPolicyId(), iAd.getBid(), map);
        // The row object is captured now because, by the time the delayed task runs, inserts or
        // removals elsewhere may have moved it away from position.
        final Object clickedItem = fragment.items.get(position);

        // new Handler() binds to the calling thread's looper, so the task runs on the thread that
        // delivered the click, 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final int itemIndex = fragment.items.indexOf(clickedItem);
                // A negative index means the row has already left the list, for example after a
                // refresh cleared items, so there is nothing to replace or remove.
                if (itemIndex < 0) {
                    return;
                }
                if (fragment.adReplaceEnabled) {
                    // adIndex advances round-robin: with three ads and adIndex 2, it becomes 3,
                    // wraps to 0, and ad 0 takes the clicked row's place.
                    fragment.adIndex++;
                    if (fragment.adIndex >= fragment.adList.size()) {
                        fragment.adIndex = 0;
                    }
                    final IAd nextIAd = fragment.adList.get(fragment.adIndex);
                    // itemIndex is the clicked row's current index. Removing and re-adding at it keeps the list
                    // length unchanged.
                    fragment.items.remove(itemIndex);

                    ResourceDataEntity ADbean = new ResourceDataEntity();
                    ResourceDataEntity.ItemEntity itemEntity = ADbean.new ItemEntity();
                    itemEntity.setAdEntity(nextIAd);
                    fragment.items.add(itemIndex, itemEntity);
                    Map<String, String> map = new HashMap<>();
                    map.put("adSource", "" + nextIAd.getAdFromType().getFrom());
                    map.put("adPid", "" + nextIAd.getPid());
                    map.put("adDetail", nextIAd.getAdDetail());

                    // The replacement is reported as an impression because it is now shown in the
                    // clicked ad's slot.
                    AdEventReporter.enqueueEvent("impression", nextIAd.getAdPolicy().getPolicyId(), nextIAd.getBid(), map);
                } else {
                    fragment.items.remove(itemIndex);
                }

                // The wrapper adapter, which adds the load-more footer around the inner adapter,
                // is notified as well.
                fragment.adapter.notifyDataSetChanged();
                fragment.wrapperAdapter.notifyDataSetChanged();
            }
        }, 2000L);
    }
}
