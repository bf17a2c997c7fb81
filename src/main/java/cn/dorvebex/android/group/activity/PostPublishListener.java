/*
 * Checks the post editor's form before publishing: title, then body, then group. Each failure
 * shows a toast and stops. When all checks pass, submitPost runs unless a submission is already
 * waiting.
 */
package cn.dorvebex.android.group.activity;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PostPublishListener implements View.OnClickListener {

    final PostEditActivity activity;

    PostPublishListener(PostEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A title is required only when topicId is 0; with a non-zero topicId a blank title
        // passes.
        if (activity.topicId == 0 && TextUtils.isEmpty(activity.titleEdit.getText().toString().trim())) {
            ToastUtil.showToast(activity, "请输入帖子标题");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        String html = activity.contentEditor.getHtmlContent().trim();
        // Body HTML shorter than 12 characters is rejected. For example "<p>abcd</p>" is 11
        // characters and fails, while "<p>abcde</p>" is 12 and passes.
        if (TextUtils.isEmpty(html) || "<p></p>".equals(html) ||
                html.length() < 12) {
            ToastUtil.showToast(activity, "正文不少于5个字");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (activity.group == null || activity.group.groupId == 0) {
            ToastUtil.showToast(activity, "请选择发帖圈子");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // 提交内容并发送
        if (!activity.uploadWaiting) {
            activity.uploadWaiting = true;
            activity.resultFlag = 1;
            activity.submitPost();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
