/*
 * Posted by ZanToggleTask onto the tapped view after isZan becomes true, so the switch to the
 * zh_html_zaned drawable runs on the UI thread.
 */
package com.dramelor.sdk.activity;

import cn.dorvebex.android.R;

public class ShowZanedIcon implements Runnable {
    public final ZanToggleTask task;

    public ShowZanedIcon(ZanToggleTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.view.setBackground(task.activity.mContext.getResources().getDrawable(R.drawable.zh_html_zaned));
    }
}
