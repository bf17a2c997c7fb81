/*
 * When run, scrolls the list of the fragment that owns the given ForumLoadTask back to its first
 * row.
 */
package cn.dorvebex.android.search;

class TopicScrollToTopRunnable implements Runnable {
    final ForumSearchFragment.ForumLoadTask task;

    TopicScrollToTopRunnable(ForumSearchFragment.ForumLoadTask forumLoadTask) {
        this.task = forumLoadTask;
    }

    @Override
    public void run() {
        this.task.fragment.listView.setSelection(0);
    }
}
