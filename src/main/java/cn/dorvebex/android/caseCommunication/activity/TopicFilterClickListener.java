/*
 * Handles the classify control on the topic circle detail screen. Tapping the control opens the
 * classify popup. Each of the three popup items sets a content category, updates the label,
 * dismisses the popup and reloads the current tab.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import cn.dorvebex.android.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TopicFilterClickListener implements View.OnClickListener {

    final TopicCircleDetailActivity activity;

    TopicFilterClickListener(TopicCircleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The popup items use the order_latest_post, order_latest_replied and order_hot ids,
        // mapped here to "all", "qa_share" and "qa_discuss"; each branch sets all three selected
        // states, so exactly one item stays selected.
        switch (view.getId()) {
            case R.id.order_latest_post:
                activity.allItem.setSelected(true);
                activity.caseShareItem.setSelected(false);
                activity.questionItem.setSelected(false);
                activity.classifyText.setText("全部");
                activity.classifyPopup.dismiss();
                // classifyKey is set before the pager is notified and the current tab is selected
                // again, so both steps see the new category.
                activity.classifyKey = "all";
                activity.pagerAdapter.notifyDataSetChanged();
                activity.selectTab(activity.currentTab);
                break;
            case R.id.order_latest_replied:
                activity.allItem.setSelected(false);
                activity.caseShareItem.setSelected(true);
                activity.questionItem.setSelected(false);
                activity.classifyText.setText("病例分享");
                activity.classifyPopup.dismiss();
                activity.classifyKey = "qa_share";
                activity.pagerAdapter.notifyDataSetChanged();
                activity.selectTab(activity.currentTab);
                break;
            case R.id.order_hot:
                activity.allItem.setSelected(false);
                activity.caseShareItem.setSelected(false);
                activity.questionItem.setSelected(true);
                activity.classifyText.setText("问题交流");
                activity.classifyPopup.dismiss();
                activity.classifyKey = "qa_discuss";
                activity.pagerAdapter.notifyDataSetChanged();
                activity.selectTab(activity.currentTab);
                break;
            // Opens the popup anchored on the label and swaps the label's right-side icon; the
            // item branches dismiss the popup but do not reset this icon.
            case R.id.calssify_ly:
                activity.showClassifyPopup(activity.classifyText);
                activity.classifyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.post_ic_presence_delete_nor, 0);
                break;
            // Any other id only reaches the click tracking below.
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
