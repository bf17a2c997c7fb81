// Stand-in for the iFlytek real-time transcription client (iflyrec.asr): keeps the connection state and logs what the app asked; no speech is sent anywhere.
package iflyrec.asr;

import android.content.Context;
import android.util.Log;

import j.b.c_2.a_2;

public class TranscribeClient {
    private static final String TAG = "TranscribeClient";
    private static TranscribeClient instance;
    private static a_2 state;
    public static boolean reconnect;
    public static boolean idle;

    public static synchronized TranscribeClient getInstance(Context context) {
        if (instance == null) {
            instance = new TranscribeClient();
        }
        return instance;
    }

    public static void connect() {
        Log.d(TAG, "connect");
        state = a_2.OPEN;
    }

    public static void disconnect() {
        Log.d(TAG, "disconnect");
        state = a_2.CLOSED;
    }

    public static a_2 getState() {
        return state;
    }
}
