package com.easefun.polyvsdk.rtmp.core.video;

/**
 * Marker interface; declares no methods.
 */
public interface RtmpVideoMarker {
}
