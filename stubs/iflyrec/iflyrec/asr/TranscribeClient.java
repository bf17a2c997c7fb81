// Stand-in for the iFlytek real-time transcription client (iflyrec.asr): keeps the connection state and logs what the app asked; no speech is sent anywhere.
package iflyrec.asr;

import android.content.Context;
import android.util.Log;

import org.java_websocket.enums.ReadyState;

public class TranscribeClient {
    private static final String TAG = "TranscribeClient";
    private static TranscribeClient instance;
    private static ReadyState state;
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
        state = ReadyState.OPEN;
    }

    public static void disconnect() {
        Log.d(TAG, "disconnect");
        state = ReadyState.CLOSED;
    }

    public static ReadyState getState() {
        return state;
    }
}
