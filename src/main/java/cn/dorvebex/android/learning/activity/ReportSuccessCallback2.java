/*
 * After a report request succeeds, closes the comment activity's share dialog and shows a toast
 * saying the report succeeded. The activity is reached through the click listener's popup holder.
 */
package cn.dorvebex.android.learning.activity;

import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.ToastUtil;

/** ReportTask 回调。 */
class ReportSuccessCallback2 implements TaskSuccessListener {

    final CommentSubmitClickListener task;

    ReportSuccessCallback2(CommentSubmitClickListener task) {
        this.task = task;
    }

    @Override
    public void onTaskSuccessListener(JSONObject data) {
        task.popupHolder.commentActivity.shareDialog.dismiss();
        ToastUtil.showToast(task.popupHolder.commentActivity, "举报成功");
    }
}
