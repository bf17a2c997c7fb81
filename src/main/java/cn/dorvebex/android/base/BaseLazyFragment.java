package cn.dorvebex.android.base;

/**
 * 懒加载Fragment基类：首次进入用户可见时才触发数据加载
 */
public abstract class BaseLazyFragment extends BaseFragment {

    protected boolean dataLoaded;

    /**
     * Subclasses override this, or one of the hooks it calls (the names some subclasses use for
     * the same first load); the hooks do nothing unless overridden.
     */
    protected void onLazyLoad() {
        lazyLoad();
        loadData();
        loadDataIfVisible();
        loadContent();
        loadIfReady();
    }

    protected void lazyLoad() {
    }

    protected void loadData() {
    }

    protected void loadDataIfVisible() {
    }

    protected void loadContent() {
    }

    protected void loadIfReady() {
    }

    /**
     * dataLoaded is set before onLazyLoad runs, so the load fires at most once even when resume
     * and visibility both trigger it.
     */
    private void loadIfVisible() {
        if (getUserVisibleHint() && !dataLoaded) {
            dataLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfVisible();
    }
}
