/*
 * Tapping a fixed channel outside edit mode finishes the screen with RESULT_OK and the tapped
 * position under "index". In edit mode the tap only shows a toast asking the user to tap done
 * first.
 */
package cn.dorvebex.android.learning.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.activity.HomeActivity;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.feed.adapter.KeywordListAdapter;

/**
 * 频道选择页结果点击监听器：非拖拽模式下点击项目返回主页
 */
class UserBranchSelectItemListener implements KeywordListAdapter.ItemClickCallback {

    final UserBranchSelectActivity activity;

    UserBranchSelectItemListener(UserBranchSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        if (!activity.editing) {
            Bundle bundle = new Bundle();
            // The intent's HomeActivity component starts nothing; setResult only hands the intent
            // back as result data to the screen that launched this one for a result.
            Intent intent = new Intent(activity.context, HomeActivity.class);
            bundle.putInt("index", position);
            intent.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            ToastUtil.showToast(activity, "请先点击完成");
        }
    }
}
