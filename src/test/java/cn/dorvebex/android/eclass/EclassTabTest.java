package cn.dorvebex.android.eclass;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.UserLogin;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The e脉播 tab: the discovery page lists the upcoming lives from the server. */
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class EclassTabTest extends AppTestBase {

    @Test
    public void theTabShowsTheRecentLives() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.main_tab_eclass).performClick();
        waitFor(() -> shows(main, "心衰药物治疗直播"));
    }
}
