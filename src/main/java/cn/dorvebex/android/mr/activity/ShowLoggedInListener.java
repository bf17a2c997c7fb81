/*
 * Task success callback that puts MrAccountHomeActivity into its logged-in state. It hides
 * prevImage, shows and enables nextImage, shows the menu item, sets hasOtherTab and tells the
 * current fragment.
 */
package cn.dorvebex.android.mr.activity;

import android.view.View;

import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;

class ShowLoggedInListener implements TaskSuccessListener {

    final MrAccountHomeActivity activity;

    ShowLoggedInListener(MrAccountHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskSuccessListener(JSONObject json) {
        this.activity.prevImage.setVisibility(View.GONE);
        this.activity.nextImage.setVisibility(View.VISIBLE);
        this.activity.nextImage.setEnabled(true);
        this.activity.menuItem.setVisible(true);

        // With this flag set, FinishWithResultClickListener returns RESULT_OK when the screen is
        // closed.
        this.activity.hasOtherTab = true;

        // Requires currentFragment to be non-null when the task succeeds.
        this.activity.currentFragment.showLoggedIn();
    }
}
