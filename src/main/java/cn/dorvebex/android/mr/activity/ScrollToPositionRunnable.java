/*
 * Runnable posted by the Q&A loading task that moves the activity's list view to a given position
 * with setSelection.
 */
package cn.dorvebex.android.mr.activity;

class ScrollToPositionRunnable implements Runnable {
    final UserQAListActivity.LoadQaTask outer;
    final int position;

    ScrollToPositionRunnable(UserQAListActivity.LoadQaTask outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void run() {
        this.outer.activity.listView.setSelection(this.position);
    }
}
