/*
 * Runs when a praise request succeeds and flips the praise state of the shown detail locally. A
 * positive isCollect becomes 0 and collectCount goes down by one. Any other value becomes 1 and
 * the count goes up by one. In both cases collectButton gets the matching icon.
 */
package cn.dorvebex.android.learning.activity;

import androidx.core.content.ContextCompat;

import org.json.JSONObject;

import cn.dorvebex.android.R;
import cn.dorvebex.android.async.TaskSuccessListener;

class AnswerPraiseTaskListener implements TaskSuccessListener {
    final NewsDetailActionListener owner;
    AnswerPraiseTaskListener(NewsDetailActionListener owner){
        this.owner =owner;
    }

    @Override
    public void onTaskSuccessListener(JSONObject response) {
        // The response is not read, so the new state comes only from the current local flag; for
        // example isCollect 1 with count 5 becomes isCollect 0 with count 4.
        if (owner.activity.detail.isCollect > 0) {
            owner.activity.detail.isCollect = 0;
            owner.activity.detail.collectCount--;
            owner.activity.collectButton.setImageDrawable(ContextCompat
                    .getDrawable(owner.activity.context, R.drawable.tip_praise_normal));
        } else {
            owner.activity.detail.isCollect = 1;
            owner.activity.detail.collectCount++;
            owner.activity.collectButton.setImageDrawable(ContextCompat
                    .getDrawable(owner.activity.context, R.drawable.tip_praise_selected));
        }
    }
}
