// Stand-in for VideoProcessor (com.hw.videoprocessor): no video re-encoder here; processing fails so callers keep the original file.
package com.hw.videoprocessor.util;

/** Progress listener: onProgress(progress) with progress from 0 to 1. */
public interface VideoProgressListener {
    void onProgress(float progress);
}
