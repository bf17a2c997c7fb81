/*
 * Chainable setter collection for player options; build hands the thumbnail view, URL, cache flag
 * and title to a GSYBaseVideoPlayer.
 */
package cn.dorvebex.android.videoplayer.builder;

import android.view.View;

import cn.dorvebex.android.videoplayer.video.base.GSYBaseVideoPlayer;

/**
 * 播放配置
 */
public class GSYVideoOptionBuilder {
    private View thumbImageView;
    private String url;
    private boolean cacheWithPlay;
    private String videoTitle;
    private String videoSize;
    /**
     * Touch control and auto-rotation start enabled, while the other booleans start false.
     */
    private boolean isTouchWiget = true;
    private boolean rotateViewAuto = true;
    private boolean lockLand;
    private boolean showFullAnimation;
    private boolean needLockFull;

    /**
     * Every setter returns this so the options can be chained in one expression.
     */
    public GSYVideoOptionBuilder setThumbImageView(View view) {
        this.thumbImageView = view;
        return this;
    }

    public GSYVideoOptionBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) {
        this.cacheWithPlay = cacheWithPlay;
        return this;
    }

    public GSYVideoOptionBuilder setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
        return this;
    }

    public GSYVideoOptionBuilder setVideoSize(String videoSize) {
        this.videoSize = videoSize;
        return this;
    }

    public GSYVideoOptionBuilder setIsTouchWiget(boolean isTouchWiget) {
        this.isTouchWiget = isTouchWiget;
        return this;
    }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
        return this;
    }

    public GSYVideoOptionBuilder setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
        return this;
    }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
        return this;
    }

    public GSYVideoOptionBuilder setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
        return this;
    }

    /** 把配置交给播放器 */
    public void build(GSYBaseVideoPlayer player) {
        // A null player is ignored, so build can run before the player view exists.
        if (player == null) {
            return;
        }
        // The thumbnail is set first; setUp then stores the URL and cache flag and shows the title
        // in the player's top bar.
        player.setThumbImageView(thumbImageView);
        player.setUp(url, cacheWithPlay, videoTitle);
    }
}
