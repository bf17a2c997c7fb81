/*
 * Posted by ZanToggleTask onto the tapped view after isZan becomes false, so the reset to the
 * zh_html_zan drawable runs on the UI thread.
 */
package com.dramelor.sdk.activity;

import cn.dorvebex.android.R;

public class ShowUnzanIcon implements Runnable {
    public final ZanToggleTask task;

    public ShowUnzanIcon(ZanToggleTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.view.setBackground(task.activity.mContext.getResources().getDrawable(R.drawable.zh_html_zan));
    }
}
