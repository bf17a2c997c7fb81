package cn.dorvebex.android.learning.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.AccountLoginActivity;
import cn.dorvebex.android.activity.LoadingActivity;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.StartPathTest;
import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.cms.fragment.HomeTab;
import cn.dorvebex.android.gift.GiftSteps;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Read an article from the home tab's 资讯 list: a logged-in user's comment is kept by the server and listed, and a reply under it. */
public class NewsDetailTest extends AppTestBase {

    /** The article of that title, opened from the 资讯 module's list. */
    private static NewsDetailActivity open(MainTabActivity main, String title) {
        NewsListActivity list = HomeTab.module(main, "资讯", NewsListActivity.class);
        waitFor(() -> shows(list, title));
        GiftSteps.tap(list, title);
        NewsDetailActivity page = startNext(NewsDetailActivity.class);
        waitFor(() -> shows(page, title) && page.detail != null);
        return page;
    }

    /** Writes a comment as the 写评论 button offers it. */
    private static void comment(NewsDetailActivity page, String text) {
        GiftSteps.tap(page, "写评论");
        page.commentDialog.inputField.setText(text);
        touch(page.commentDialog.submitButton);
    }

    @Test
    public void aCommentIsPostedAndListed() {
        NewsDetailActivity page = open(HomeTab.open(), "心衰患者的血压管理新进展");
        comment(page, "目标值有循证依据吗？");
        waitFor(() -> shows(page, "目标值有循证依据吗？"));
        // the bar's picture beside the title goes to the comments
        MyTab.tap(page, "跳到评论");
        assertTrue(shows(page, "目标值有循证依据吗？"));
    }

    /** Another reader's comment is reported: its 更多 › 举报, a reason, 提交; the dialog closes with 举报成功 and the server keeps the report. */
    @Test
    public void anotherReadersCommentIsReported() throws Exception {
        MainTabActivity main = HomeTab.open();
        CmsApi.addComment(server.store().newSession(server.store().userByLogin("doctor_li")), 101, 0, "血压降得越低越好");
        NewsDetailActivity page = open(main, "心衰患者的血压管理新进展");
        waitFor(() -> shows(page, "血压降得越低越好"));
        MyTab.tap(page, "更多");
        GiftSteps.tapInDialog("举报");
        View report = GiftSteps.dialogSaying("其他");
        assertEquals(List.of("广告软文", "内容质量差", "低俗色情", "未经授权转载", "其他", "取消", "提交"), texts(report));
        assertEquals("举报理由（选填）", String.valueOf(((EditText) report.findViewById(R.id.d_et_content)).getHint()));
        GiftSteps.tapInDialog("未经授权转载");
        GiftSteps.tapInDialog("提交");
        waitFor(() -> GiftSteps.toastSays("举报成功") && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, (int) server.store().counters.get("report.news"));
    }

    /** An article opened while the phone is offline says so; back online, a tap on those words loads it. */
    @Test
    public void anArticleOpenedOfflineSaysSoAndLoadsOnATap() {
        NewsListActivity list = HomeTab.module(HomeTab.open(), "资讯", NewsListActivity.class);
        waitFor(() -> shows(list, "心衰患者的血压管理新进展"));
        online(false);
        GiftSteps.tap(list, "心衰患者的血压管理新进展");
        NewsDetailActivity page = startNext(NewsDetailActivity.class);
        waitFor(() -> shows(page, "网络不可用，点击重新加载"));
        online(true);
        GiftSteps.tap(page, "网络不可用，点击重新加载");
        waitFor(() -> shows(page, "心衰患者的血压管理新进展") && page.detail != null && !shows(page, "网络不可用"));
    }

    @Test
    public void theTextSizeDialogNamesItsSizes() {
        NewsDetailActivity page = open(HomeTab.open(), "心衰患者的血压管理新进展");
        GiftSteps.tap(page, "字号");
        waitFor(() -> page.textSizeDialog != null && page.textSizeDialog.isShowing());
        assertEquals(java.util.List.of("小", "中", "大", "超大", "巨大", "取消", "确定"), texts(page.textSizeDialog.getWindow().getDecorView()));
        GiftSteps.tapInDialog("取消");
        waitFor(() -> !page.textSizeDialog.isShowing());
    }

    /** 字号 set to 大 and confirmed; on the article opened again it is confirmed as it stands, and the dialog still stands at 大. */
    @Test
    public void theTextSizeStaysWhenConfirmedAsItStands() {
        MainTabActivity main = HomeTab.open();
        NewsDetailActivity page = open(main, "心衰患者的血压管理新进展");
        GiftSteps.tap(page, "字号");
        waitFor(() -> page.textSizeDialog != null && page.textSizeDialog.isShowing());
        touch(page.textSizeDialog.findViewById(R.id.seek_bar)); // the middle of the bar: 大
        GiftSteps.tapInDialog("确定");

        NewsDetailActivity again = open(main, "心衰患者的血压管理新进展");
        GiftSteps.tap(again, "字号");
        GiftSteps.tapInDialog("确定");
        GiftSteps.tap(again, "字号");
        View sizes = again.textSizeDialog.getWindow().getDecorView();
        assertEquals(2, ((SeekBar) sizes.findViewById(R.id.seek_bar)).getProgress());
        assertTrue(sizes.findViewById(R.id.text_size_item_3).isSelected());
    }

    /** A logged-out reader (the main tabs open only after a login) comes to an article by a shared link. */
    @Test
    public void commentingWhileLoggedOutOpensLogin() {
        StartPathTest.startAndAgree();
        shadowOf(app()).clearNextStartedActivities();
        Robolectric.buildActivity(LoadingActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://m.clinic-portal.example/cms/news/102")).setClassName(app(), LoadingActivity.class.getName())).setup();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        NewsDetailActivity page = startNext(NewsDetailActivity.class);
        waitFor(() -> shows(page, "肺癌免疫治疗的联合用药") && page.detail != null);
        GiftSteps.tap(page, "写评论");
        // the quick-login check answers on the main looper before the login page opens
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aReplyToACommentIsListedUnderIt() {
        NewsDetailActivity page = open(HomeTab.open(), "心衰患者的血压管理新进展");
        comment(page, "目标值有循证依据吗？");
        waitFor(() -> shows(page, "目标值有循证依据吗？"));

        shadowOf(app()).clearNextStartedActivities();
        GiftSteps.tap(page, "回复");
        CommentReplyListActivity replies = startNext(CommentReplyListActivity.class);
        waitFor(() -> shows(replies, "目标值有循证依据吗？") && shows(replies, "（0）"));
        GiftSteps.tap(replies, "写回复…");
        replies.commentInputPanel.inputField.setText("有，见指南的推荐等级。");
        touch(replies.commentInputPanel.submitButton);
        waitFor(() -> shows(replies, "有，见指南的推荐等级。") && shows(replies, "（1）"));
    }
}
