/*
 * Shows a two-tab pager, one tab for DownloadFragment and one for LocalResourceFragment, under a
 * tab strip whose labels follow download counts. initData uses tabStrip and viewPager, so initView
 * must have run before it. The activity's titles list is shared with the adapter, so the count
 * listener registered in initListener rewrites tab labels in place. onDestroy undoes that
 * registration with DownloadService.
 */
package com.ixtatec.assistant.sdk.startmotor.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixtatec.assistant.DownloadFragment;
import com.ixtatec.assistant.LocalResourceFragment;
import com.ixtatec.assistant.downloader.DownloadService;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.sdk.BaseActivity;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.widgets.PagerSlidingTabStripWithNums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadManagerActivity extends BaseActivity {

    public PagerSlidingTabStripWithNums tabStrip;
    public ViewPager viewPager;
    private PagerAdapter adapter;
    private List<String> titles = new ArrayList<>();

    /**
     * The two extras are read back in initData and passed to the page-show analytics event.
     */
    public static void start (Context mContext, String fromPage, String fromParams) {
        Intent intent = new Intent(mContext, DownloadManagerActivity.class);
        intent.putExtra("fromPage", fromPage);
        intent.putExtra("fromParams", fromParams);
        mContext.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.download_manager_tabs_activity;
    }

    @Override
    public void initView() {
        tabStrip = (PagerSlidingTabStripWithNums)findViewById(R.id.nh);
        tabStrip.setHorizontalFadingEdgeEnabled(false);
        viewPager = (ViewPager)findViewById(R.id.nj);
    }

    @Override
    public void initData() {
        // Initial tab labels come from a string array resource; getPageTitle indexes this list by
        // page, so it needs at least one entry per fragment, here two.
        titles.addAll(Arrays.asList(getResources().getStringArray(R.array.a)));
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new DownloadFragment());
        fragments.add(new LocalResourceFragment());
        // Passes the titles list itself, not a copy, so later edits to the field are seen by
        // getPageTitle.
        adapter = new PagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        adapter.notifyDataSetChanged();
        Analytics.trackPageShow("page_show_result_DownloadManagerActivity", "0", "DownloadManagerActivity", "",
                getIntent().getStringExtra("fromPage"), getIntent().getStringExtra("fromParams"));
        Analytics.trackClick("click_jump_DownloadFragment", 0, "DownloadManagerActivity", "",
                "DownloadManagerActivity", "");
    }

    @Override
    public void initListener() {
        // downloadListener is a field initializer, so it is already set when this runs even though
        // it is declared lower in the class.
        DownloadService.setCountListener(downloadListener);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        findViewById(R.id.ng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Rebuilds the labels from scratch on each count change: for 3 downloading and 5 finished it
     * formats one string resource with "3" for tab 0 and another with "5" for tab 1. Only the tab
     * strip is refreshed; the pager keeps its pages.
     */
    private DownloadService.DownloadCountListener downloadListener =new DownloadService.DownloadCountListener() {
        @Override
        public void onCountChanged(int downloadingCount, int downloadCount) {
            titles.clear();
            titles.add(0, String.format(getString(R.string.c_), downloadingCount + ""));
            titles.add(1, String.format(getString(R.string.c9), downloadCount + ""));
            tabStrip.notifyDataSetChanged();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPagePause("DownloadManagerActivity", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.setCurrentPage(getClass().getSimpleName());
        Analytics.onPageResume("DownloadManagerActivity", "");
    }

    @Override
    protected void onDestroy() {
        // Replaces the registered listener with null before teardown, undoing the registration
        // made in initListener.
        DownloadService.setCountListener(null);
        super.onDestroy();
    }

    private class PagerAdapter extends FragmentPagerAdapter {

        private List<String> titles;
        public List<Fragment> fragments;

        public PagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of throwing.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes the pager discard and re-create its pages
            // whenever notifyDataSetChanged is called, as in initData.
            return POSITION_NONE;
        }
    }

}
