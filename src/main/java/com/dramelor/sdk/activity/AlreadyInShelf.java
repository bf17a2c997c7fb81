package com.dramelor.sdk.activity;

import viewutils.ToastUtils;

public class AlreadyInShelf implements Runnable {
    public final AddBookTask task;

    public AlreadyInShelf(AddBookTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ToastUtils.show(task.activity.mContext, "已经在书架了！");
    }
}
