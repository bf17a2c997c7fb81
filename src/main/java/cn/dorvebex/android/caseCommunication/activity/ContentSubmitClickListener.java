/*
 * Handles the publish tap on the post-comment screen. Empty content is refused with a toast;
 * otherwise one submission starts, and the activity's isUploading flag makes repeat taps do
 * nothing.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ContentSubmitClickListener implements View.OnClickListener {

    final PostCommentActivity activity;

    ContentSubmitClickListener(PostCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The editor returns HTML, so an editor with no text can still yield an empty paragraph;
        // both that and an empty string count as no content.
        String content = activity.editor.getHtmlContent().trim();

        if (!TextUtils.isEmpty(content) && !"<p></p>".equals(content)) {
            //已经开始上传时，忽略再次点击发布
            if(!activity.isUploading){
                activity.isUploading = true;
                activity.submitComment();
            }
        } else {
            ToastUtil.show(activity, "请输入正文");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
