/*
 * Plays a video from a URL carried in the launching intent, using a VideoView with a
 * MediaController and a loading spinner. onCreate reads the EclassInfo extra and the restore flag,
 * then calls initViews to find the views and start playback. bindListeners must come after it,
 * because it attaches listeners to fields that initViews sets. The playback position survives
 * recreation: onSaveInstanceState stores it under "time" and onRestoreInstanceState seeks back to
 * it. Taps on the content area show or hide the header, and controlsVisible tracks which state it
 * is in.
 */
package cn.dorvebex.android.eclass.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseActivity;
import cn.dorvebex.android.eclass.model.EclassInfo;

/**
 * 视频播放器
 *
 */
public class EclassVideoActivity extends BaseActivity {

    // 上下文
    private Activity activity;

    // 视频缓冲进度条
    private ProgressBar progressBar;
    // 视频播放器
    private VideoView videoView;

    private Button backButton;
    /**
     * Header bar that starts hidden when a video plays; taps on contentLayout toggle it.
     */
    private LinearLayout headerLayout;
    private FrameLayout contentLayout;
    // 控制栏是否可视
    private boolean controlsVisible = true;

    private EclassInfo videoInfo;

    /**
     * True when the activity is recreated from saved state. initViews reads it to skip showing the
     * spinner, then sets it so later calls skip it too.
     */
    private boolean wasRestored = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eclass_video);

        Bundle extras = getIntent().getExtras();
        // The extra may be absent, leaving videoInfo null. initViews then uses a fixed title and
        // sets no video URI.
        if (extras != null) {
            videoInfo = (EclassInfo) extras.getSerializable("eclass");
        }
        activity = this;
        // Must be set before initViews, which reads it.
        if (savedInstanceState != null) {
            wasRestored = true;
        }
        initViews();
        bindListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same "time" key that onRestoreInstanceState reads; VideoView reports
        // the position in milliseconds.
        outState.putInt("time", videoView.getCurrentPosition());
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        int position = outState.getInt("time");
        // Android calls this after onCreate, so initViews has already set videoView. A missing key
        // reads as 0 and seeks to the start.
        videoView.seekTo(position);
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        // 顶部标题
        if (videoInfo != null) {
            setHeaderTitle(videoInfo.title);
        } else {
            setHeaderTitle("精彩回顾");
        }

        headerLayout = findViewById(R.id.header);
        contentLayout = findViewById(R.id.content);

        // 返回按钮
        backButton = findViewById(R.id.app_header_left);
        backButton.setVisibility(View.VISIBLE);

        // 视频加载进度条
        progressBar = findViewById(R.id.progress);
        // The spinner shows only on a fresh start; onPrepared hides it once the media is ready.
        if (!wasRestored) {
            progressBar.setVisibility(View.VISIBLE);
            wasRestored = true;
        }

        videoView = findViewById(R.id.vv_content);
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.videoUrl)) {
            videoView.setVideoURI(Uri.parse(videoInfo.videoUrl));
            // With a video to play, the header starts hidden and controlsVisible false, so the
            // first tap on the content shows it.
            headerLayout.setVisibility(View.GONE);
            controlsVisible = false;
            MediaController mediaController = new MediaController(activity);
            videoView.setMediaController(mediaController);
            videoView.requestFocus();
            // Playback is requested here and again in onPrepared once preparation finishes.
            videoView.start();
            // 横屏时全屏播放
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                Display display = activity.getWindowManager().getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                // Width scales with screen height by 1280/594, multiplying first so the integer
                // division truncates only once. A 720-pixel-high screen gives 720*1280/594 = 1551
                // pixels; the view is centred and fills the height.
                int realHeight = dm.heightPixels * 1280/ 594;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        realHeight, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                videoView.setLayoutParams(lp);
            }
        }
    }

    /**
     * 绑定事件监听器
     */
    private void bindListeners() {
        // 返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 视频加载准备完毕后开始播放
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Preparation is done, so the spinner is hidden and playback started.
                progressBar.setVisibility(View.GONE);
                videoView.start();
            }
        });

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the header between shown and hidden and keeps controlsVisible in
                // step.
                if (controlsVisible) {
                    headerLayout.setVisibility(View.GONE);
                    controlsVisible = false;
                } else {
                    headerLayout.setVisibility(View.VISIBLE);
                    controlsVisible = true;
                }
            }
        });
    }

}
