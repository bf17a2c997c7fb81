package cn.dorvebex.android.base;

/**
 * MVP presenter base: holds the view between attachView (onCreate) and detachView (onDestroy).
 * @param <V> view type
 */
public abstract class BasePresenter<V extends BaseView> {

    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }
}
