package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.activity.UserLogin;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;

/** Followers and following: a doctor I follow is in my following list (我的 › 关注), and her page opens from it; each follower shows her own photo. */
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

    @Test
    public void aFollowerWithoutAPhotoShowsThePlaceholder() {
        UserLogin.doctorWang();
        UserFriendListActivity fans = MyTab.tapTo(MyTab.open(), "粉丝", UserFriendListActivity.class);
        View root = fans.getWindow().getDecorView();
        // 周药师's photo has come, and no load is still on its way to 李医生's row
        waitUntil(() -> avatar(root, "李医生") != null && avatar(root, "周药师") != null
                && shadowOf(avatar(root, "周药师").getDrawable()).getCreatedFromResId() != R.drawable.place_holder_member
                && ImageLoader.getInstance().getLoadingUriForView(avatar(root, "李医生")) == null);
        assertEquals(R.drawable.place_holder_member, shadowOf(avatar(root, "李医生").getDrawable()).getCreatedFromResId());
    }

    /** A fan I follow back from 粉丝 is in 关注 when I turn to it, though the fans list was pulled to refresh first. */
    @Test
    public void aFanFollowedBackIsListedUnderFollowing() {
        UserLogin.doctorWang();
        UserFriendListActivity friends = MyTab.tapTo(MyTab.open(), "粉丝", UserFriendListActivity.class);
        View fans = page(friends, "funs");
        View following = page(friends, "focus");
        waitUntil(() -> MyTab.find(fans, "李医生") != null);
        loadsDone(fans);
        touch(((View) MyTab.find(fans, "李医生").getParent().getParent()).findViewById(R.id.user_relation));
        waitUntil(() -> Shown.message("成功关注"));
        drag(fans.findViewById(R.id.pull_refresh), 0.5f, 0.02f, 0.5f, 0.7f); // pulled down to refresh
        loadsDone(fans);
        MyTab.tap(friends, "关注");
        waitUntil(() -> texts(following).contains("李医生"));
    }

    /** The page (list of that friend_type) of the friend list screen. */
    private static View page(UserFriendListActivity friends, String type) {
        waitUntil(() -> friends.getSupportFragmentManager().getFragments().size() == 2);
        return friends.getSupportFragmentManager().getFragments().stream()
                .filter(f -> type.equals(f.getArguments().getString("friend_type"))).findFirst().get().getView();
    }

    /** The avatar of the shown row that names this user. */
    private static ImageView avatar(View root, String name) {
        View text = MyTab.find(root, name);
        return text == null ? null : ((View) text.getParent()).findViewById(R.id.avatar);
    }
}
