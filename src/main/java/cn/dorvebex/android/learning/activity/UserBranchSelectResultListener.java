/*
 * Selecting a fixed channel outside edit mode finishes the screen with RESULT_OK and the position
 * under "index", the same way UserBranchSelectItemListener does. The Category argument plays no
 * part in the result. In edit mode a toast asks the user to tap done first.
 */
package cn.dorvebex.android.learning.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.activity.HomeActivity;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.feed.adapter.KeywordListAdapter;

/**
 * 频道选择页结果选择监听器：非拖拽模式下选择项目并返回主页
 */
class UserBranchSelectResultListener implements KeywordListAdapter.ItemSelectCallback {

    final UserBranchSelectActivity activity;

    UserBranchSelectResultListener(UserBranchSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelect(Category item, int position) {
        if (!activity.editing) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(activity.context, HomeActivity.class);
            // Only the position is returned, not the category itself.
            bundle.putInt("index", position);
            intent.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            ToastUtil.showToast(activity, "请先点击完成");
        }
    }
}
