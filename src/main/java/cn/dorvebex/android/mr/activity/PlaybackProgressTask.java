/*
 * Timer task that samples the shared GSY video player and keeps in videoTime the furthest playback
 * position reached, in whole seconds.
 */
package cn.dorvebex.android.mr.activity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class PlaybackProgressTask extends TimerTask {
    final MessageDetailActivity.LoadDetailTask playbackHolder;

    PlaybackProgressTask(MessageDetailActivity.LoadDetailTask holder) {
        playbackHolder = holder;
    }


    public void run() {
        IMediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                //单位是秒
                long seconds = mediaPlayer.getCurrentPosition() / 1000;
                //获取在线播放时长
                if (seconds > playbackHolder.messageActivity.videoTime){
                    // Integer division drops the milliseconds, e.g. 61999 ms gives 61. This task
                    // only ever raises videoTime, so seeking back does not lower it.
                    playbackHolder.messageActivity.videoTime = seconds;
                }
            }
        }
    }
}
