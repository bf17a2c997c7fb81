package cn.dorvebex.android.account.activity;

import android.content.Intent;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My notices and private letters: the seeded ones show, and a letter sent to one sender is kept. */
public class UserMessagesTest extends AppTestBase {

    private static UserEmailListActivity chatWithLi() {
        UserInfo sender = new UserInfo();
        sender.userId = 2;
        sender.nick = "李医生";
        Intent intent = new Intent(app(), UserEmailListActivity.class).putExtra("sender", sender);
        return Robolectric.buildActivity(UserEmailListActivity.class, intent).setup().get();
    }

    @Test
    public void theSystemNoticesShow() {
        UserLogin.doctorWang();
        Intent intent = new Intent(app(), UserMessageListOneActivity.class).putExtra("notice_type", 1);
        UserMessageListOneActivity list = Robolectric.buildActivity(UserMessageListOneActivity.class, intent).setup().get();
        waitUntil(() -> texts(list.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("完善资料可获得脉礼奖励")));
    }

    @Test
    public void aLetterToOneSenderIsSentAndKept() {
        UserLogin.doctorWang();
        UserEmailListActivity chat = chatWithLi();
        waitUntil(() -> texts(chat.getWindow().getDecorView()).contains("王老师好，想请教一个病例。"));

        chat.messageInput.setText("明天门诊见");
        chat.sendButton.performClick();
        waitUntil(() -> chat.messageInput.length() == 0 && texts(chat.getWindow().getDecorView()).contains("明天门诊见"));

        UserEmailListActivity again = chatWithLi();
        waitUntil(() -> texts(again.getWindow().getDecorView()).contains("明天门诊见"));
    }
}
