// Stand-in for VideoProcessor (com.hw.videoprocessor, short names): no video re-encoder here; processing fails so callers keep the original file.
package com.hw.videoprocessor.a;

/** Progress listener: a(progress) with progress from 0 to 1. */
public interface i_2 {
    void a(float progress);
}
