/*
 * Plays a video from a "url" extra in a VideoView with a standard media controller. It shows a
 * progress view on the first creation only. In landscape, it goes fullscreen and widens the video
 * from the screen height. If "time_video_delay_close" is above zero, a Handler posts a
 * FinishWithResultRunnable after that many seconds, and onDestroy removes it. The playback
 * position is saved under "time" and restored with a seek.
 */
package cn.dorvebex.android.activity;

import android.view.WindowManager;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseCompatActivity;

public class ViewVideoActivity extends BaseCompatActivity {
    private Activity activity;
    private String videoUrl;
    RelativeLayout rootLayout;
    private FrameLayout playerContainer;
    boolean ready = true;
    View progressView;
    /**
     * This flag is set in onCreate when state is being restored, and in initViews after the
     * progress view is first shown, so a recreated activity does not show the progress view again.
     */
    private boolean progressShown = false;
    VideoView videoView;
    private Handler localHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_video);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.videoUrl = bundle.getString("url");
            // The delay is in seconds. For example, 5 posts the runnable 5000 ms later, while a
            // missing key reads as 0 and no timer is set.
            int closeTime = bundle.getInt("time_video_delay_close");
            if(closeTime>0){
                this.localHandler = new Handler();
                localHandler.postDelayed(new FinishWithResultRunnable(this),closeTime*1000);
            }
        }
        this.activity = this;
        if (savedInstanceState != null) {
            this.progressShown = true;
        }
        initViews();
        bindListeners();
    }

    @Override
    public void onDestroy() {
        // Removing all callbacks stops the delayed runnable from firing after the activity is
        // gone.
        if (this.localHandler != null) {
            this.localHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The position is in milliseconds. This runs after onCreate, so videoView already exists
        // and playback has already been started.
        int currentPosition = savedInstanceState.getInt("time");
        this.videoView.seekTo(currentPosition);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This saves the current playback position in milliseconds for onRestoreInstanceState to
        // seek back to.
        outState.putInt("time", this.videoView.getCurrentPosition());
    }

    private void bindListeners() {
        this.videoView.setOnPreparedListener(new VideoPreparedListener(this));
        this.playerContainer.setOnClickListener(new ToggleVisibilityClickListener(this));
    }

    private void initViews() {
        initBaseView();
        this.rootLayout = findViewById(R.id.aview_video_default_rootLayout);
        this.playerContainer = findViewById(R.id.view_video_default_playerContainer);
        this.progressView = findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
        // The progress view is made visible here only if it was not already shown. Code outside
        // this class would need to hide it.
        if (!this.progressShown) {
            this.progressView.setVisibility(View.VISIBLE);
            this.progressShown = true;
        }
        this.videoView = findViewById(R.id.view_video_default_video);
        // With an empty or missing URL, no source or controller is set and nothing plays.
        if (!TextUtils.isEmpty(this.videoUrl)) {
            this.videoView.setVideoURI(Uri.parse(this.videoUrl));
            this.videoView.setMediaController(new MediaController(this.activity));
            this.videoView.requestFocus();
            this.videoView.start();
            // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE.
            if (getResources().getConfiguration().orientation == 2) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                Display display = this.activity.getWindowManager().getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                // In landscape, size the video width from the screen height at a 1280:594 ratio
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(displayMetrics.heightPixels * 1280 / 594, -1);
                // Gravity 17 is CENTER, so a video wider than the screen is centred horizontally.
                layoutParams.gravity = 17;
                this.videoView.setLayoutParams(layoutParams);
            }
        }
    }
}
