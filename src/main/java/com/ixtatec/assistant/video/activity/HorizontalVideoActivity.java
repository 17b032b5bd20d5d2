package com.ixtatec.assistant.video.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.sdk.BaseActivity;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.BottomToast;
import com.ixtatec.assistant.video.bean.VideoDetail;

import org.json.JSONObject;

/**
 * Plays video_url in landscape from video_current_postion (ms). A URL the player cannot play is
 * handed to another app that can show it.
 */
public class HorizontalVideoActivity extends BaseActivity {
    private VideoView videoView;

    @Override
    public int getLayoutId() {
        return R.layout.horizontal_video;
    }

    @Override
    public void beforeSetContentView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void initView() {
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
    }

    @Override
    public void initData() {
        final String url = getIntent().getStringExtra("video_url");
        try {
            VideoDetail detail = new VideoDetail(new JSONObject(getIntent().getStringExtra("videoEntity")));
            Analytics.recordPageEvent("page_show_result_HorizontalVideoActivity", "HorizontalVideoActivity",
                    detail.getTopicId(), detail.getFromPage(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(url)) {
            BottomToast.showToastById(R.string.home_video_unavailable);
            finish();
            return;
        }
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    BottomToast.showToastById(R.string.home_video_unavailable);
                }
                finish();
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(url));
        videoView.seekTo(getIntent().getIntExtra("video_current_postion", 0));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }
}
