/*
 * Validates and submits an order comment. The note text is copied from the input into the shared
 * comment object. The note and then the goods, logistics and service scores are checked in that
 * order, and the first missing one shows a toast and stops. Only when all four are set is a submit
 * task started with the order id and the comment.
 */
package cn.dorvebex.android.gift.activity;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CommentSubmitListener implements View.OnClickListener {
    final GiftOrderCommentActivity activity;

    CommentSubmitListener(GiftOrderCommentActivity activity) {
        this.activity = activity;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.comment.note = activity.commentInput.getText().toString();
        // Each early return records the click itself, because the tracking call at the end is
        // skipped.
        if (TextUtils.isEmpty(activity.comment.note)) {
            ToastUtil.showToast(activity, "请输入评论内容");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // A score of 0 means that row was never rated; the rating listeners only ever store
        // nonzero levels.
        if (activity.comment.goodsScore == 0) {
            ToastUtil.showToast(activity, "请对物品进行描述");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (activity.comment.logisticsScore == 0) {
            ToastUtil.showToast(activity, "请对物流进行描述");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (activity.comment.serviceScore == 0) {
            ToastUtil.showToast(activity, "请对服务进行描述");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (activity.submitTask != null) {
            activity.submitTask.cancel(true);
        }
        activity.submitTask = activity.new SubmitCommentTask(activity.orderId, activity.comment);
        activity.submitTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
