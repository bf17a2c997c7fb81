/*
 * Fragment base that runs loadData each time setUserVisibleHint reports it visible and
 * onBecomeInvisible each time it is hidden, keeping dataLoaded in step.
 */
package cn.dorvebex.android.base;

public abstract class LazyLoadFragment extends BaseFragment {
    protected boolean dataLoaded;

    protected abstract void loadData();

    protected void onBecomeVisible() {
        loadData();
    }

    protected void onBecomeInvisible() {
        // 子类按需覆盖
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads back the hint that super just stored; dataLoaded is set before the hook runs, and
        // a visible, hidden, visible sequence calls loadData twice.
        if (getUserVisibleHint()) {
            dataLoaded = true;
            onBecomeVisible();
        } else {
            dataLoaded = false;
            onBecomeInvisible();
        }
    }
}
