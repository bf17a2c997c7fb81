/*
 * Triggers a one-shot vibration of the given length at the default strength.
 */
package cn.dorvebex.android.medassister.util;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * 短振动提示
 */
public class VibrateUtil {

    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Does nothing when the service is unavailable or the device has no vibrator.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }
}
