// Stand-in for RecorderLib (com.zlw.main.recorderlib): records PCM from the microphone with android.media.AudioRecord.
package com.zlw.main.recorderlib;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.listener.RecordDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;
import com.zlw.main.recorderlib.recorder.RecordConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Recorder: getInstance(), init(app, debug), changeRecordDir(dir) folder for files,
 * getRecordConfig()/setRecordConfig(config) and changeFormat(format) the format, start(), stop();
 * listeners are called on the main thread.
 */
public class RecordManager {
    private static final String TAG = "Recorder";
    private static final RecordManager INSTANCE = new RecordManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private RecordConfig format = new RecordConfig();
    private String dir;
    private RecordDataListener dataListener;
    private RecordResultListener resultListener;
    private RecordSoundSizeListener soundSizeListener;
    private RecordStateListener stateListener;
    private volatile boolean recording;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    /**
     * The application and debug flag are ignored in this stub, while RecorderLib keeps the
     * application context and turns its logging on or off with the flag.
     */
    public void init(Application application, boolean debug) {
    }

    /**
     * Only the value is stored here: record always writes raw PCM whatever format is set, while
     * RecorderLib can also produce WAV and MP3 files.
     */
    public void changeFormat(RecordConfig.RecordFormat type) {
        format.format = type;
    }

    public RecordConfig getRecordConfig() {
        return format;
    }

    public void setRecordConfig(RecordConfig format) {
        this.format = format;
    }

    public void changeRecordDir(String dir) {
        this.dir = dir;
    }

    public void setRecordDataListener(RecordDataListener listener) {
        dataListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        resultListener = listener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        soundSizeListener = listener;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        stateListener = listener;
    }

    /** Starts recording to a new .pcm file in the folder; ignored while already recording. */
    public synchronized void start() {
        if (recording) {
            return;
        }
        recording = true;
        final RecordConfig f = format;
        final File file = new File(dir, "record_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".pcm");
        new Thread(new Runnable() {
            @Override
            public void run() {
                record(f, file);
            }
        }, "Recorder").start();
    }

    /** Stops recording; the file goes to the result listener. */
    public void stop() {
        recording = false;
    }

    private void record(RecordConfig f, final File file) {
        int channel = AudioFormat.CHANNEL_IN_MONO;
        int size = AudioRecord.getMinBufferSize(f.getSampleRate(), channel, f.encoding);
        AudioRecord record = null;
        try {
            if (size <= 0) {
                throw new IOException("format not supported: " + f.getSampleRate() + " Hz, encoding " + f.encoding);
            }
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, f.getSampleRate(), channel, f.encoding, size);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("microphone not available");
            }
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                record.startRecording();
                post(stateListener, null, true);
                byte[] buffer = new byte[size];
                while (recording) {
                    int n = record.read(buffer, 0, buffer.length);
                    if (n <= 0) {
                        continue;
                    }
                    out.write(buffer, 0, n);
                    final byte[] chunk = new byte[n];
                    System.arraycopy(buffer, 0, chunk, 0, n);
                    final int db = f.getRealEncoding() == 16 ? decibels(chunk) : 0;
                    final RecordDataListener data = dataListener;
                    final RecordSoundSizeListener size2 = soundSizeListener;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (data != null) {
                                data.onData(chunk);
                            }
                            if (size2 != null) {
                                size2.onSoundSize(db);
                            }
                        }
                    });
                }
                record.stop();
            }
            post(stateListener, null, false);
            final RecordResultListener result = resultListener;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (result != null) {
                        result.onResult(file);
                    }
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "recording failed", e);
            recording = false;
            post(stateListener, e.getMessage(), false);
        } finally {
            if (record != null) {
                record.release();
            }
        }
    }

    private void post(final RecordStateListener listener, final String error, final boolean state) {
        if (listener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onStateChange(state);
                }
            }
        });
    }

    /** Loudness of 16-bit little-endian samples: 20 * log10(RMS), 0 for silence. */
    private static int decibels(byte[] pcm) {
        double sum = 0;
        int count = pcm.length / 2;
        for (int i = 0; i < count; i++) {
            int sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += (double) sample * sample;
        }
        double rms = count == 0 ? 0 : Math.sqrt(sum / count);
        return rms < 1 ? 0 : (int) (20 * Math.log10(rms));
    }
}
