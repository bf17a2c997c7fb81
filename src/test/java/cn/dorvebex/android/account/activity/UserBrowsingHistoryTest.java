package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.UserLogin;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My browsing history lists what I read. */
public class UserBrowsingHistoryTest extends AppTestBase {

    @Test
    public void whatIReadIsListed() {
        UserLogin.doctorWang();
        UserBrowsingHistoryActivity history = Robolectric.buildActivity(UserBrowsingHistoryActivity.class).setup().get();
        waitUntil(() -> texts(history.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("中国心力衰竭诊断和治疗指南")));
    }
}
