/*
 * Posted by AddBookTask through View.post so it runs on the UI thread after a successful shelf
 * add. It shows a confirmation toast and swaps the tapped button's background to the zh_addbooked
 * drawable.
 */
package com.dramelor.sdk.activity;

import cn.dorvebex.android.R;

import cn.dorvebex.android.common.util.ToastUtil;

public class AddBookSuccess implements Runnable {
    public final AddBookTask task;

    public AddBookSuccess(AddBookTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ToastUtil.show(task.activity.mContext, "加入书架成功！");
        task.view.setBackground(task.activity.mContext.getResources().getDrawable(R.drawable
                .zh_addbooked));
    }
}
