/*
 * Shows a swipeable full-screen gallery of PositionData images passed in through an Intent, with a
 * page counter, a download action and a wallpaper action. start packs the list, the starting
 * position and flags into extras. onCreate reads them back, finishes at once when the list is
 * missing or empty, and wires up the pager and the buttons. currentPosition is kept current by the
 * page listener, and both loader callbacks read it to pick an image URL, so a button acts on the
 * page visible when the loader is created. Loader 1 fetches through ImageUrlLoader and toasts its
 * string result; loader 0 fetches a Bitmap and opens a dialog comparing screen and image sizes
 * before setting it as wallpaper.
 */
package com.ixtatec.assistant.gallery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.BitmapLoader;
import com.ixtatec.assistant.ImageLoaderUtil;
import com.ixtatec.assistant.ImageUrlLoader;
import com.ixtatec.assistant.gallery.bean.PositionData;
import com.ixtatec.assistant.gallery.widgets.ClipZoomImageView;
import com.ixtatec.assistant.gallery.widgets.ViewPagerEx;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.BottomToast;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Used only by the apply button of the wallpaper dialog.
     */
    WallpaperManager wallpaperManager;
    /**
     * Display size in pixels, captured at the end of onCreate and shown in the wallpaper dialog as
     * "width * height".
     */
    private int screenWidth;
    private int screenHeight;

    private List<PositionData> images;
    /**
     * Index of the visible page: seeded from the "extra_position" extra and updated by
     * onPageSelected.
     */
    private int currentPosition = 0;

    private GalleryPagerAdapter pagerAdapter;

    private ImageView backButton;
    private TextView currentPageText;
    private TextView totalPageText;
    private ImageView downloadButton;
    private TextView infoButton;
    private ViewPagerEx viewPager;
    /**
     * When false, the last list entry is rendered as an ad page; start always passes true, and
     * intents that omit the extra read false.
     */
    private boolean isAdFree;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context such as the application
     * context.
     */
    public static void start(Context context, ArrayList<PositionData> images, int position, String fromPage, String fromPageParams) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putParcelableArrayListExtra("extra_images_list", images);
        intent.putExtra("extra_position", position);
        intent.putExtra("extra_is_ad_free", true);
        intent.putExtra("extra_from_page", fromPage);
        intent.putExtra("extra_from_page_params", fromPageParams);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Reused across loads; showLoading keeps at most one of these visible at a time.
     */
    private Dialog loadingDialog;

    /**
     * Returns early if a dialog is already showing; otherwise it builds a fresh dialog at 80%
     * opacity that a touch outside cannot dismiss.
     */
    public final void showLoading(){
        // Consumes only the search key; the back key still passes through and cancels the dialog.
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        };
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                return;
            }

            // The Builder overload that takes a theme exists only from API 11, so older devices
            // get the default style.
            if (Build.VERSION.SDK_INT < 11) {
                loadingDialog = new AlertDialog.Builder(this).create();
            } else {
                loadingDialog = new AlertDialog.Builder(this, R.style.jw).create();
            }
            Window window = loadingDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 0.8f;
            loadingDialog.getWindow().setAttributes(lp);
            loadingDialog.setOnKeyListener(keyListener);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            // The content layout is set after show() and replaces the dialog's default alert
            // content.
            loadingDialog.setContentView(R.layout.ap);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cancelling with the back key destroys loader 0 (the wallpaper bitmap loader); hideLoading
        // does not. A cancelled bitmap fetch therefore never opens the wallpaper dialog
        // later. Loader 1 is not touched.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                getSupportLoaderManager().destroyLoader(0);
            }
        });
    }

    /**
     * Dismissing is not cancelling, so the cancel listener does not run and the loader is kept.
     */
    public final void hideLoading(){
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.i3:
                finish();
                break;

            case R.id.i6:
                downloadButton.setEnabled(false);
                // Disabling the button blocks repeat taps until onLoadFinished re-enables it;
                // restartLoader drops any earlier loader 1 and fetches for the current page.
                getSupportLoaderManager().restartLoader(1, null, downloadLoaderCallbacks);
                break;

            case R.id.i8:
                // Uses loader 0, the one that a back-key cancel of the loading dialog destroys.
                getSupportLoaderManager().restartLoader(0, null, infoLoaderCallbacks);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b6);
        Intent intent = getIntent();
        images = intent.getParcelableArrayListExtra("extra_images_list");
        // Both page extras are read and their values discarded.
        intent.getStringExtra("extra_from_page");
        intent.getStringExtra("extra_from_page_params");
        int position = intent.getIntExtra("extra_position", 0);
        isAdFree = intent.getBooleanExtra("extra_is_ad_free", false);

        // Checked before any view is touched; finish() followed by return skips the rest of setup.
        if(images == null || images.isEmpty()){
            finish();
            return;
        }

        currentPosition = position;

        backButton = (ImageView) findViewById(R.id.i3);
        backButton.setOnClickListener(this);

        currentPageText = (TextView) findViewById(R.id.i4);
        totalPageText = (TextView) findViewById(R.id.i5);

        downloadButton = (ImageView) findViewById(R.id.i6);
        downloadButton.setOnClickListener(this);

        infoButton = (TextView) findViewById(R.id.i8);
        infoButton.setOnClickListener(this);

        // Arithmetic runs before concatenation, so position 2 displays "3".
        currentPageText.setText(position + 1 + "");
        totalPageText.setText(images.size() + "");

        viewPager = (ViewPagerEx) findViewById(R.id.i7);
        // A limit equal to the list size keeps every page inflated; with 10 images all 10 views
        // stay alive, so instantiateItem runs once per page unless the adapter is notified.
        viewPager.setOffscreenPageLimit(images.size());
        pagerAdapter = new GalleryPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The initial selection is set before the listener is attached; currentPosition was
        // already set above, so nothing is lost.
        viewPager.setCurrentItem(position);
        viewPager.setOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                currentPosition = position;
                currentPageText.setText(position + 1 + "");
            }
        });

        wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Pages are the inflated views themselves, so isViewFromObject compares by identity and
     * destroyItem removes that same view.
     */
    final class GalleryPagerAdapter extends PagerAdapter{
        private GalleryActivity activity;
        /**
         * Number of upcoming getItemPosition calls that must still answer POSITION_NONE.
         */
        private int pendingNotifies = 0;

        GalleryPagerAdapter() {
            activity = GalleryActivity.this;
        }

        @Override
        public int getCount() {
            return activity.images.size();
        }

        // After notifyDataSetChanged, report every page as changed once so all views get rebuilt.
        @Override
        public int getItemPosition(Object object) {
            int result = POSITION_NONE;
            // With 4 images, notifyDataSetChanged sets the count to 4, the next 4 calls return
            // POSITION_NONE, and later calls fall back to the default answer.
            if (pendingNotifies > 0) {
                --this.pendingNotifies;
            } else {
                result = super.getItemPosition(object);
            }
            return result;
        }

        public void notifyDataSetChanged() {
            this.pendingNotifies = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added to the container by hand, as PagerAdapter
            // expects.
            View view = View.inflate(activity, R.layout.b8, null);
            ClipZoomImageView clipImageView = (ClipZoomImageView) view.findViewById(R.id.i9);
            ImageView adImageView = (ImageView) view.findViewById(R.id.ia);
            RelativeLayout adDownloadLayout = (RelativeLayout) view.findViewById(R.id.i_);
            view.findViewById(R.id.ib);
            LinearLayout button = (LinearLayout)view.findViewById(R.id.ic);
            TextView adTitleTextView = (TextView) view.findViewById(R.id.h5);
            TextView adDescTextView = (TextView) view.findViewById(R.id.ft);

            // The pager passes positions from 0 to getCount() - 1.
            PositionData imageData = images.get(position);
            String url = imageData.getImageUrl();
            // Without ad-free mode the last page shows an ad entry instead of a zoomable image.
            if(!isAdFree && position + 1 == images.size()){
                ImageLoaderUtil.displayImage(activity, url, adImageView);
                adTitleTextView.setText(imageData.getTitle());
                adDescTextView.setText(imageData.getDescription());

                clipImageView.setVisibility(View.GONE);
                adDownloadLayout.setVisibility(View.VISIBLE);
                button.setVisibility(View.VISIBLE);
            } else {
                ImageLoaderUtil.displayImage(activity, url, clipImageView);

                clipImageView.setVisibility(View.VISIBLE);
                adDownloadLayout.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }

    /**
     * onCreateLoader runs only when restartLoader builds a new loader, so the URL is fixed from
     * currentPosition at the moment of the tap.
     */
    private LoaderManager.LoaderCallbacks<String> downloadLoaderCallbacks = new LoaderManager.LoaderCallbacks<String>() {
        @Override
        public Loader<String> onCreateLoader(int id, Bundle args) {
            showLoading();
            return new ImageUrlLoader(getBaseContext(), images.get(currentPosition).getImageUrl());
        }

        @Override
        public void onLoadFinished(Loader<String> loader, String data) {
            hideLoading();
            // The loader's string result is shown to the user as-is before the button is
            // re-enabled.
            BottomToast.showToastText(data);
            downloadButton.setEnabled(true);
        }

        @Override
        public void onLoaderReset(Loader<String> loader) {

        }
    };

    /**
     * Loader 0 callbacks: fetch the current page as a Bitmap, then offer to set it as wallpaper.
     */
    private LoaderManager.LoaderCallbacks<Bitmap> infoLoaderCallbacks = new LoaderManager.LoaderCallbacks<Bitmap>() {
        @Override
        public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
            showLoading();
            return new BitmapLoader(getBaseContext(),images.get(currentPosition).getImageUrl());
        }

        @Override
        public void onLoadFinished(Loader<Bitmap> loader, final Bitmap data) {
            hideLoading();

            // For a null bitmap the loading dialog is closed and nothing else is shown.
            if(data != null) {
                final View customView = View.inflate(getApplicationContext(), R.layout.b5, null);
                TextView textView = ((TextView) customView.findViewById(R.id.hz));
                // Shown as, for example, "1080 * 1920", next to the bitmap's own size below.
                textView.setText(screenWidth + " * " + screenHeight);

                textView = ((TextView) customView.findViewById(R.id.i0));
                textView.setText(data.getWidth() + " * " + data.getHeight());

                // Both buttons below dismiss this dialog before doing anything else.
                final Dialog dialog = AppInviteContent.Builder.showDialog(customView, GalleryActivity.this);

                customView.findViewById(R.id.i2).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();
                                try {
                                    // setBitmap can throw; success and failure each get their own
                                    // toast, and the finally block recycles the bitmap in both
                                    // cases, so it cannot be drawn again afterwards.
                                    wallpaperManager.setBitmap(data);
                                    BottomToast.showToastById(R.string.hj);
                                } catch (Exception e) {
                                    BottomToast.showToastById(R.string.hi);
                                } finally {
                                    try {
                                        if (data != null) {
                                            data.recycle();
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }

                );
                customView.findViewById(R.id.i1).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The cancel button only closes the dialog and leaves the bitmap
                                // unrecycled.
                                dialog.dismiss();

                            }
                        }
                );
            }

        }

        @Override
        public void onLoaderReset(Loader<Bitmap> loader) {
        }
    };

}
