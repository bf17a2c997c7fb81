package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import java.util.List;
import java.util.stream.Collectors;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.UserLogin;

import cn.dorvebex.android.activity.MyTab;
import org.junit.Test;

/** My notices and private letters: each kind opens from the message centre, and a letter sent to one sender is kept, the newest last; the sender's photo is a small avatar beside her words. */
public class UserMessagesTest extends AppTestBase {

    @Test
    public void eachKindOfNoticeOpensFromTheMessageCentre() {
        UserLogin.doctorWang();
        UserMessageActivity centre = MyTab.tapTo(MyTab.open(), "我的消息", UserMessageActivity.class);
        String[] rows = {"系统通知", "最新活动", "互动消息"};
        String[] shown = {"完善资料可获得脉礼奖励", "指南解读直播本周五晚八点开讲", "李医生回复了你的评论"};
        for (int i = 0; i < rows.length; i++) {
            shadowOf(app()).clearNextStartedActivities();
            MyTab.tap(centre, rows[i]);
            UserMessageListOneActivity list = startNext(UserMessageListOneActivity.class);
            String text = shown[i];
            waitUntil(() -> texts(list.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text)));
        }
    }

    @Test
    public void aLetterToOneSenderIsSentAndKept() {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // worked by a finger
        UserLogin.doctorWang();
        UserMessageActivity centre = MyTab.tapTo(MyTab.open(), "我的消息", UserMessageActivity.class);
        UserMessageListTwoActivity letters = MyTab.tapTo(centre, "私信", UserMessageListTwoActivity.class);
        waitUntil(() -> texts(letters.getWindow().getDecorView()).contains("李医生"));
        avatarBeside(letters, "李医生");
        UserEmailListActivity chat = MyTab.tapTo(letters, "李医生", UserEmailListActivity.class);
        waitUntil(() -> texts(chat.getWindow().getDecorView()).contains("王老师好，想请教一个病例。"));
        avatarBeside(chat, "王老师好，想请教一个病例。");

        send(chat, "明天门诊见");

        UserEmailListActivity again = MyTab.tapTo(letters, "李医生", UserEmailListActivity.class);
        waitUntil(() -> texts(again.getWindow().getDecorView()).contains("明天门诊见"));
        List<String> three = List.of("王老师好，想请教一个病例。", "可以，请把资料发给我。", "明天门诊见"); // oldest to newest, the newest last
        assertEquals(three, texts(again.getWindow().getDecorView()).stream().filter(three::contains).collect(Collectors.toList()));

        for (int i = 4; i <= 14; i++) {
            send(again, "第" + i + "封");
        }
        // at 14 letters the reply box and 发送 stand whole in the window, under the list, and a letter sent from there is kept
        for (View v : new View[]{again.messageInput, again.sendButton}) {
            android.graphics.Rect seen = new android.graphics.Rect();
            assertTrue(v + " is " + v.getHeight() + "px high", v.getHeight() > 0 && v.getGlobalVisibleRect(seen) && seen.height() == v.getHeight());
        }
        send(again, "第15封");
        UserEmailListActivity kept = MyTab.tapTo(letters, "李医生", UserEmailListActivity.class);
        waitUntil(() -> texts(kept.getWindow().getDecorView()).contains("第15封"));

        for (int i = 16; i <= 21; i++) {
            send(kept, "第" + i + "封");
        }
        // 21 letters: the conversation opens on the newest 20, under 加载更多, which brings the first
        UserEmailListActivity full = MyTab.tapTo(letters, "李医生", UserEmailListActivity.class);
        waitUntil(() -> texts(full.getWindow().getDecorView()).contains("第21封"));
        scrollUpTo(full, "加载更多");
        assertTrue(!texts(full.getWindow().getDecorView()).contains("王老师好，想请教一个病例。"));
        MyTab.tap(full, "加载更多");
        scrollUpTo(full, "王老师好，想请教一个病例。");
    }

    /** Drags the conversation down, as a finger scrolls back to older letters, until the word shows. */
    static void scrollUpTo(UserEmailListActivity chat, String word) {
        for (int i = 0; MyTab.find(chat.getWindow().getDecorView(), word) == null; i++) {
            assertTrue(word + " not shown", i < 20);
            drag(chat.listView, 0.5f, 0.2f, 0.5f, 0.9f);
        }
    }

    /** Writes the letter in the reply box and taps 发送: the box empties and the letter shows in the conversation. */
    static void send(UserEmailListActivity chat, String letter) {
        chat.messageInput.setText(letter);
        MyTab.tap(chat, "发送");
        waitUntil(() -> chat.messageInput.length() == 0 && texts(chat.getWindow().getDecorView()).contains(letter));
    }

    /** The row that shows the word has its photo as a small avatar (40dp, as the follower rows') to the left of the word. */
    static void avatarBeside(Activity screen, String word) {
        View text = MyTab.find(screen.getWindow().getDecorView(), word);
        View row = text;
        while (row.findViewById(R.id.avatar_view) == null) {
            row = (View) row.getParent();
        }
        View avatar = row.findViewById(R.id.avatar_view);
        int[] a = new int[2], t = new int[2];
        avatar.getLocationOnScreen(a);
        text.getLocationOnScreen(t);
        assertEquals(Math.round(40 * avatar.getResources().getDisplayMetrics().density), avatar.getWidth());
        assertTrue(word + " beside its avatar", a[0] + avatar.getWidth() <= t[0]);
    }
}
