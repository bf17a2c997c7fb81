/*
 * Success callback for the praise request on the case detail screen. It flips the cached like
 * state of the detail, changes the count by one and restyles the praise view to match. It reaches
 * the activity through the CaseDetailActionClickListener that created it.
 */
package cn.dorvebex.android.caseCommunication.activity;

import cn.dorvebex.android.R;
import cn.dorvebex.android.async.TaskSuccessListener;

import org.json.JSONObject;

class CaseDetailPraiseTaskListener implements TaskSuccessListener {
    final CaseDetailActionClickListener holder;

    CaseDetailPraiseTaskListener(CaseDetailActionClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onTaskSuccessListener(JSONObject result) {
        // The state is toggled from its old local value and the result is not read. For example,
        // liked with 5 likes becomes unliked with 4, and unliked with 5 becomes liked with 6.
        if (holder.activity.caseDetail.likeStatus) {
            holder.activity.praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.case_ic_like_n, 0, 0, 0);
            holder.activity.praiseView.setTextColor(holder.activity.getResources().getColor(R.color.research_adapter_color_8));
            holder.activity.caseDetail.likeStatus = false;
            holder.activity.caseDetail.likeNum--;
        } else {
            holder.activity.praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.case_ic_like_s, 0, 0, 0);
            holder.activity.praiseView.setTextColor(holder.activity.getResources().getColor(R.color.case_detail_praise_task_listener_color));
            holder.activity.caseDetail.likeStatus = true;
            holder.activity.caseDetail.likeNum++;
        }
        // Joining the count to an empty string turns the int into the displayed text.
        holder.activity.praiseView.setText("" + holder.activity.caseDetail.likeNum);
    }
}
