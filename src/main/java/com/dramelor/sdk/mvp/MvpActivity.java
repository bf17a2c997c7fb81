package com.dramelor.sdk.mvp;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the reader's screens: a screen that may be closed by swiping back.
 */
public class MvpActivity extends AppCompatActivity {
    private boolean swipeBackEnable = true;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    public void scrollToFinishActivity() {
        finish();
    }
}
