/*
 * Empty callback interface; declares no methods for implementers.
 */
package com.easefun.polyvsdk.rtmp.core.video;

public interface RtmpCallback {
}
