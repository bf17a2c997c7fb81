package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.UserLogin;

import org.junit.Test;

/** My browsing history (我的 › 浏览历史) lists what I read. */
public class UserBrowsingHistoryTest extends AppTestBase {

    @Test
    public void whatIReadIsListed() {
        UserLogin.doctorWang();
        UserBrowsingHistoryActivity history = MyTab.tapTo(MyTab.open(), "浏览历史", UserBrowsingHistoryActivity.class);
        waitUntil(() -> texts(history.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("中国心力衰竭诊断和治疗指南")));
        // the list loaded: no 重新加载 bar over it
        org.junit.Assert.assertFalse(texts(history.getWindow().getDecorView()).contains("重新加载"));
    }
}
