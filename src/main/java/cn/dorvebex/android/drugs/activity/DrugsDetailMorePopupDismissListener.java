/*
 * Restores the more page when its index popup closes: the progress view is hidden, the window
 * alpha is set back to fully opaque and the dim-behind flag is cleared.
 */
package cn.dorvebex.android.drugs.activity;

import android.view.View;
import android.view.WindowManager;

/**
 * 更多页索引弹窗消失监听
 */
class DrugsDetailMorePopupDismissListener implements android.widget.PopupWindow.OnDismissListener {

    private final DrugsDetailMoreActivity moreActivity;

    DrugsDetailMorePopupDismissListener(DrugsDetailMoreActivity moreActivity) {
        this.moreActivity = moreActivity;
    }

    @Override
    public void onDismiss() {
        moreActivity.progressView.setVisibility(View.GONE);
        WindowManager.LayoutParams params = moreActivity.getWindow().getAttributes();
        params.alpha = 1.0f;
        moreActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The alpha change on the params object only applies once the attributes are set back on
        // the window.
        moreActivity.getWindow().setAttributes(params);
    }
}
