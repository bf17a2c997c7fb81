/*
 * Success callback for the add and remove favorite tasks: it flips the detail activity's collected
 * flag between 0 and 1 and swaps the toolbar icon to match.
 */
package cn.dorvebex.android.guideline.activity;

import cn.dorvebex.android.R;
import androidx.core.content.ContextCompat;

import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;

class FavoriteToggleListener implements TaskSuccessListener {
    final FavoriteClickListener activity;

    FavoriteToggleListener(FavoriteClickListener activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskSuccessListener(JSONObject json) {
        if (activity.activity.collected == 0) {
            activity.activity.collected = 1;
            activity.activity.collectButton.setImageDrawable(ContextCompat.getDrawable(activity.activity.activity, R.drawable.learning_toolbar_collected));
        } else {
            activity.activity.collected = 0;
            activity.activity.collectButton.setImageDrawable(ContextCompat.getDrawable(activity.activity.activity, R.drawable.learning_toolbar_collect_n));
            try {
                // Removing a favorite also deletes the local mark for main type 8 and this bizId;
                // any exception there is ignored, so the icon and flag change still stand.
                activity.activity.dbHelper.deleteMarkByContent(8, activity.activity.bizId, 0L);
            } catch (Exception ignored) { }
        }
    }
}
