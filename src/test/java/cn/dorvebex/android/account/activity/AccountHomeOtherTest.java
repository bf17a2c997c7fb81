package cn.dorvebex.android.account.activity;

import android.content.Intent;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.activity.UserLogin;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Another user's home page: following them is kept by the server and shows on the next visit. */
public class AccountHomeOtherTest extends AppTestBase {

    private static AccountHomeOtherActivity open(String userId) {
        Intent intent = new Intent(app(), AccountHomeOtherActivity.class).putExtra("userid", userId);
        AccountHomeOtherActivity page = Robolectric.buildActivity(AccountHomeOtherActivity.class, intent).setup().get();
        waitUntil(() -> page.followButton.isEnabled());
        return page;
    }

    @Test
    public void followingAnotherDoctorIsKept() {
        UserLogin.doctorWang();
        AccountHomeOtherActivity page = open("2");
        waitUntil(() -> texts(page.getWindow().getDecorView()).contains("李医生"));
        page.followButton.performClick();
        waitUntil(() -> page.following);

        AccountHomeOtherActivity again = open("2");
        waitUntil(() -> again.following);
    }

    @Test
    public void oneCannotFollowOneself() {
        UserLogin.doctorWang();
        AccountHomeOtherActivity page = open("1");
        page.followButton.performClick();
        waitUntil(() -> Shown.message("不可关注自己"));
    }

    @Test
    public void aLetterIsSentFromTheirPage() {
        UserLogin.doctorWang();
        AccountHomeOtherActivity page = open("2");
        shadowOf(app()).clearNextStartedActivities();
        page.messageButton.performClick();
        UserEmailListActivity chat = startNext(UserEmailListActivity.class);
        chat.messageInput.setText("周五会诊");
        chat.sendButton.performClick();
        waitUntil(() -> chat.messageInput.length() == 0 && texts(chat.getWindow().getDecorView()).contains("周五会诊"));
    }
}
