/*
 * Loads the game list through TerrariaGamesLoader and feeds it into the start page. A result with
 * rc 0 is appended to downloadedGames, the recycler is refreshed, and WorkHandler is asked to
 * overlay the download state. A non-zero rc or a null result shows one of two error toasts. The
 * loading view is hidden in every case.
 */
package com.ixtatec.assistant;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.BottomToast;

final class GameListLoaderCallbacks implements LoaderManager
        .LoaderCallbacks<DownloadInfo> {
    private StartFragment fragment;

    GameListLoaderCallbacks(StartFragment startFragment) {
        this.fragment = startFragment;
    }

    /**
     * Ignores the id and the arguments; every call builds a new TerrariaGamesLoader for the
     * fragment's context.
     */
    @Override
    public Loader<DownloadInfo> onCreateLoader(int id, Bundle args) {
        return new TerrariaGamesLoader(fragment.getContext());
    }

    @Override
    public void onLoadFinished(Loader<DownloadInfo> loader, DownloadInfo data) {
        DownloadInfo downloadInfo = data;
        fragment.loadingView.setVisibility(View.GONE);
        if (downloadInfo != null) {
            if (downloadInfo.getRc() == 0) {
                // The games are appended without clearing the list, so each finished load adds its
                // games after those already present.
                fragment.downloadedGames.addAll(downloadInfo
                        .getData().getGame_list());
                fragment.recyclerAdapter.notifyDataSetChanged();
                // Posting to workHandler is safe here because initData creates it before starting
                // this loader.
                fragment.workHandler.obtainMessage(StartFragment.StartMessage.QUERY_CHANGE).sendToTarget();
            } else {
                BottomToast.showToastText(fragment.getContext().getString(R.string
                        .hf));
            }
        } else {
            BottomToast.showToastText(fragment.getContext().getString(R.string.gu));
        }
    }

    @Override
    public void onLoaderReset(Loader<DownloadInfo> loader) {

    }
}
