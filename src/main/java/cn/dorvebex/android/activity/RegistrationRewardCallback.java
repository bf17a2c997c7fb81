/*
 * Handles the popup-config result for the main tab activity. When the flag is 1, it shows the
 * reward popup at most three times per user, keeping a per-user counter in app preferences. It
 * also shows the title icon only on the first such callback for that user. Any other flag hides
 * the icon.
 */
package cn.dorvebex.android.activity;

import android.content.SharedPreferences;
import android.view.View;

import cn.dorvebex.android.async.PopupConfigTask;
import cn.dorvebex.android.common.util.PrefsHolder;

class RegistrationRewardCallback implements PopupConfigTask.ConfigCallback {
    final MainTabActivity activity;

    RegistrationRewardCallback(MainTabActivity mainTabActivity) {
        this.activity = mainTabActivity;
    }

    @Override
    public void onConfigLoaded(int showFlag, String url) {
        if (showFlag == 1) {
            // The key includes the user id, so each user has a separate counter. A missing key
            // reads as 0, so the popup shows when the stored count is 0, 1 or 2, and stops once 3
            // is stored.
            int shownCount = PrefsHolder.appPrefs.getInt("user_registration_reward_show_num_" + this.activity.userId, 0);
            if (shownCount < 3) {
                this.activity.showPopup(url);
                SharedPreferences.Editor appPrefsEdit = PrefsHolder.appPrefs.edit();
                appPrefsEdit.putInt("user_registration_reward_show_num_" + this.activity.userId, shownCount + 1);
                appPrefsEdit.apply();
            }
            // The flag is written as 1 on the first pass, so every later callback with flag 1
            // falls through and hides the icon.
            if (PrefsHolder.appPrefs.getInt("user_registration_reward_only_one_" + this.activity.userId, 0) == 0) {
                this.activity.titleIcon.setVisibility(View.VISIBLE);
                SharedPreferences.Editor appPrefsEdit2 = PrefsHolder.appPrefs.edit();
                appPrefsEdit2.putInt("user_registration_reward_only_one_" + this.activity.userId, 1);
                appPrefsEdit2.apply();
                return;
            }
            this.activity.titleIcon.setVisibility(View.GONE);
            return;
        }
        this.activity.titleIcon.setVisibility(View.GONE);
    }
}
