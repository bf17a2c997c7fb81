/*
 * Frame-based player view: a thumbnail layer, a top bar with back button and title, and a centred
 * start button, stacked in that order. setUp stores the URL, cache flag and title. The start
 * button goes through StartClickListener to clickStart, which toggles the playing flag and logs
 * the URL and speed; there is no decoder. The speed is stored by setSpeed and setSpeedPlaying and
 * is only logged.
 */
package cn.dorvebex.android.videoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 视频播放器：标题栏（返回、标题）、封面和开始按钮。本构建没有解码器，开始播放时记录所给的地址和倍速。
 */
public class GSYBaseVideoPlayer extends FrameLayout {
    private static final String TAG = "GSYVideoPlayer";

    protected final FrameLayout thumbLayout;
    protected final LinearLayout topLayout;
    protected final ImageView backButton;
    protected final TextView titleTextView;
    protected final ImageView startButton;
    protected String url;
    protected boolean cacheWithPlay;
    protected float speed = 1f;
    protected boolean playing;

    public GSYBaseVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are added in drawing order: thumbnail at the bottom, then the top bar, then the
        // start button on top so it stays tappable over the thumbnail.
        thumbLayout = new FrameLayout(context);
        addView(thumbLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        topLayout = new LinearLayout(context);
        backButton = new ImageView(context);
        titleTextView = new TextView(context);
        topLayout.addView(backButton);
        topLayout.addView(titleTextView);
        addView(topLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        startButton = new ImageView(context);
        startButton.setImageResource(cn.dorvebex.android.R.drawable.exo_controls_play);
        startButton.setContentDescription("播放");
        startButton.setOnClickListener(new StartClickListener(this));
        // 48 dp converted to pixels; for example, a density of 3.0 gives a 144 px square button.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        addView(startButton, new LayoutParams(size, size, android.view.Gravity.CENTER));
    }

    public void setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.cacheWithPlay = cacheWithPlay;
        titleTextView.setText(title);
    }

    public void setThumbImageView(View view) {
        // Any earlier thumbnail is removed first, so at most one is shown, and a null view leaves
        // the area empty.
        thumbLayout.removeAllViews();
        if (view != null) {
            thumbLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public View getBackButton() {
        return backButton;
    }

    public View getStartButton() {
        return startButton;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setSpeedPlaying(float speed, boolean soundTouch) {
        this.speed = speed;
        // The speed is always stored, but the log line is written only while playing is true.
        if (playing) {
            Log.i(TAG, "speed " + speed + " for " + url);
        }
    }

    /** 开始按钮：播放或暂停 */
    protected void clickStart() {
        // Without a URL the click only logs, and the playing flag stays unchanged.
        if (url == null || url.length() == 0) {
            Log.i(TAG, "start: no url");
            return;
        }
        // Each click with a URL flips between play and pause, starting from not playing.
        playing = !playing;
        Log.i(TAG, (playing ? "play " : "pause ") + url + " speed " + speed);
    }

    /**
     * Static nested listener that holds the player explicitly and forwards clicks to clickStart.
     */
    static class StartClickListener implements OnClickListener {
        final GSYBaseVideoPlayer player;

        StartClickListener(GSYBaseVideoPlayer player) {
            this.player = player;
        }

        @Override
        public void onClick(View v) {
            player.clickStart();
        }
    }
}
