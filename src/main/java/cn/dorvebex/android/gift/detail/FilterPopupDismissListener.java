package cn.dorvebex.android.gift.detail;

import android.view.View;
import android.widget.PopupWindow;

/** Deselects the filter tab and hides the mask when the popup closes. */
class FilterPopupDismissListener implements PopupWindow.OnDismissListener {
    final GiftListFragment owner;
    FilterPopupDismissListener(GiftListFragment o) { this.owner = o; }
    @Override
    public void onDismiss() {
        // Runs on every dismissal, so the tab and mask reset however the popup was closed.
        owner.filterTab.setSelected(false);
        owner.maskView.setVisibility(View.GONE);
    }
}
