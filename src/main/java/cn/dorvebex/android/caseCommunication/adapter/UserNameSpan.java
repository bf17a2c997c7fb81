/*
 * Makes the nickname at the start of a reply row clickable and opens a profile screen. If the
 * reply's user is the current viewer, it opens the viewer's own case screen, or the login screen
 * when currentUserId is 0 or less. For any other user with a positive id, it opens that user's
 * info screen. Each path reports the click to the analytics tracker.
 */
package cn.dorvebex.android.caseCommunication.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.caseCommunication.activity.MyCaseActivity;
import cn.dorvebex.android.caseCommunication.activity.OtherInfoActivity;
import cn.dorvebex.android.qa.model.QaReply;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserNameSpan extends ClickableSpan {
    final ReplyListAdapter adapter;
    final QaReply.ReplyComment item;

    UserNameSpan(ReplyListAdapter replyListAdapter, QaReply.ReplyComment replyComment) {
        adapter = replyListAdapter;
        item = replyComment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only equal ids take this branch. For example, item.userId 0 with currentUserId 5 matches
        // neither branch, so only the click is tracked.
        if (item.userId == adapter.currentUserId) {
            if (adapter.currentUserId <= 0) {
                // Started without asking for a result, unlike the row click listener, which uses
                // request code 1.
                Intent loginIntent = LoginHelper.loginIntent(adapter.activity, "CaseDetailActivity", "病例交流-二级评论列表", null);
                if (loginIntent != null) {
                    adapter.activity.startActivity(loginIntent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            Bundle bundle = new Bundle();
            // Both extras carry the same id because the profile shown is the viewer's own.
            bundle.putInt("user_id", adapter.currentUserId);
            bundle.putInt("now_user_id", adapter.currentUserId);
            Intent intent = new Intent(adapter.activity, MyCaseActivity.class);
            intent.putExtras(bundle);
            adapter.activity.startActivity(intent);
        } else if (item.userId > 0) {
            Intent intent = new Intent(adapter.activity, OtherInfoActivity.class);
            Bundle bundle = new Bundle();
            // userDorvebexId must hold a decimal number; Long.parseLong throws
            // NumberFormatException on null or non-numeric text.
            bundle.putLong("userid", Long.parseLong(item.userDorvebexId));
            bundle.putInt("user_id", item.userId);
            bundle.putInt("now_user_id", adapter.currentUserId);
            intent.putExtras(bundle);
            adapter.activity.startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // Overriding this drops the default link styling, so the name has no underline. Its color
        // comes from the separate ForegroundColorSpan set in ReplyListAdapter.
        textPaint.setUnderlineText(false);
    }
}
