package cn.dorvebex.android.learning.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.tap;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.UserLogin;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Choose specialties: a specialty added on the selection screen is saved for the user on the server. */
public class UserBranchSelectTest extends AppTestBase {

    @Test
    public void anAddedSpecialtyIsSaved() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> shows(main, "心血管内科"));

        Intent intent = new Intent(app(), UserBranchSelectActivity.class)
                .putStringArrayListExtra("fixedList", new ArrayList<>(Arrays.asList("发现", "最热", "资讯", "进展")));
        UserBranchSelectActivity select = Robolectric.buildActivity(UserBranchSelectActivity.class, intent).setup().get();
        waitFor(() -> shows(select, "神经内科"));
        tap(select, "神经内科");
        waitFor(() -> server.store().users.get(1L).branches.contains(2));
        assertTrue(server.store().users.get(1L).branches.contains(1));
    }
}
