package com.netease.nis.quicklogin.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on to the wrapped listener only when at least INTERVAL ms have passed since the
 * last click it passed on, so fast repeated taps act once.
 */
public class ThrottledClickListener implements View.OnClickListener {
    private static final long INTERVAL = 1000L;

    private final View.OnClickListener listener;
    private long lastClickTime;

    public ThrottledClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (listener != null && now - lastClickTime >= INTERVAL) {
            lastClickTime = now;
            listener.onClick(v);
        }
    }
}
