package cn.dorvebex.android.gift.activity;

import android.view.View;
import android.widget.PopupWindow;

/** Hides the mask and resets the button rotation when the popup is dismissed. */
class HomePopupDismissListener implements PopupWindow.OnDismissListener {
    final GiftHomeActivity activity;
    HomePopupDismissListener(GiftHomeActivity activity) { this.activity = activity; }
    @Override
    public void onDismiss() {
        // Undoes the opened state: hides the mask and sets the category button rotation back to 0.
        activity.maskView.setVisibility(View.GONE);
        activity.categoryButton.setRotation(0);
    }
}
