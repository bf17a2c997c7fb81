package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.UserLogin;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My collections: the items I collected are listed. */
public class UserCollectListTest extends AppTestBase {

    @Test
    public void myCollectionsAreListed() {
        UserLogin.doctorWang();
        UserCollectListActivity list = Robolectric.buildActivity(UserCollectListActivity.class).setup().get();
        waitUntil(() -> texts(list.getWindow().getDecorView()).contains("高血压基层诊疗指南解读"));
        waitUntil(() -> texts(list.getWindow().getDecorView()).contains("中国心力衰竭诊断和治疗指南"));
    }
}
