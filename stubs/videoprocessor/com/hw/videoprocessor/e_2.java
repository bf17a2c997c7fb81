// Stand-in for VideoProcessor (com.hw.videoprocessor, short names): no video re-encoder here; processing fails so callers keep the original file.
package com.hw.videoprocessor;

import android.content.Context;

import com.hw.videoprocessor.a.i_2;

public class e_2 {
    /** Starts a processing job for the context. */
    public static b_2 a(Context context) {
        return new b_2();
    }

    /** Job builder: a(String) input, a(int) bitrate, b(String) output, a(listener) progress, a() run. */
    public static class b_2 {
        String input;
        String output;
        int bitrate;
        i_2 listener;

        public b_2 a(String input) {
            this.input = input;
            return this;
        }

        public b_2 a(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public b_2 b(String output) {
            this.output = output;
            return this;
        }

        public b_2 a(i_2 listener) {
            this.listener = listener;
            return this;
        }

        /** There is no video encoder in this build: nothing is written to the output. */
        public void a() throws Exception {
            throw new UnsupportedOperationException("no video re-encoder in this build; " + input + " left as it is");
        }
    }
}
