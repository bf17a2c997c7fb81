package cn.dorvebex.android.base;

/**
 * 懒加载Fragment基类：首次进入用户可见时才触发数据加载
 */
public abstract class BaseLazyFragment extends BaseFragment {

    protected boolean dataLoaded;

    protected abstract void onLazyLoad();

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
