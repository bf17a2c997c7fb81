/*
 * Scrolls the owning EmailLoadTask's activity list to a fixed item position when run; both values
 * are captured at construction.
 */
package cn.dorvebex.android.account.activity;

class ListSelectionRunnable implements Runnable {

    final int position;
    final UserEmailListActivity.EmailLoadTask owner;

    ListSelectionRunnable(UserEmailListActivity.EmailLoadTask task, int i) {
        owner = task;
        position = i;
    }

    @Override
    public void run() {
        owner.activity.listView.setSelection(position);
    }
}
