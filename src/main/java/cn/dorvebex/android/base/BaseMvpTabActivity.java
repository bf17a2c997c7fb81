/*
 * Ties a presenter to a TabActivity's lifecycle: onCreate builds it with createPresenter and
 * attaches this activity, which must implement BaseView for the cast to succeed, and onDestroy
 * detaches it.
 */
package cn.dorvebex.android.base;

import android.app.TabActivity;
import android.os.Bundle;

/**
 * MVP架构下的TabActivity基类
 * @param <P> Presenter类型
 */
public abstract class BaseMvpTabActivity<P extends BasePresenter> extends TabActivity {

    protected P presenter;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView((BaseView) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
