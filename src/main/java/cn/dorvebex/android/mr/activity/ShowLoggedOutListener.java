/*
 * Task success callback for the logged-out state. It shows and enables prevImage, hides nextImage
 * and the menu item, sets hasOtherTab and calls showLoggedOut with null on the current fragment.
 */
package cn.dorvebex.android.mr.activity;

import android.view.View;

import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;

class ShowLoggedOutListener implements TaskSuccessListener {

    final MrAccountHomeActivity activity;

    ShowLoggedOutListener(MrAccountHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskSuccessListener(JSONObject json) {
        this.activity.prevImage.setVisibility(View.VISIBLE);
        this.activity.nextImage.setVisibility(View.GONE);
        this.activity.prevImage.setEnabled(true);
        this.activity.menuItem.setVisible(false);

        // Set in this state too, so closing through FinishWithResultClickListener still returns
        // RESULT_OK.
        this.activity.hasOtherTab = true;

        this.activity.currentFragment.showLoggedOut(null);
    }
}
