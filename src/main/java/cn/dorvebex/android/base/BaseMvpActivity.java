/*
 * Builds the presenter with createPresenter after super.onCreate and attaches this activity to it.
 * The activity must implement BaseView or the cast fails. onDestroy detaches the presenter.
 */
package cn.dorvebex.android.base;

import android.os.Bundle;

/**
 * MVP架构下的Activity基类
 * @param <P> Presenter类型
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseCompatActivity {

    protected P mPresenter;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        mPresenter.attachView((BaseView) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }
}
