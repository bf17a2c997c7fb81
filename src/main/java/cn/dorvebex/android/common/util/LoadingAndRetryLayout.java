/*
 * A FrameLayout that keeps references to four state views (content, loading, retry and empty) and
 * hands them out through getters. The fields are private to this class, so only code inside it can
 * set them.
 */
package cn.dorvebex.android.common.util;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class LoadingAndRetryLayout extends FrameLayout {

    private View contentView;
    private View loadingView;
    private View retryView;
    private View emptyView;

    public View getContentView() {
        return contentView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public View getRetryView() {
        return retryView;
    }

    /**
     * Protected, so only subclasses create instances. It passes their Context to FrameLayout.
     */
    protected LoadingAndRetryLayout(Context context) {
        super(context);
    }
}
