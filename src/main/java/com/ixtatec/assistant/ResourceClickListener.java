/*
 * Opens the detail screen for a resource row when its main layout is tapped, passing the item's
 * resource id, its title and the fixed value 1, then records an analytics event. ItemAdapter
 * attaches a new instance on every bind of a non-ad row.
 */
package com.ixtatec.assistant;

import android.view.View;

import com.ixtatec.assistant.terrariabox.modResource.detail.ResourceDetailActivity;
import com.ixtatec.assistant.terrariabox.modResource.entity.ResourceDataEntity;
import com.ixtatec.assistant.Analytics;

final class ResourceClickListener implements View.OnClickListener {
    private MaterialPackageFragment.ItemAdapter adapter;
    private ResourceDataEntity.ItemEntity item;

    ResourceClickListener(MaterialPackageFragment.ItemAdapter itemAdapter, ResourceDataEntity.ItemEntity itemEntity) {
        this.adapter = itemAdapter;
        this.item = itemEntity;
    }

    @Override
    public void onClick(View v) {
        ResourceDetailActivity.start2(adapter.fragment.getActivity(), item.getResourceId(), item.getTitle(), 1);
        Analytics.recordCodedEvent("click_jump_ResourceDetailActivity", "0", "MaterialPackageFragment", "", "", "");
    }
}
