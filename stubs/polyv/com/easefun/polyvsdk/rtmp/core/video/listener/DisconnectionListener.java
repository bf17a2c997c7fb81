// Stand-in for the Polyv live-streaming SDK (com.easefun.polyvsdk.rtmp, com.easefun.polyvrtmp): only the classes missing from the tree; no streaming here.
package com.easefun.polyvsdk.rtmp.core.video.listener;

public interface DisconnectionListener {
    void onDisconnection();
}
