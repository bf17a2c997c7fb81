// Stand-in for GSYVideoPlayer and ijkplayer (com.shuyu.gsyvideoplayer, tv.danmaku.ijk.media.player): only what this app calls.
package com.shuyu.gsyvideoplayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** The shared video manager. No ijk decoder runs here, so there is never a current media player. */
public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** The player now playing, or null when none is. */
    public IMediaPlayer getMediaPlayer() {
        return null;
    }
}
