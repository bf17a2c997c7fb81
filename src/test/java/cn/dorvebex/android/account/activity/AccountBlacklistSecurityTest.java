package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.api.BlacklistApi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** My blacklist (listed from the server, removing a user updates it) and changing the password with the old one. */
public class AccountBlacklistSecurityTest extends AppTestBase {

    @Test
    public void blacklistListsAndRemovesOnServer() throws Exception {
        String token = UserLogin.doctorWang();
        BlacklistApi.updateBlacklist(token, 2, "user", "add");
        BlackUserListActivity list = Robolectric.buildActivity(BlackUserListActivity.class).setup().get();
        waitUntil(() -> list.users != null && list.users.size() == 1);
        assertEquals(2, list.users.get(0).userId);

        new BlackUserItemClickListener(list).onUnfollowClick(0, null);
        waitUntil(() -> list.changed);
        assertFalse(list.users.get(0).blocked);
        JSONObject left = new JSONObject(BlacklistApi.getBlacklist(token, null, "user", 0, 20));
        assertEquals(0, left.getJSONArray("data_list").length());
    }

    @Test
    public void passwordChangeChecksOldPassword() {
        UserLogin.doctorWang();
        UserPwdUpdActivity wrong = Robolectric.buildActivity(UserPwdUpdActivity.class).setup().get();
        ((EditText) wrong.findViewById(R.id.old_password_input)).setText("nope1234");
        ((EditText) wrong.findViewById(R.id.old_password_hint)).setText("Wang2025");
        wrong.findViewById(R.id.next_button).performClick();
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());

        UserPwdUpdActivity right = Robolectric.buildActivity(UserPwdUpdActivity.class).setup().get();
        ((EditText) right.findViewById(R.id.old_password_input)).setText("Wang2024");
        ((EditText) right.findViewById(R.id.old_password_hint)).setText("Wang2025");
        right.findViewById(R.id.next_button).performClick();
        waitUntil(right::isFinishing);
        assertTrue("密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
