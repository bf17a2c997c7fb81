package cn.dorvebex.android.gift;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.gift.activity.GiftCollectListActivity;
import cn.dorvebex.android.gift.activity.GiftDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Open a gift's detail and collect it; it then shows among my collected gifts. */
public class GiftDetailTest extends AppTestBase {

    @Test
    public void aCollectedGiftShowsInMyCollection() throws Exception {
        String token = UserLogin.doctorWang();
        Intent open = new Intent(app(), GiftDetailActivity.class).putExtra("giftid", 1L);
        GiftDetailActivity detail = Robolectric.buildActivity(GiftDetailActivity.class, open).setup().get();
        waitFor(() -> shows(detail, "无线蓝牙耳机") && detail.findViewById(2131296512).isEnabled());

        detail.findViewById(2131296512).performClick();
        waitFor(() -> {
            try {
                return GiftApi.getMyGiftCollectList(token, 1, 20).contains("无线蓝牙耳机");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        GiftCollectListActivity mine = Robolectric.buildActivity(GiftCollectListActivity.class).setup().get();
        waitFor(() -> shows(mine, "无线蓝牙耳机"));
        assertTrue(!shows(mine, "保温杯"));
    }
}
