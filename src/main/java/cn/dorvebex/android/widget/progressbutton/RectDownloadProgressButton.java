/*
 * Text button that stores a download state and a progress value without drawing them. Only
 * setCurrentText and setProgressText change what is shown, and callers read the state and progress
 * back through the getters.
 */
package cn.dorvebex.android.widget.progressbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 带下载进度的按钮：state -1 未下载，1 下载中，0 已下载（可打开）
 */
public class RectDownloadProgressButton extends AppCompatTextView {

    private float progress;
    /**
     * Starts at -1, the not-downloaded state.
     */
    private int state = -1;

    public RectDownloadProgressButton(Context context) {
        super(context);
    }

    public RectDownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * 下载中显示 文本+进度百分比
     */
    public void setProgressText(String text, float progress) {
        this.progress = progress;
        // Progress is truncated rather than rounded: text "A" with 42.9 shows "A42%".
        setText(text + (int) progress + "%");
    }
}
