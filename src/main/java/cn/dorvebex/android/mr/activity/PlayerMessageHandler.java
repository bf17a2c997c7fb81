/*
 * Applies player commands chosen by the "msg_type" int in the message data: 1 sets and stores
 * playback speed, 2 stores the video play confirmation, 3 marks the message read.
 */
package cn.dorvebex.android.mr.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class PlayerMessageHandler extends Handler {
    final MessageDetailActivity messageActivity;

    PlayerMessageHandler(MessageDetailActivity activity) {
        messageActivity = activity;
    }

    public void handleMessage(Message message) {
        Bundle bundle = message.getData();
        int i = 1;
        if (bundle != null){
            // A missing "msg_type" key gives 0, which matches no case, so the message is ignored.
            i = bundle.getInt("msg_type",0);
        }
        switch(i){
            case 1:// 设置播放倍速
                float floatData = bundle.getFloat("speed");
                messageActivity.playbackSpeed = floatData;
                messageActivity.videoPlayer.setSpeed(floatData);
                messageActivity.videoPlayer.setSpeedPlaying(floatData, true);
                break;
            case 2:// 视频播放确认
                messageActivity.videoShown = bundle.getInt("is_video_play_confirm");
                break;
            case 3:// 标记为已读
                messageActivity.markRead();
                break;
        }
    }
}
