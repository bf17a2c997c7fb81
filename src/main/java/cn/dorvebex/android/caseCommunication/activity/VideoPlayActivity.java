/*
 * Plays one video full screen from the url extra. onCreate inflates the layout and finds the
 * player. It then attaches a BasisVideoController, sets the URL, starts playback and schedules a
 * VideoPlayStartRunnable 300 ms later. The lifecycle callbacks pause, resume and release the
 * player.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseCompatActivity;

import com.yc.video.player.VideoPlayer;
import com.yc.video.ui.view.BasisVideoController;

public class VideoPlayActivity extends BaseCompatActivity {
    VideoPlayer player;
    private BasisVideoController controller;

    private void initViews() {
        setFullScreen(true);
        player = findViewById(R.id.videoPlayer);
    }

    private void initPlayback() {
        String url  = getIntent().getStringExtra("url");

        // With no url extra, the player gets no controller and is never started, but the lifecycle
        // calls below still reach it.
        if (!TextUtils.isEmpty(url)) {
            controller = new BasisVideoController(this);
            player.setController(controller);
            player.setUrl(url);
            player.start();
            player.postDelayed(new VideoPlayStartRunnable(this), 300L);
            // The controller's thumbnail view gets a local placeholder image.
            Glide.with(this).load(R.drawable.default_img80).into(controller.getThumb());
        }
    }

    @Override
    public void onBackPressed() {
        // The back press only finishes the screen when there is no player or player.onBackPressed() returns
        // false.
        if (player == null || !player.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        initViews();
        initPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // The null checks cover a layout without the videoPlayer view, where findViewById
            // returns null.
            player.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.resume();
        }
    }
}
