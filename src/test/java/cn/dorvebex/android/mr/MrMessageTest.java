package cn.dorvebex.android.mr;

import static cn.dorvebex.android.activity.MyTab.tapTo;
import static cn.dorvebex.android.gift.GiftSteps.dialogSaying;
import static cn.dorvebex.android.gift.GiftSteps.module;
import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.tap;
import static cn.dorvebex.android.gift.GiftSteps.toastSays;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.activity.ViewWebActivity;
import cn.dorvebex.android.activity.ViewImageActivityTest;
import cn.dorvebex.android.goldcoin.activity.GoldCoinTaskListActivity;
import cn.dorvebex.android.message.fragment.EmrDetailFragment;
import cn.dorvebex.android.message.fragment.MessageListFragment2;
import cn.dorvebex.android.message.fragment.PrescriptionFragment;
import cn.dorvebex.android.mr.activity.FeedListActivity;
import cn.dorvebex.android.mr.activity.LotteryDrawActivity;
import cn.dorvebex.android.mr.activity.MessageDetailActivity;
import cn.dorvebex.android.mr.activity.MrAccountHomeActivity;
import cn.dorvebex.android.mr.activity.MrListActivity;
import cn.dorvebex.android.mr.activity.QASessionListActivity;
import cn.dorvebex.android.mr.activity.UserQAListActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** e信使, from the home tab's 任务 and e信使: a message behind its statement (video, vote, visit choice, reading time), an MR account, asking it a question. */
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class MrMessageTest extends AppTestBase {

    /** 任务 on the home tab, then its e信使 task: message 101 (no statement, no video). */
    static MessageDetailActivity taskMessage() {
        GoldCoinTaskListActivity tasks = module("任务", GoldCoinTaskListActivity.class);
        ListView list = tasks.findViewById(R.id.plv_content);
        waitFor(() -> list.getCount() > 5);
        list.setSelection(list.getCount() - 1);
        waitFor(() -> shows(tasks, "阅读e信使"));
        tap(tasks, "阅读e信使");
        return startNext(MessageDetailActivity.class);
    }

    /** The home of the MR account that wrote the task's message: a tap on its author. */
    static MrAccountHomeActivity accountHome() {
        MessageDetailActivity message = taskMessage();
        waitFor(() -> shows(message, "周经理"));
        return tapTo(message, "周经理", MrAccountHomeActivity.class);
    }

    /** From the account's home, message 100; its statement is agreed to. */
    static ActivityController<MessageDetailActivity> openMessage() {
        MrAccountHomeActivity home = accountHome();
        waitFor(() -> shows(home, "本期介绍 ARNI"));
        tap(home, "本期介绍 ARNI");
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), next.getComponent().getClassName());
        // the screen that the tap started, as startNext opens it, keeping its controller so that a test can leave it
        ActivityController<MessageDetailActivity> c = Robolectric.buildActivity(MessageDetailActivity.class, next).setup();
        MyTab.tap(dialogSaying("本内容仅供医疗卫生专业人士阅读。"), "同意");
        waitFor(() -> shows(c.get(), "心衰新药临床研究进展"));
        return c;
    }

    static ShadowWebView page(MessageDetailActivity detail) {
        return shadowOf((WebView) detail.findViewById(R.id.content_webview));
    }

    @Test
    public void aMessageOpensAfterItsStatementAndPlaysItsVideo() {
        UserLogin.doctorWang();
        MessageDetailActivity detail = openMessage().get();
        waitFor(() -> page(detail).getLastLoadDataWithBaseURL() != null && page(detail).getLastLoadDataWithBaseURL().data.contains("ARNI"));
        waitFor(() -> ShadowLog.getLogsForTag("GSYVideoPlayer").stream()
                .anyMatch(l -> l.msg.startsWith("play https://mr.service.example/video/100.mp4")));
    }

    @Test
    public void theVoteTheVisitChoiceAndTheReadingTimeReachTheServer() {
        UserLogin.doctorWang();
        ActivityController<MessageDetailActivity> c = openMessage();
        MessageDetailActivity.JsBridge bridge = (MessageDetailActivity.JsBridge) page(c.get()).getJavascriptInterface("newslistener");
        bridge.doDebateVote(1);
        waitFor(() -> "javascript:afterDebateVote('100','0')".equals(page(c.get()).getLastLoadedUrl()));
        bridge.doDebateVote(2);
        waitFor(() -> toastSays("您已投过票"));
        bridge.doCommitVisitChoose(1);
        waitFor(() -> toastSays("谢谢你的参与"));
        c.pause();
        waitFor(() -> server.store().counters.keySet().stream().anyMatch(k -> k.startsWith("mr.online.s100")));
    }

    /** 发现 › e信使 lists every account's messages (赚麦粒 shows while some that pay maili are unread); a tap on a message opens it, and the list marks it read 2 s later; a tap on a row's account opens its home. */
    @Test
    public void aMessageOfTheFeedOpens() {
        UserLogin.doctorWang();
        FeedListActivity feed = module("e信使", FeedListActivity.class);
        waitFor(() -> shows(feed, "免疫检查点抑制剂不良反应管理") && shows(feed, "高血压联合用药要点") && feed.findViewById(R.id.go_gold_task_button).isShown());
        tap(feed, "高血压联合用药要点");
        MessageDetailActivity message = startNext(MessageDetailActivity.class);
        waitFor(() -> shows(message, "高血压联合用药要点"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MrAccountHomeActivity home = tapTo(feed, "和泰生物", MrAccountHomeActivity.class);
        waitFor(() -> shows(home, "孙经理"));
        // the account's photo as the server serves it, under the bar that holds 返回
        waitFor(() -> ViewImageActivityTest.served(home.findViewById(R.id.iv_emr_avatar)));
        Rect bar = new Rect(), photo = new Rect();
        home.findViewById(R.id.toolbar).getGlobalVisibleRect(bar);
        home.findViewById(R.id.iv_emr_avatar).getGlobalVisibleRect(photo);
        assertTrue(bar + " " + photo, bar.bottom <= photo.top);
    }

    @Test
    public void anAccountOfMyMrListIsFollowedFromItsHome() {
        UserLogin.doctorWang();
        FeedListActivity feed = module("e信使", FeedListActivity.class);
        MrListActivity accounts = tapTo(feed, "我的MR", MrListActivity.class);
        waitFor(() -> shows(accounts, "周经理"));
        tap(accounts, "周经理");
        MrAccountHomeActivity home = startNext(MrAccountHomeActivity.class);
        waitFor(() -> shows(home, "周经理") && shows(home, "康瑞医药"));
        // an account I don't follow offers 关注 only
        assertFalse(home.findViewById(R.id.iv_btn_next).isShown());

        MyTab.tap(home, "关注");
        waitFor(() -> home.findViewById(R.id.iv_btn_next).isShown() && !home.findViewById(R.id.iv_btn_prev).isShown());
        MyTab.tap(home, "取消关注");
        waitFor(() -> home.findViewById(R.id.iv_btn_prev).isShown());
    }

    /** An account with no messages (钱经理, in 我的MR): its home is the account block alone, no empty tab strip under it. */
    @Test
    public void anAccountWithNoMessagesShowsItsBlockWithoutTabs() {
        UserLogin.doctorWang();
        MrListActivity accounts = tapTo(module("e信使", FeedListActivity.class), "我的MR", MrListActivity.class);
        waitFor(() -> shows(accounts, "钱经理"));
        tap(accounts, "钱经理");
        MrAccountHomeActivity home = startNext(MrAccountHomeActivity.class);
        waitFor(() -> shows(home, "钱经理") && shows(home, "呼吸系统疾病学术交流。") && ViewImageActivityTest.served(home.findViewById(R.id.iv_emr_avatar)));
        assertEquals(null, home.findViewById(R.id.tabLayout));
        assertEquals(null, home.findViewById(R.id.viewpager));
    }

    @Test
    public void anAccountShowsItsMessagesDebatesPrescriptionAndQuestions() {
        UserLogin.doctorWang();
        MrAccountHomeActivity home = accountHome();
        waitFor(() -> shows(home, "单片复方制剂的选择。"));
        // the last message, under its month header, opens that message
        tap(home, "单片复方制剂的选择。");
        MessageDetailActivity message = startNext(MessageDetailActivity.class);
        waitFor(() -> shows(message, "高血压联合用药要点"));
        select(home, "来争鸣");
        waitFor(() -> shows(page(home, MessageListFragment2.class), "ARNI"));
        assertFalse(shows(page(home, MessageListFragment2.class), "单片复方制剂的选择。"));
        // the debate's row opens that message
        tap(page(home, MessageListFragment2.class), "ARNI");
        assertEquals(100L, ((cn.dorvebex.android.mr.model.MessageData) shadowOf(app()).getNextStartedActivity().getSerializableExtra("data")).id);
        select(home, "简明处方");
        ShadowWebView prescription = shadowOf((WebView) page(home, PrescriptionFragment.class).findViewById(R.id.content_web_view));
        waitFor(() -> prescription.getLastLoadDataWithBaseURL() != null && prescription.getLastLoadDataWithBaseURL().data.contains("利尿剂"));
        select(home, "常见问题");
        ShadowWebView questions = shadowOf((WebView) page(home, EmrDetailFragment.class).findViewById(R.id.web_view));
        waitFor(() -> String.valueOf(questions.getLastLoadedUrl()).endsWith("emr_dorvebex_id=5010"));
    }

    /** The 任务 list's e信使 task opens its message, which has no video: its title shows in the header, beside the message's floating box (no close button). */
    @Test
    public void aTasksMessageWithoutAVideoShowsItsTitle() {
        UserLogin.doctorWang();
        MessageDetailActivity detail = taskMessage();
        waitFor(() -> shows(detail, "高血压联合用药要点"));
        waitFor(() -> detail.findViewById(R.id.anchor_right).isShown() && ViewImageActivityTest.served(detail.findViewById(R.id.image)));
        assertFalse(detail.findViewById(R.id.image_close).isShown());
    }

    /** A phone number linked in a message's text stays a tel: link, which the dialer takes, not the in-app browser. */
    @Test
    public void aPhoneLinkInAMessageStaysAPhoneLink() {
        server.store().seed.setProperty("msg.101", "10|高血压联合用药要点|<p>单片复方制剂的选择。咨询 <a href=\"tel:4008001234\">400-800-1234</a></p>|2024-07-15||3|0|0|0");
        UserLogin.doctorWang();
        MessageDetailActivity detail = taskMessage();
        waitFor(() -> page(detail).getLastLoadDataWithBaseURL() != null && page(detail).getLastLoadDataWithBaseURL().data.contains("400-800-1234"));
        assertTrue(page(detail).getLastLoadDataWithBaseURL().data.contains("<a href=\"tel:4008001234\">"));
    }

    /** An account's home shows its floating box, the picture the server serves; a tap on it opens the box's page. */
    @Test
    public void anAccountsFloatingBoxOpensItsPage() throws Exception {
        UserLogin.doctorWang();
        MrAccountHomeActivity home = accountHome();
        // the layout is set once the account has loaded
        // the box's own picture (rows of the account's messages have an image of that id too)
        waitFor(() -> home.findViewById(R.id.rl_mr_account) != null && home.findViewById(R.id.rl_mr_account).findViewById(R.id.image).isShown()
                && ViewImageActivityTest.served(home.findViewById(R.id.rl_mr_account).findViewById(R.id.image)) && home.findViewById(R.id.image_close).isShown());
        ImageView box = home.findViewById(R.id.rl_mr_account).findViewById(R.id.image);
        shadowOf(app()).clearNextStartedActivities();
        touch(box);
        ViewWebActivity page = startNext(ViewWebActivity.class);
        String url = shadowOf(cn.dorvebex.android.cms.fragment.HomeTabTest.webView(page.getWindow().getDecorView())).getLastLoadedUrl();
        org.junit.Assert.assertTrue(url, url.endsWith("/cases.example/m/case/3"));
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            org.junit.Assert.assertTrue(new String(in.readAllBytes(), "UTF-8").contains("射血分数降低的心力衰竭优化药物治疗"));
        }
    }

    /** The account's floating box closes by its 关闭; the account's home stays shown. */
    @Test
    public void anAccountsFloatingBoxCloses() {
        UserLogin.doctorWang();
        MrAccountHomeActivity home = accountHome();
        // 关闭 shows before the box's picture has loaded, and the loaded picture shows the box again
        waitFor(() -> home.findViewById(R.id.image_close) != null && home.findViewById(R.id.image_close).isShown()
                && ViewImageActivityTest.served(home.findViewById(R.id.rl_mr_account).findViewById(R.id.image)));
        MyTab.tap(home, "关闭");
        waitFor(() -> !home.findViewById(R.id.rl_mr_account).findViewById(R.id.image).isShown());
        org.junit.Assert.assertTrue(shows(home, "周经理") && shows(home, "康瑞医药"));
    }

    /** A message whose page plays its video (video_mode 1): after the mobile-network prompt, its award lottery is offered; 去抽奖 opens the message's lottery page, 关闭 there returns. */
    @Test
    public void aVideoMessageOffersItsAwardLottery() {
        UserLogin.doctorWang();
        FeedListActivity feed = module("e信使", FeedListActivity.class);
        waitFor(() -> shows(feed, "PD-1 抑制剂输注操作视频"));
        tap(feed, "PD-1 抑制剂输注操作视频");
        MessageDetailActivity detail = startNext(MessageDetailActivity.class);
        waitFor(() -> page(detail).getLastLoadDataWithBaseURL() != null && page(detail).getLastLoadDataWithBaseURL().data.contains("L.openVideo("));
        // the page's 播放视频 link (its script is not run here)
        ((MessageDetailActivity.JsBridge) page(detail).getJavascriptInterface("newslistener")).openVideo("https://mr.service.example/video/103.mp4");
        tap(dialogSaying("继续播放"), "继续播放");
        tap(dialogSaying("去抽奖"), "去抽奖");
        LotteryDrawActivity lottery = startNext(LotteryDrawActivity.class);
        assertEquals("http://mr.service.example/mrapi/api-show-package/?msgid=103&token=" + cn.dorvebex.android.common.util.PrefsHolder.userPrefs.getString("user_token", ""),
                shadowOf((WebView) lottery.findViewById(R.id.lottery_webview)).getLastLoadedUrl());
        tap(lottery, "关闭");
        assertEquals(102, shadowOf(lottery).getResultCode());
        org.junit.Assert.assertTrue(lottery.isFinishing());
    }

    /** 提问 tapped with no network: the questions screen says so and takes its spinner away. */
    @Test
    public void theQuestionsOpenedOfflineDropTheirSpinner() {
        UserLogin.doctorWang();
        MessageDetailActivity message = openMessage().get();
        online(false);
        UserQAListActivity qa = tapTo(message, "提问", UserQAListActivity.class);
        loadsDone(qa.getWindow().getDecorView());
        assertFalse(qa.findViewById(R.id.progress).isShown());
    }

    /** The server turns the question down without a msg: the typed question stays, and no 提交成功 shows. */
    @Test
    public void aQuestionTurnedDownWithoutAMessageIsKept() {
        UserLogin.doctorWang();
        UserQAListActivity qa = tapTo(openMessage().get(), "提问", UserQAListActivity.class);
        waitFor(() -> shows(qa, "ARNI 起始剂量如何选择？"));
        java.util.concurrent.atomic.AtomicBoolean asked = new java.util.concurrent.atomic.AtomicBoolean();
        server.route("mr.service.example/mrapi/api-public-letter/*", (r, db) -> {
            asked.set(true);
            return java.util.Map.of("success", false);
        });
        ((EditText) qa.findViewById(R.id.replyEdit)).setText("需要调整剂量吗？");
        touch(qa.findViewById(R.id.submitButton));
        waitFor(() -> asked.get() && qa.findViewById(R.id.submitButton).isEnabled());
        assertEquals("需要调整剂量吗？", ((EditText) qa.findViewById(R.id.replyEdit)).getText().toString());
        assertFalse(toastSays("提交成功"));
    }

    static void select(MrAccountHomeActivity home, String tab) {
        for (int i = 0; i < home.tabLayout.getTabCount(); i++) {
            if (tab.equals(String.valueOf(home.tabLayout.getTabAt(i).getText()))) {
                home.tabLayout.getTabAt(i).select();
            }
        }
    }

    static View page(MrAccountHomeActivity home, Class<?> type) {
        waitFor(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return home.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    @Test
    public void aQuestionToTheAccountIsListed() {
        UserLogin.doctorWang();
        UserQAListActivity qa = tapTo(openMessage().get(), "提问", UserQAListActivity.class);
        waitFor(() -> shows(qa, "ARNI 起始剂量如何选择？"));

        ((EditText) qa.findViewById(R.id.replyEdit)).setText("沙库巴曲缬沙坦需要调整剂量吗？");
        touch(qa.findViewById(R.id.submitButton));
        // sent: the input is emptied and the reloaded list holds the question
        waitFor(() -> ((EditText) qa.findViewById(R.id.replyEdit)).length() == 0 && shows(qa, "沙库巴曲缬沙坦需要调整剂量吗？"));

        // e信使 › 问答: one session, with the account asked, ending with the question; its row opens the conversation
        shadowOf(app()).clearNextStartedActivities();
        QASessionListActivity sessions = tapTo(module("e信使", FeedListActivity.class), "问答", QASessionListActivity.class);
        waitFor(() -> shows(sessions, "沙库巴曲缬沙坦需要调整剂量吗？") && shows(sessions, "周经理"));
        assertFalse(shows(sessions, "孙经理"));
        tap(sessions, "沙库巴曲缬沙坦需要调整剂量吗？");
        UserQAListActivity again = startNext(UserQAListActivity.class);
        waitFor(() -> shows(again, "ARNI 起始剂量如何选择？") && shows(again, "沙库巴曲缬沙坦需要调整剂量吗？"));
    }
}
