/*
 * Stores the text of a successful user-info result in the tab fragment's keyword, which
 * later-built pages receive; a null result leaves it unchanged.
 */
package cn.dorvebex.android.branch2;

import cn.dorvebex.android.async.TaskSuccessListener;

import org.json.JSONObject;

class BranchResultListener implements TaskSuccessListener {

    final GuidelineTabFragment owner;

    BranchResultListener(GuidelineTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskSuccessListener(JSONObject result) {
        if (result != null) {
            owner.keyword = result.toString();
        }
    }
}
