/*
 * A Runnable whose run does nothing; it only holds a reference to a PostSubmitTask.
 */
package cn.dorvebex.android.group.activity;

class PostEditNoopRunnable implements Runnable {

    final PostEditActivity.PostSubmitTask task;

    PostEditNoopRunnable(PostEditActivity.PostSubmitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // does nothing
    }
}
