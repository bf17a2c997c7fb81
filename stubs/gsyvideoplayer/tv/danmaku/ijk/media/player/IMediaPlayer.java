// Stand-in for GSYVideoPlayer and ijkplayer (com.shuyu.gsyvideoplayer, tv.danmaku.ijk.media.player): only what this app calls.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    boolean isPlaying();

    /** Position in milliseconds. */
    long getCurrentPosition();
}
