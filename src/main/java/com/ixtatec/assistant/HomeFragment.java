package com.ixtatec.assistant;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtatec.assistant.sdk.modresource.bean.ResourceTab;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.ApiClient;
import com.ixtatec.assistant.utilities.UrlPaths;
import com.ixtatec.assistant.widgets.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Home tab: a pager of the content lists under a title strip. The first pages are the
 * material tabs of /box/material_tab (type 1 material packs, type 2 save archives, each listing
 * its clickUrl), then the new and hot videos and articles, then the video clips.
 */
public class HomeFragment extends Fragment {
    private ViewPager viewPager;
    private LoadingView loadingView;

    private final LoaderManager.LoaderCallbacks<ResourceTab> tabCallbacks = new LoaderManager.LoaderCallbacks<ResourceTab>() {
        @Override
        public Loader<ResourceTab> onCreateLoader(int id, Bundle args) {
            loadingView.setLoadingType(LoadingView.LOADING_TYPE_NORMAL);
            return new MaterialTabLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<ResourceTab> loader, ResourceTab tabs) {
            if (tabs == null || tabs.getRc() != 0 || tabs.getData() == null || tabs.getData().getMaterialTab() == null) {
                loadingView.setLoadingType(LoadingView.LOADING_TYPE_FAILED);
                loadingView.setRetryListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getLoaderManager().restartLoader(0, null, tabCallbacks);
                    }
                });
                return;
            }
            if (viewPager.getAdapter() == null) {
                loadingView.setLoadingType(LoadingView.LOADING_TYPE_SUCCESS);
                showPages(tabs.getData().getMaterialTab());
            }
        }

        @Override
        public void onLoaderReset(Loader<ResourceTab> loader) {
        }
    };

    public static HomeFragment newInstance(Bundle args) {
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.home_fragment, container, false);
        viewPager = (ViewPager) root.findViewById(R.id.home_pager);
        loadingView = (LoadingView) root.findViewById(R.id.home_loading);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(0, null, tabCallbacks);
    }

    private void showPages(List<ResourceTab.ResourceTabs.Tabs> materialTabs) {
        final List<String> titles = new ArrayList<>();
        final List<Fragment> pages = new ArrayList<>();
        for (ResourceTab.ResourceTabs.Tabs tab : materialTabs) {
            Fragment page;
            if (tab.getType() == 1) {
                page = MaterialPackageFragment.newInstance();
            } else if (tab.getType() == 2) {
                page = ArchiveFragment.newInstance();
            } else {
                continue;
            }
            Bundle args = new Bundle();
            args.putString("requestUrl", tab.getClickUrl());
            page.setArguments(args);
            titles.add(tab.getTitle());
            pages.add(page);
        }
        addContentList(titles, pages, R.string.home_tab_video_new, "video", "new");
        addContentList(titles, pages, R.string.home_tab_video_hot, "video", "hot");
        addContentList(titles, pages, R.string.home_tab_article_new, "article", "new");
        addContentList(titles, pages, R.string.home_tab_article_hot, "article", "hot");
        titles.add(getString(R.string.home_tab_clips));
        pages.add(VideoFragment.newInstance(null));

        // Every page stays alive, so each list keeps its place.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
    }

    private void addContentList(List<String> titles, List<Fragment> pages, int titleId, String listType, String showType) {
        Bundle args = new Bundle();
        args.putString("list_type", listType);
        args.putString("show_type", showType);
        Fragment page = new ContentListFragment();
        page.setArguments(args);
        titles.add(getString(titleId));
        pages.add(page);
    }

    /**
     * Posts to /box/material_tab; null when the request or parsing fails.
     */
    static class MaterialTabLoader extends AsyncTaskLoader<ResourceTab> {

        MaterialTabLoader(Context context) {
            super(context);
            forceLoad();
        }

        @Override
        public ResourceTab loadInBackground() {
            return JsonUtils.fromJson(ApiClient.postJson(UrlPaths.boxMaterialTabPath, null), ResourceTab.class);
        }
    }
}
