package cn.dorvebex.android.base;

/**
 * MVP view contract. Every view interface that a BaseMvp* screen implements extends this, so the
 * screen can be attached to its presenter.
 */
public interface BaseView {
}
