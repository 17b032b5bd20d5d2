/*
 * Runs on the thread that created the fragment and applies the results of WorkHandler and
 * ContentChangeObserver to the views. UPDATE_DOWNLOAD_STATE only redraws the recycler.
 * QUERY_CHANGE may swap in a new gameList, puts a default head entry first, and selects the row
 * whose path equals Builder's selected pack path, writing that index back to Builder.
 */
package com.ixtatec.assistant;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;
import com.ixtatec.assistant.toolbox.terra.R;

import java.util.List;

final class UiHandler extends Handler {
    final StartFragment fragment;

    UiHandler(StartFragment startFragment) {
        this.fragment = startFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A message can arrive after the fragment has lost its context; it is dropped then.
        if (fragment.getContext() == null)
            return;
        switch (msg.what) {
            case StartFragment.StartMessage.UPDATE_DOWNLOAD_STATE:
                if (fragment.recyclerAdapter != null)
                    fragment.recyclerAdapter.notifyDataSetChanged();
                break;
            case StartFragment.StartMessage.QUERY_CHANGE:
                // WorkHandler hands its rows over; ContentChangeObserver has filled gameList itself.
                if (msg.obj != null) {
                    fragment.gameList.clear();
                    fragment.gameList.addAll((List<DownloadInfo.DataBean.GameListBean>) msg.obj);
                }
                // The head entry has an empty path and the default name. The name check keeps a
                // list that already starts with that name from getting a second head entry.
                if (fragment.gameList.size() > 0) {
                    //put default tip in head
                    if (!TextUtils.equals(fragment.gameList.get(0).getName(),
                            fragment.getContext().getString(R.string.f8))) {
                        DownloadInfo.DataBean.GameListBean bean = new DownloadInfo
                                .DataBean.GameListBean();
                        bean.setDownloadPath("");
                        bean.setName(fragment.getContext().getString(R.string.f8));
                        fragment.gameList.addFirst(bean);
                    }
                } else {
                    // With an empty list, the default name is shown and 0 is passed to Builder.setSelectedPackIndex.
                    fragment.selectedNameText.setText(fragment.getContext()
                            .getString(R.string.f8));
                    AppInviteContent.Builder.setSelectedPackIndex(0);
                }

                //compare select path and installed path to select item
                boolean noSame = fragment.gameList.size() > 0;
                for (int i = 0; i < fragment.gameList.size(); i++) {
                    if (fragment.gameList.get(i).getDownloadPath().equals(AppInviteContent
                            .Builder.getSelectedPackPath())) {
                        noSame = false;
                        // The pack may have been chosen elsewhere (material list): select its row.
                        AppInviteContent.Builder.setSelectedPackIndex(i);
                        break;
                    }
                }
                if (noSame) {
                    fragment.selectedNameText.setText(fragment.getContext()
                            .getString(R.string.f8));
                    AppInviteContent.Builder.setSelectedPackIndex(0);
                }
                // The stored index is applied only when it lies inside the list. After an empty
                // list the index is 0, and no row is selected.
                int selectIndex = AppInviteContent.Builder.getSelectedPackIndex();
                if (fragment.gameList.size() > selectIndex) {
                    fragment.listAdapter.setSelectedPosition(selectIndex);
                    String name = fragment.gameList.get(selectIndex).getName();
                    fragment.selectedNameText.setText(name);
                }
                fragment.listAdapter.notifyDataSetChanged();
                // A new click listener is attached on every QUERY_CHANGE. It reads the fragment's
                // state when a tap happens.
                fragment.gameListView.setOnItemClickListener(new ItemClickListener(this));
                break;
        }
    }
}
