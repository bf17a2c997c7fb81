/*
 * Dismiss callback for the BranchListFragment popup. It hides the fragment's mask view and turns
 * the filter button's rotation back to zero degrees.
 */
package cn.dorvebex.android.branch2;

import android.view.View;
import android.widget.PopupWindow;

class BranchPopupDismissListener implements PopupWindow.OnDismissListener {
    final BranchListFragment popup;

    BranchPopupDismissListener(BranchListFragment popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        popup.maskView.setVisibility(View.GONE);
        popup.filterButton.setRotation(0.0F);
    }
}
