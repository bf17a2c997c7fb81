/*
 * Posted by AddBookTask onto the tapped view when isInBook is already true. It only shows a toast
 * saying so.
 */
package com.dramelor.sdk.activity;

import cn.dorvebex.android.common.util.ToastUtil;

public class AlreadyInShelf implements Runnable {
    public final AddBookTask task;

    public AlreadyInShelf(AddBookTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ToastUtil.show(task.activity.mContext, "已经在书架了！");
    }
}
