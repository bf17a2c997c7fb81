// Stand-in for the Unity player (com.unity3d.player): a plain FrameLayout; no Unity engine runs here.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    public UnityPlayer(Activity activity) {
        super(activity);
    }

    /** There is no engine to receive it; the message is logged. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, "no Unity engine in this build; message " + gameObject + "." + method + "(" + message + ") dropped");
    }

    public View getView() {
        return this;
    }

    public void quit() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /** No engine consumes input here. */
    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
