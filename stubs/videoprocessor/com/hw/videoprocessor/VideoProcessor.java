// Stand-in for VideoProcessor (com.hw.videoprocessor): no video re-encoder here; processing fails so callers keep the original file.
package com.hw.videoprocessor;

import android.content.Context;

import com.hw.videoprocessor.util.VideoProgressListener;

public class VideoProcessor {
    /** Starts a processing job for the context. */
    public static Processor processor(Context context) {
        return new Processor();
    }

    /** Job builder: input(String), bitrate(int), output(String), progressListener(listener), process() runs it. */
    public static class Processor {
        String input;
        String output;
        int bitrate;
        VideoProgressListener listener;

        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor bitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        public Processor progressListener(VideoProgressListener listener) {
            this.listener = listener;
            return this;
        }

        /** There is no video encoder in this build: nothing is written to the output. */
        public void process() throws Exception {
            throw new UnsupportedOperationException("no video re-encoder in this build; " + input + " left as it is");
        }
    }
}
