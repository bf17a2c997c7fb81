package cn.dorvebex.android.gift;

import static cn.dorvebex.android.gift.GiftSteps.pickRegion;
import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.gift.activity.GiftAddressRegionJdActivity;
import cn.dorvebex.android.gift.activity.GiftCollectListActivity;
import cn.dorvebex.android.gift.activity.GiftDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A gift's detail: recommendations, collecting it; a JD gift's score and its stock in a picked region. */
public class GiftDetailTest extends AppTestBase {

    @Test
    public void aCollectedGiftShowsInMyCollection() throws Exception {
        String token = UserLogin.doctorWang();
        Intent open = new Intent(app(), GiftDetailActivity.class).putExtra("giftid", 1L);
        GiftDetailActivity detail = Robolectric.buildActivity(GiftDetailActivity.class, open).setup().get();
        waitFor(() -> shows(detail, "无线蓝牙耳机") && detail.findViewById(2131296512).isEnabled());
        waitFor(() -> shows(detail, "便携充电宝")); // recommended: same category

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

    @Test
    public void aJdGiftShowsItsScoreAndTheStockOfThePickedRegion() {
        UserLogin.doctorWang();
        Intent open = new Intent(app(), GiftDetailActivity.class).putExtra("giftid", 8L);
        GiftDetailActivity detail = Robolectric.buildActivity(GiftDetailActivity.class, open).setup().get();
        waitFor(() -> shows(detail, "4星") && shows(detail, "100.0%") && shows(detail, "有货"));
        detail.findViewById(R.id.stock_region).performClick();
        pickRegion(detail, GiftAddressRegionJdActivity.class, "北京", "朝阳区", "三环以内");
        waitFor(() -> shows(detail, "北京朝阳区三环以内") && shows(detail, "无货"));
        assertTrue(detail.findViewById(2131296502).getVisibility() != View.VISIBLE); // 立即兑换 gone
    }
}
