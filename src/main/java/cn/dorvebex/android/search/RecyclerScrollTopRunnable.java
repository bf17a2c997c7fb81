/*
 * Scrolls the user search RecyclerView back to position 0, reaching it through the load task's
 * fragment reference, after a first load of users.
 */
package cn.dorvebex.android.search;

/**
 * 首次进入页面，需要滚动回到第一条
 */
class RecyclerScrollTopRunnable implements Runnable {
    final UserSearchFragment.UserListLoadTask task;

    RecyclerScrollTopRunnable(UserSearchFragment.UserListLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.fragment.recyclerView.scrollToPosition(0);
    }
}
