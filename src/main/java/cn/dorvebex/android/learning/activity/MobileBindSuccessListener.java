/*
 * Records that the user's mobile number is bound once the bind task succeeds, by storing a flag in
 * the shared user preferences.
 */
package cn.dorvebex.android.learning.activity;

import android.content.SharedPreferences;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.PrefsHolder;

import org.json.JSONObject;

class MobileBindSuccessListener implements TaskSuccessListener {
    final HomeFindingQuickLoginListener presenter;

    MobileBindSuccessListener(HomeFindingQuickLoginListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTaskSuccessListener(JSONObject result) {
        // The response JSON is ignored; apply() puts the flag value 1 in memory at once and writes
        // it to disk in the background.
        SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
        editor.putInt("mobile_bind", 1);
        editor.apply();
    }
}
