package cn.dorvebex.android.account.fragment;

import static cn.dorvebex.android.activity.MyTab.tap;
import static cn.dorvebex.android.activity.MyTab.tapTo;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.AccountHomeActivity;
import cn.dorvebex.android.account.activity.AccountManageActivity;
import cn.dorvebex.android.account.activity.SettingActivity;
import cn.dorvebex.android.account.activity.UserPwdUpdActivity;
import cn.dorvebex.android.account.activity.UserTopicActivity;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.guideline.activity.GuideVipActivity;

import org.junit.Test;

/** Entries of the 我的 tab reached by their words: the password change under account management, and Guide-VIP from one's own page. */
public class MyTabEntriesTest extends AppTestBase {

    @Test
    public void thePasswordIsChangedFromAccountManagement() {
        UserLogin.doctorWang();
        MainTabActivity main = MyTab.open();
        SettingActivity settings = tapTo(main, "设置", SettingActivity.class);
        AccountManageActivity manage = tapTo(settings, "帐号管理", AccountManageActivity.class);
        UserPwdUpdActivity password = tapTo(manage, "修改密码", UserPwdUpdActivity.class);
        ((EditText) password.findViewById(R.id.old_password_input)).setText("Wang2024");
        ((EditText) password.findViewById(R.id.old_password_hint)).setText("Wang2025");
        tap(password, "确认修改");
        waitUntil(password::isFinishing);
        assertTrue(Shown.message("密码修改成功"));
    }

    @Test
    public void guideVipOpensFromMyOwnPage() {
        UserLogin.doctorWang();
        MainTabActivity main = MyTab.open();
        UserTopicActivity topics = tapTo(main, "我的帖子", UserTopicActivity.class);
        waitUntil(() -> texts(topics.getWindow().getDecorView()).contains("老年高血压降压目标"));
        TopicPostListActivity thread = tapTo(topics, "老年高血压降压目标", TopicPostListActivity.class);
        waitUntil(() -> texts(thread.getWindow().getDecorView()).contains("王医生"));
        AccountHomeActivity mine = tapTo(thread, "王医生", AccountHomeActivity.class);
        GuideVipActivity vip = tapTo(mine, "指南会员", GuideVipActivity.class);
        waitUntil(() -> texts(vip.getWindow().getDecorView()).contains("当前未开通指南VIP"));
    }
}
