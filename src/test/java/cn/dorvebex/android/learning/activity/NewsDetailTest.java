package cn.dorvebex.android.learning.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.AccountLoginActivity;
import cn.dorvebex.android.activity.UserLogin;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Read an article: its title and body load; a logged-in user's comment is kept by the server and listed. */
public class NewsDetailTest extends AppTestBase {

    private static NewsDetailActivity open(long id) {
        Intent intent = new Intent(app(), NewsDetailActivity.class).putExtra("content_id", id).putExtra("cat", "news");
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aCommentIsPostedAndListed() {
        UserLogin.doctorWang();
        NewsDetailActivity page = open(101);
        waitFor(() -> shows(page, "心衰患者的血压管理新进展") && page.commentDialog != null);

        page.commentDialog.inputField.setText("目标值有循证依据吗？");
        page.commentDialog.submitButton.performClick();
        waitFor(() -> shows(page, "目标值有循证依据吗？"));
    }

    @Test
    public void commentingWhileLoggedOutOpensLogin() {
        NewsDetailActivity page = open(102);
        waitFor(() -> shows(page, "肺癌免疫治疗的联合用药"));
        page.commentButton.performClick();
        // the quick-login check answers on the main looper before the login page opens
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aReplyToACommentIsListedUnderIt() {
        UserLogin.doctorWang();
        NewsDetailActivity page = open(101);
        waitFor(() -> shows(page, "心衰患者的血压管理新进展") && page.commentDialog != null);
        page.commentDialog.inputField.setText("目标值有循证依据吗？");
        page.commentDialog.submitButton.performClick();
        waitFor(() -> shows(page, "目标值有循证依据吗？"));

        shadowOf(app()).clearNextStartedActivities();
        page.findViewById(R.id.reply_button).performClick();
        CommentReplyListActivity replies = startNext(CommentReplyListActivity.class);
        waitFor(() -> shows(replies, "目标值有循证依据吗？") && shows(replies, "（0）"));
        replies.findViewById(R.id.title).performClick();
        replies.commentInputPanel.inputField.setText("有，见指南的推荐等级。");
        replies.commentInputPanel.submitButton.performClick();
        waitFor(() -> shows(replies, "有，见指南的推荐等级。") && shows(replies, "（1）"));
    }
}
