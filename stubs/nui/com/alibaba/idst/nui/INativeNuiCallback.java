// Stand-in for Aliyun NUI speech recognition (com.alibaba.idst.nui): there is no speech engine here; calls fail with an error code and no text is produced.
package com.alibaba.idst.nui;

public interface INativeNuiCallback {
    void onNuiEventCallback(Constants.NuiEvent event, int resultCode, int arg2, KwsResult kwsResult, AsrResult asrResult);

    int onNuiNeedAudioData(byte[] buffer, int length);

    void onNuiAudioStateChanged(Constants.AudioState state);

    void onNuiAudioRMSChanged(float volume);

    void onNuiVprEventCallback(Constants.NuiVprEvent event);
}
