/*
 * Ties a presenter's lifetime to the activity: a subclass supplies it, it is attached in onCreate
 * and detached in onDestroy.
 */
package cn.dorvebex.android.base;

import android.os.Bundle;

public abstract class BaseMvpFragmentActivity<P extends BasePresenter> extends BaseFragmentActivity {
    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // This throws ClassCastException unless the activity is a BaseView, and
        // NullPointerException if createPresenter returned null.
        presenter.attachView((BaseView) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    protected abstract P createPresenter();
}
