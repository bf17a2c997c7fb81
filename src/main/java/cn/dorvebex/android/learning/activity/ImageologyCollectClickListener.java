/*
 * Toggles the favourite state of a reading-film detail. The token is reread from user prefs on
 * every click; without a token the user is sent to login, and with one a remove or add task starts
 * depending on detail.isCollect. Both tasks share one callback that flips isCollect and swaps the
 * favourite icon, and it runs only after the server call succeeds.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.dorvebex.android.R;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.login.task.AddCollectTask;
import cn.dorvebex.android.login.task.RemoveCollectTask;
import cn.dorvebex.android.model.ResourceItem;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 读片详情：收藏/取消收藏（未登录先登录）。 */
class ImageologyCollectClickListener implements View.OnClickListener {

    final ImageologyDetailActivity activity;

    ImageologyCollectClickListener(ImageologyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicks before the detail has loaded are tracked and do nothing else.
        if (activity.detail == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Rereading the token here picks up a login that has finished since the activity last read
        // it.
        activity.userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(activity.userToken)) {
            Intent intent = LoginHelper.loginIntent(activity.context, "horizon_imageology_detail", null, null);
            if (intent != null) {
                activity.startActivityForResult(intent, 1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        TaskSuccessListener callback = data -> {
            // Flips between 1 and 0; any other value counts as not collected and becomes 1.
            activity.detail.isCollect = activity.detail.isCollect == 1 ? 0 : 1;
            activity.favoriteIcon.setImageDrawable(ContextCompat.getDrawable(activity.context,
                    activity.detail.isCollect == 1 ? R.drawable.ic_favorite_checked : R.drawable.ic_favorite_normal));
        };
        if (activity.detail.isCollect == 1) {
            if (activity.favoriteTask != null) {
                activity.favoriteTask.cancel(true);
            }
            // Removal and addition use separate task fields, so cancelling one leaves a running
            // task of the other kind untouched.
            activity.favoriteTask = new RemoveCollectTask(activity.context, v, 1, 3, activity.contentId, callback);
            activity.favoriteTask.execute();
        } else {
            ResourceItem item = new ResourceItem();
            // Main type 1 and sub type 3 match the values given to RemoveCollectTask above.
            item.resourceMainType = 1;
            item.resourceSubType = 3;
            item.resourceId = activity.contentId;
            item.title = activity.detail.title;
            if (activity.followTask != null) {
                activity.followTask.cancel(true);
            }
            activity.followTask = new AddCollectTask(activity.context, v, item, activity.cacheHelper, callback);
            activity.followTask.execute();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
