package cn.dorvebex.android.mr;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.mr.activity.MessageDetailActivity;
import cn.dorvebex.android.mr.activity.MrAccountHomeActivity;
import cn.dorvebex.android.mr.activity.UserQAListActivity;
import cn.dorvebex.android.mr.model.DoctorInfo;
import cn.dorvebex.android.mr.model.MessageData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** e信使: reading a message behind its statement (its video goes to the player), an MR account, asking it a question. */
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class MrMessageTest extends AppTestBase {

    static DoctorInfo account() {
        DoctorInfo mr = new DoctorInfo();
        mr.userId = 10;
        mr.emrDorvebexInfo = new UserInfo();
        mr.emrDorvebexInfo.userId = 5010;
        return mr;
    }

    @Test
    public void aMessageOpensAfterItsStatementAndPlaysItsVideo() {
        UserLogin.doctorWang();
        MessageData message = new MessageData();
        message.id = 100;
        message.msgId = 100;
        Bundle extras = new Bundle();
        extras.putSerializable("data", message);
        Intent intent = new Intent(app(), MessageDetailActivity.class).putExtras(extras);
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        waitFor(() -> shows(detail, "周经理"));
        waitFor(() -> ShadowLog.getLogsForTag("GSYVideoPlayer").stream()
                .anyMatch(l -> l.msg.startsWith("play https://mr.service.example/video/100.mp4")));
    }

    @Test
    public void anAccountCanBeFollowed() {
        UserLogin.doctorWang();
        Bundle extras = new Bundle();
        extras.putSerializable("mr", account());
        Intent intent = new Intent(app(), MrAccountHomeActivity.class).putExtras(extras);
        MrAccountHomeActivity home = Robolectric.buildActivity(MrAccountHomeActivity.class, intent).setup().get();
        waitFor(() -> shows(home, "周经理") && shows(home, "康瑞医药"));

        home.findViewById(R.id.iv_btn_prev).performClick();
        waitFor(() -> home.findViewById(R.id.iv_btn_next).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.iv_btn_prev).getVisibility() == View.GONE);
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
        waitFor(() -> shows(qa, "沙库巴曲缬沙坦需要调整剂量吗？"));
    }
}
