/*
 * Checks the answer option chosen on the imageology detail screen, and sends signed-out users to
 * login instead. For signed-in users, the key before the first '|' of the chosen reply entry is
 * compared with the detail's correct reply. A correct answer also posts the reply. Either outcome
 * shows a dialog whose "view" button opens the analysis through CorrectAnswerDialogListener or
 * WrongAnswerDialogListener.
 */
package cn.dorvebex.android.learning.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Validates the selected answer and shows correct or wrong follow-up actions. */
class ImageologyAnswerClickListener implements View.OnClickListener {

    final ImageologyDetailActivity imageologyActivity;

    ImageologyAnswerClickListener(ImageologyDetailActivity imageologyActivity) {
        this.imageologyActivity = imageologyActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Returns early after tracking, so no answer is checked without a token.
        if (TextUtils.isEmpty(imageologyActivity.userToken)) {
            Intent intent = LoginHelper.loginIntent(imageologyActivity.context, "horizon_imageology_detail", null, null);
            if (intent != null)
                imageologyActivity.startActivityForResult(intent, 1);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // pageIndex is the position of the checked option, set by ImageologyTabCheckedListener. It
        // must be a valid index into the reply list.
        String item = imageologyActivity.detail.getReplyList().get(imageologyActivity.pageIndex);
        // Entries are split at the first '|': for "B|Lung" the key is "B". An entry without '|'
        // makes indexOf return -1, and substring then throws.
        String key = item.substring(0, item.indexOf("|"));
        AlertDialog.Builder builder;
        if (key.equals(imageologyActivity.detail.correctReply)) {
            // The reply is posted only while replyTask is null. A repeated correct tap shows the
            // dialog again without posting again, and wrong answers never post.
            if (imageologyActivity.replyTask == null) {
                imageologyActivity.replyTask = imageologyActivity.new ReplyPostTask(imageologyActivity.contentId, key);
                imageologyActivity.replyTask.execute();
            }
            builder = new AlertDialog.Builder(imageologyActivity.context);
            builder.setTitle("恭喜，回答正确");
            builder.setMessage("是否查看详情分析");
            builder.setPositiveButton("查看", new CorrectAnswerDialogListener(this));
            builder.setNegativeButton("返回", null);
            builder.show();
        } else {
            builder = new AlertDialog.Builder(imageologyActivity.context);
            builder.setTitle("很遗憾，回答错误");
            builder.setMessage("是否查看详情分析");
            builder.setPositiveButton("查看", new WrongAnswerDialogListener(this));
            builder.setNegativeButton("返回", null);
            builder.show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
