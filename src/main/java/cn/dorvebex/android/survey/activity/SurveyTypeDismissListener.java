/*
 * When its popup closes, hides the activity's mask view and puts statusFilterText back to the off
 * icon and an unselected state.
 */
package cn.dorvebex.android.survey.activity;

import android.view.View;
import android.widget.PopupWindow;

import cn.dorvebex.android.R;

class SurveyTypeDismissListener implements PopupWindow.OnDismissListener {
    final ESurveyListActivity activity;

    SurveyTypeDismissListener(ESurveyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // 设置蒙层背景不可见
        activity.maskView.setVisibility(View.GONE);
        // 设置右侧图标
        activity.statusFilterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_filter_off, 0);
        activity.statusFilterText.setSelected(false);
    }
}
