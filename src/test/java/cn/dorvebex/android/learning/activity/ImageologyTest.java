/*
 * Checks the imaging-case screen opened from the home tab's 推荐 page. The two answer tests tap one
 * option, submit, and compare the title of the newest AlertDialog. The comment tests post text and
 * find it in the comment list, whether reached from the send or from the comments button. The last
 * test wraps the server's comment route so that the first post is refused and the second goes
 * through. The h2000dp qualifier gives every test a 2000dp-tall screen.
 */
package cn.dorvebex.android.learning.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.RadioButton;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.cms.fragment.HomeTab;
import cn.dorvebex.android.gift.GiftSteps;

import cn.dorvebex.server.StandInServer;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Solve an imaging case recommended on the home tab's 推荐 page: the options load; the server judges the chosen answer. */
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class ImageologyTest extends AppTestBase {

    /** The case, opened from the 推荐 page once its options show. */
    private static ImageologyDetailActivity openCase() {
        MainTabActivity main = HomeTab.open();
        waitFor(() -> shows(main, "推荐"));
        // selectTab returns whether it switched; a false here stops the test before any wait on
        // that tab's rows.
        assertTrue(HomeTab.selectTab(main.getWindow().getDecorView(), "推荐"));
        waitFor(() -> shows(main, "胸部CT读片：右肺上叶结节"));
        // Waiting here makes the tap below land on the list as it finally stands.
        loadsDone(main.getWindow().getDecorView()); // the cached rows show first; the fresh ones go on top of them
        GiftSteps.tap(main, "胸部CT读片：右肺上叶结节");
        ImageologyDetailActivity page = startNext(ImageologyDetailActivity.class);
        // Both the right option and a wrong one must have loaded before answer() looks for them
        // among the radio buttons.
        waitFor(() -> shows(page, "肺腺癌") && shows(page, "肺结核"));
        return page;
    }

    /**
     * Touches every RadioButton whose text equals the option; contentEquals compares it with the
     * button's CharSequence. If no button matches, nothing is chosen, yet 提交答案 is still tapped.
     * The result is the title of the latest AlertDialog, so the dialog must be shown by then, or
     * the shadow lookup gets nothing.
     */
    private static String answer(String option) {
        ImageologyDetailActivity page = openCase();
        for (int i = 0; i < page.optionGroup.getChildCount(); i++) {
            RadioButton choice = (RadioButton) page.optionGroup.getChildAt(i);
            if (option.contentEquals(choice.getText())) {
                touch(choice);
            }
        }
        GiftSteps.tap(page, "提交答案");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void theRightAnswerIsConfirmed() {
        assertEquals("恭喜，回答正确", answer("肺腺癌"));
    }

    @Test
    public void aWrongAnswerIsTold() {
        assertEquals("很遗憾，回答错误", answer("肺结核"));
    }

    @Test
    public void aCommentIsListedAfterPostingAndFromTheCommentsButton() {
        ImageologyDetailActivity page = openCase();
        GiftSteps.tap(page, "写评论");
        page.replyInput.setText("毛刺征明显，倾向腺癌");
        GiftSteps.tapInDialog("发送");
        // Sending the comment starts the comment list activity.
        CommentReplyListActivity list = startNext(CommentReplyListActivity.class);
        waitFor(() -> shows(list, "毛刺征明显，倾向腺癌"));
        MyTab.tap(page, "评论"); // the comments button beside 写评论
        CommentReplyListActivity again = startNext(CommentReplyListActivity.class);
        waitFor(() -> shows(again, "毛刺征明显，倾向腺癌"));
    }

    @Test
    public void aCommentTheServerRefusesCanBeSentAgain() {
        ImageologyDetailActivity page = openCase();
        // The original handler is kept so that later calls can be passed on to it.
        StandInServer.Handler add = server.handler("api.clinic-portal.example/cms/comment/add");
        AtomicBoolean busy = new AtomicBoolean(true);
        server.route("api.clinic-portal.example/cms/comment/add",
                (r, db) -> busy.getAndSet(false) ? Map.of("err_msg", "服务器繁忙") : add.handle(r, db));
        GiftSteps.tap(page, "写评论");
        page.replyInput.setText("毛刺征明显，倾向腺癌");
        GiftSteps.tapInDialog("发送");
        // The refusal must be shown before the resend; otherwise the second tap could come while
        // the first request is still out.
        waitFor(() -> Shown.message("服务器繁忙"));
        GiftSteps.tapInDialog("发送"); // the same text, once more
        CommentReplyListActivity list = startNext(CommentReplyListActivity.class);
        waitFor(() -> shows(list, "毛刺征明显，倾向腺癌"));
    }
}
