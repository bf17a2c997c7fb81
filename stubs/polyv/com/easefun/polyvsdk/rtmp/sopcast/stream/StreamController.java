// Stand-in for the Polyv live-streaming SDK (com.easefun.polyvsdk.rtmp, com.easefun.polyvrtmp): only the classes missing from the tree; no streaming here.
package com.easefun.polyvsdk.rtmp.sopcast.stream;

public class StreamController {
    public interface LivingStartListener {
        void onLivingStartSuccess();

        void onLivingStartFailed(int error);
    }
}
