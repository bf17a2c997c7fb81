/*
 * Builds the presenter in onCreate, attaches the fragment to it as its BaseView and detaches it in
 * onDestroy. onLazyLoad runs at most once, the first time the fragment is both visible and
 * created; this is checked on every resume and every change to the visibility hint.
 */
package cn.dorvebex.android.base;

import android.os.Bundle;

/**
 * MVP Fragment基类，负责Presenter创建与挂载及懒加载。
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment {

    protected String className2;
    protected String TAG = getClass().getSimpleName();
    protected P presenter;

    /** 是否已触发懒加载 */
    protected boolean lazyLoaded;

    /** Presenter是否已创建 */
    protected boolean created;

    protected abstract P createPresenter();

    /** Subclasses override this, or lazyLoad, which some subclasses use for the same first load. */
    protected void onLazyLoad() {
        lazyLoad();
    }

    protected void lazyLoad() {
    }

    public BaseMvpFragment() {
        className2 = getClass().getName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView((BaseView) this);
        created = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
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

    private void loadIfVisible() {
        // The created check matters because setUserVisibleHint can arrive before onCreate, so
        // loading waits until the presenter exists and a later resume or hint retries. lazyLoaded
        // is set before the call so a repeated check cannot load twice.
        if (getUserVisibleHint() && !lazyLoaded && created) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }
}
