/*
 * Handles the result of logging in again. On success it restarts the session for the same channel
 * and play mode, using the user id and password held by AuthManager. On failure it logs the
 * reason, hides the buffering view and reports error 10016.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import android.util.Log;

import live.push.stream.sdk.account.login.AuthManager;
import live.push.stream.sdk.account.login.LoginCallback;
import live.push.stream.sdk.account.login.LoginError;

class ReloginCallback implements LoginCallback {
    final PolyvRTMPView view;
    final String channelId;
    final int playMode;

    ReloginCallback(PolyvRTMPView view, String channelId, int playMode) {
        this.view = view;
        this.channelId = channelId;
        this.playMode = playMode;
    }

    @Override
    public void onLoginSuccess(String[] info) {
        this.view.startSession(this.channelId, AuthManager.getInstance().getUserId(), AuthManager.getInstance().getPassword(), this.playMode);
    }

    @Override
    public void onLoginFailed(LoginError errorBody) {
        // The log records the failure code and message of the LoginError under PolyvRTMPView.TAG.
        Log.e(PolyvRTMPView.TAG, String.format("重新登陆失败，失败类型:%d，错误信息:%s", new Object[]{Integer.valueOf(errorBody.getCode()), errorBody.getMessage()}));
        this.view.setPlayerBufferingViewVisibility(8);
        this.view.notifyError(new PlayerError(10016));
    }
}
