// Stand-in for RecorderLib (com.zlw.main.recorderlib, short names): records PCM from the microphone with android.media.AudioRecord.
package com.zlw.main.recorderlib.recorder.b;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/** WAV helpers: a(pcm, wav, channels, sampleRate, bits) wraps raw PCM in a WAV file; a(wav) gives its duration in ms. */
public class a_2 {
    public static void a(String pcmPath, String wavPath, int channels, int sampleRate, int bits) throws IOException {
        long dataLength = new File(pcmPath).length();
        int byteRate = sampleRate * channels * bits / 8;
        byte[] header = new byte[44];
        put(header, 0, "RIFF");
        putInt(header, 4, (int) (dataLength + 36));
        put(header, 8, "WAVEfmt ");
        putInt(header, 16, 16);
        putShort(header, 20, 1);
        putShort(header, 22, channels);
        putInt(header, 24, sampleRate);
        putInt(header, 28, byteRate);
        putShort(header, 32, channels * bits / 8);
        putShort(header, 34, bits);
        put(header, 36, "data");
        putInt(header, 40, (int) dataLength);
        try (InputStream in = new FileInputStream(pcmPath); OutputStream out = new FileOutputStream(wavPath)) {
            out.write(header);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** 0 when the file is missing or not a WAV file written by a(...). */
    public static long a(String wavPath) {
        try (RandomAccessFile file = new RandomAccessFile(wavPath, "r")) {
            if (file.length() < 44) {
                return 0;
            }
            file.seek(28);
            int byteRate = Integer.reverseBytes(file.readInt());
            return byteRate <= 0 ? 0 : (file.length() - 44) * 1000 / byteRate;
        } catch (IOException e) {
            return 0;
        }
    }

    private static void put(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        putShort(b, at, v);
        putShort(b, at + 2, v >> 16);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }
}
