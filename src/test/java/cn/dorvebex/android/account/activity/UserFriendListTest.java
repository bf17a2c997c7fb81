package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.MyTab;

import org.junit.Test;

/** Followers and following: a doctor I follow is in my following list (我的 › 关注), and her page opens from it. */
public class UserFriendListTest extends AppTestBase {

    @Test
    public void aFollowedDoctorIsListedAndOpens() {
        AccountHomeOtherActivity li = AccountHomeOtherTest.author(AccountHomeOtherTest.liTopic());
        touch(li.followButton);
        waitUntil(() -> li.following);

        MainTabActivity main = MyTab.open();
        UserFriendListActivity following = MyTab.tapTo(main, "关注", UserFriendListActivity.class);
        waitUntil(() -> texts(following.getWindow().getDecorView()).contains("李医生"));
        AccountHomeOtherActivity page = MyTab.tapTo(following, "李医生", AccountHomeOtherActivity.class);
        waitUntil(() -> page.following);
    }
}
