package cn.dorvebex.android.account.activity;

import android.content.Intent;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.UserLogin;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Followers and following: a doctor I follow is in my following list, and I am in her followers. */
public class UserFriendListTest extends AppTestBase {

    private static UserFriendListActivity list(long userId, String type) {
        Intent intent = new Intent(app(), UserFriendListActivity.class)
                .putExtra("userid", userId).putExtra("friend_type", type).putExtra("is_mine", userId == 1);
        return Robolectric.buildActivity(UserFriendListActivity.class, intent).setup().get();
    }

    @Test
    public void aFollowedDoctorIsListedBothWays() {
        UserLogin.doctorWang();
        Intent intent = new Intent(app(), AccountHomeOtherActivity.class).putExtra("userid", "2");
        AccountHomeOtherActivity page = Robolectric.buildActivity(AccountHomeOtherActivity.class, intent).setup().get();
        waitUntil(() -> page.followButton.isEnabled());
        page.followButton.performClick();
        waitUntil(() -> page.following);

        UserFriendListActivity following = list(1, "focus");
        waitUntil(() -> texts(following.getWindow().getDecorView()).contains("李医生"));
        UserFriendListActivity fans = list(2, "funs");
        waitUntil(() -> texts(fans.getWindow().getDecorView()).contains("王医生"));
    }
}
