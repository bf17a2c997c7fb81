// Stand-in for the Polyv live-streaming SDK (push core, renamed live.push.stream.sdk in this tree): only what the code calls; no capture or streaming here.
package live.push.stream.sdk.core.stream.sender.rtmp;

import android.util.Log;

import live.push.stream.sdk.core.stream.sender.Sender;

/** RTMP sender. There is no RTMP connection here: start() reports a publish failure. */
public class EncoderSender implements Sender {
    public interface SenderListener {
        void onConnecting();

        void onConnected();

        void onDisconnected();

        void onPublishFail();
    }

    private String url;
    private SenderListener listener;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAudioParams(int bufferSize, int sampleRate, int sampleSize, boolean stereo) {
    }

    public void setVideoParams(int width, int height, int bitrate, int fps) {
    }

    public void setSendListener(SenderListener listener) {
        this.listener = listener;
    }

    public void start() {
        Log.i("EncoderSender", "publish " + url + ": no RTMP here");
        if (listener != null) {
            listener.onConnecting();
            listener.onPublishFail();
        }
    }
}
