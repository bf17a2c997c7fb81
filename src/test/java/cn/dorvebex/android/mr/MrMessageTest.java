package cn.dorvebex.android.mr;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.tap;
import static cn.dorvebex.android.gift.GiftSteps.toastSays;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.message.fragment.EmrDetailFragment;
import cn.dorvebex.android.message.fragment.MessageListFragment2;
import cn.dorvebex.android.message.fragment.PrescriptionFragment;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.mr.activity.FeedListActivity;
import cn.dorvebex.android.mr.activity.MessageDetailActivity;
import cn.dorvebex.android.mr.activity.MrAccountHomeActivity;
import cn.dorvebex.android.mr.activity.MrListActivity;
import cn.dorvebex.android.mr.activity.UserQAListActivity;
import cn.dorvebex.android.mr.model.DoctorInfo;
import cn.dorvebex.android.mr.model.MessageData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** e信使: a message behind its statement (video, vote, visit choice, reading time), an MR account, asking it a question. */
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class MrMessageTest extends AppTestBase {

    static DoctorInfo account() {
        DoctorInfo mr = new DoctorInfo();
        mr.userId = 10;
        mr.emrDorvebexInfo = new UserInfo();
        mr.emrDorvebexInfo.userId = 5010;
        return mr;
    }

    /** Opens message 100 and agrees to its statement. */
    static ActivityController<MessageDetailActivity> openMessage() {
        MessageData message = new MessageData();
        message.id = 100; // only the id, as a push or a task hands it on
        Bundle extras = new Bundle();
        extras.putSerializable("data", message);
        Intent intent = new Intent(app(), MessageDetailActivity.class).putExtras(extras);
        ActivityController<MessageDetailActivity> c = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> shows(c.get(), "周经理"));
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

    @Test
    public void anAccountOfTheMrListIsFollowedFromItsHome() {
        UserLogin.doctorWang();
        FeedListActivity feed = Robolectric.buildActivity(FeedListActivity.class).setup().get();
        tap(feed, "我的MR");
        MrListActivity accounts = startNext(MrListActivity.class);
        ExpandableListView rows = accounts.findViewById(R.id.elv_mrlist);
        waitFor(() -> shows(rows, "周经理"));
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), "周经理")) {
                rows.performItemClick(rows.getChildAt(i), rows.getFirstVisiblePosition() + i, 0);
                break;
            }
        }
        MrAccountHomeActivity home = startNext(MrAccountHomeActivity.class);
        waitFor(() -> shows(home, "周经理") && shows(home, "康瑞医药"));

        tap(home, "关注");
        waitFor(() -> home.findViewById(R.id.iv_btn_next).isShown() && !home.findViewById(R.id.iv_btn_prev).isShown());
        tap(home, "取消关注");
        waitFor(() -> home.findViewById(R.id.iv_btn_prev).isShown());
    }

    @Test
    public void anAccountShowsItsMessagesDebatesPrescriptionAndQuestions() {
        UserLogin.doctorWang();
        Bundle extras = new Bundle();
        extras.putSerializable("mr", account());
        Intent intent = new Intent(app(), MrAccountHomeActivity.class).putExtras(extras);
        MrAccountHomeActivity home = Robolectric.buildActivity(MrAccountHomeActivity.class, intent).setup().get();
        waitFor(() -> shows(home, "单片复方制剂的选择。"));
        // a message under its month header opens that message
        cn.dorvebex.android.gift.GiftSteps.tap(home, "单片复方制剂的选择。");
        org.junit.Assert.assertEquals(101, ((MessageData) shadowOf(home).getNextStartedActivity().getSerializableExtra("data")).id);
        select(home, "来争鸣");
        waitFor(() -> shows(page(home, MessageListFragment2.class), "ARNI"));
        assertFalse(shows(page(home, MessageListFragment2.class), "单片复方制剂的选择。"));
        select(home, "简明处方");
        ShadowWebView prescription = shadowOf((WebView) page(home, PrescriptionFragment.class).findViewById(R.id.content_web_view));
        waitFor(() -> prescription.getLastLoadDataWithBaseURL() != null && prescription.getLastLoadDataWithBaseURL().data.contains("利尿剂"));
        select(home, "常见问题");
        ShadowWebView questions = shadowOf((WebView) page(home, EmrDetailFragment.class).findViewById(R.id.web_view));
        waitFor(() -> String.valueOf(questions.getLastLoadedUrl()).endsWith("emr_dorvebex_id=5010"));
    }

    /** A message without a video shows its title in the header. */
    @Test
    public void aMessageWithoutAVideoShowsItsTitle() {
        UserLogin.doctorWang();
        MessageData message = new MessageData();
        message.id = 101;
        message.msgId = 101;
        Bundle extras = new Bundle();
        extras.putSerializable("data", message);
        Intent intent = new Intent(app(), MessageDetailActivity.class).putExtras(extras);
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        waitFor(() -> shows(detail, "高血压联合用药要点"));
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
        Bundle extras = new Bundle();
        extras.putSerializable("mr", account());
        extras.putLong("msgid", 100);
        Intent intent = new Intent(app(), UserQAListActivity.class).putExtras(extras);
        UserQAListActivity qa = Robolectric.buildActivity(UserQAListActivity.class, intent).setup().get();
        waitFor(() -> shows(qa, "ARNI 起始剂量如何选择？"));

        ((EditText) qa.findViewById(R.id.replyEdit)).setText("沙库巴曲缬沙坦需要调整剂量吗？");
        qa.findViewById(R.id.submitButton).performClick();
        // sent: the input is emptied and the reloaded list holds the question
        waitFor(() -> ((EditText) qa.findViewById(R.id.replyEdit)).length() == 0 && shows(qa, "沙库巴曲缬沙坦需要调整剂量吗？"));
    }
}
