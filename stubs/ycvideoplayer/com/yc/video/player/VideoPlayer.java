// Stand-in for the YCVideoPlayer library (com.yc.video): only what this app calls.
package com.yc.video.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import com.yc.video.ui.view.BasisVideoController;

/**
 * Holds the url and the play state it is given and logs each change; it decodes nothing.
 * onBackPressed() is true when it handled Back: never, as it has no full screen.
 */
public class VideoPlayer extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    private String url;
    private int state = STATE_IDLE;

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(BasisVideoController controller) {
        removeAllViews();
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void start() {
        setState(STATE_PLAYING);
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            setState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            setState(STATE_PLAYING);
        }
    }

    public void release() {
        setState(STATE_IDLE);
    }

    public boolean onBackPressed() {
        return false;
    }

    private void setState(int state) {
        this.state = state;
        Log.i("VideoPlayer", "state " + state + " url " + url);
    }
}
