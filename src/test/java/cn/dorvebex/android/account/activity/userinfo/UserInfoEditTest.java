package cn.dorvebex.android.account.activity.userinfo;

import android.content.Intent;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.UserInfoActivity;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.activity.UserLogin;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Editing my profile: a new nickname is kept and shown on the profile, and it can be changed only once. */
public class UserInfoEditTest extends AppTestBase {

    private static void edit(int type, String value) {
        Intent intent = new Intent(app(), UserInfoEditActivity.class).putExtra("type", type).putExtra("edit", "");
        UserInfoEditActivity screen = Robolectric.buildActivity(UserInfoEditActivity.class, intent).setup().get();
        screen.inputField.setText(value);
        screen.findViewById(R.id.header_commit).performClick();
    }

    @Test
    public void aNewNicknameIsKeptAndShownOnTheProfile() {
        UserLogin.doctorWang();
        edit(1, "王大夫");
        waitUntil(() -> Shown.message("修改成功"));
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        waitUntil(() -> texts(profile.getWindow().getDecorView()).contains("王大夫"));
    }

    @Test
    public void theNicknameCanBeChangedOnlyOnce() {
        UserLogin.doctorWang();
        edit(1, "王大夫");
        waitUntil(() -> Shown.message("修改成功"));
        edit(1, "王主任");
        waitUntil(() -> Shown.message("昵称只能修改一次"));
    }
}
