/*
 * A GSYBaseVideoPlayer that appends a TextView speed button to the player's top bar and exposes it
 * through getSpeedButton.
 */
package cn.dorvebex.android.videoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.dorvebex.android.videoplayer.video.base.GSYBaseVideoPlayer;

/**
 * 带倍速按钮的播放器
 */
public class NormalGSYVideoPlayer extends GSYBaseVideoPlayer {
    private final TextView speedButton;

    public NormalGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public NormalGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        speedButton = new TextView(context);
        // The parent constructor has already built topLayout with the back button and title, so
        // the speed button is placed after them.
        topLayout.addView(speedButton);
    }

    public TextView getSpeedButton() {
        return speedButton;
    }
}
