/*
 * When its task succeeds, adds the owner's header view to the list and then passes the result to
 * showVipStatus.
 */
package cn.dorvebex.android.branch2;

import cn.dorvebex.android.async.TaskSuccessListener;

import org.json.JSONObject;

class GuidelineListHeaderListener implements TaskSuccessListener {

    final GuideListFragment owner;

    GuidelineListHeaderListener(GuideListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskSuccessListener(JSONObject result) {
        owner.listView.addHeaderView(owner.headerView);
        owner.showVipStatus(result);
    }
}
