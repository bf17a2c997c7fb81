/*
 * Robolectric tests walk a gift's detail screen, mostly after UserLogin.doctorWang(): collecting
 * gifts and deleting them from the collection, a JD gift's score and regional stock, an arrival
 * reminder, and a deep link to a gift the shop lacks. Each test taps visible text through MyTab,
 * gets the screen a tap opens with tapTo or startNext, and polls with waitFor until the screen or
 * the test server shows the step's result. Each step therefore needs the screen from the step
 * before it to have started. Where timing matters, the main looper is advanced by hand.
 */
package cn.dorvebex.android.gift;

import static cn.dorvebex.android.activity.MyTab.tap;
import static cn.dorvebex.android.activity.MyTab.tapTo;
import static cn.dorvebex.android.gift.GiftSteps.pickRegion;
import static cn.dorvebex.android.gift.GiftSteps.shop;
import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.tapInDialog;
import static cn.dorvebex.android.gift.GiftSteps.toastSays;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.ParseDeepLinkActivity;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.gift.activity.GiftAddressRegionJdActivity;
import cn.dorvebex.android.gift.activity.GiftCollectListActivity;
import cn.dorvebex.android.gift.activity.GiftDetailActivity;
import cn.dorvebex.android.gift.activity.GiftHomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A gift's detail, opened from the shop: recommendations, collecting it; a JD gift's score and its stock in a picked region;
 * a link to a gift that the shop doesn't hold.
 */
public class GiftDetailTest extends AppTestBase {

    @Test
    public void aCollectedGiftShowsInMyCollection() {
        UserLogin.doctorWang();
        GiftHomeActivity shop = shop();
        // The collection is opened before anything is collected, so the later list can only be
        // filled by the collect made in this test.
        GiftCollectListActivity none = tapTo(shop, "我的收藏", GiftCollectListActivity.class);
        waitFor(() -> shows(none, "暂无收藏的礼品"));
        waitFor(() -> shows(shop, "无线蓝牙耳机"));
        GiftDetailActivity detail = tapTo(shop, "无线蓝牙耳机", GiftDetailActivity.class);
        // The wait also needs favorite_button to be enabled, so the 收藏 tap below reaches a button
        // that can act.
        waitFor(() -> shows(detail, "无线蓝牙耳机") && detail.findViewById(R.id.favorite_button).isEnabled());
        waitFor(() -> shows(detail, "便携充电宝")); // recommended: same category

        tap(detail, "收藏");
        waitFor(() -> shows(detail, "已收藏"));
        tap(detail, "详情"); // the gift's description page
        // The 详情 tab swaps the visible page, with page_two shown and page_one hidden.
        assertTrue(detail.findViewById(R.id.page_two).isShown() && !detail.findViewById(R.id.page_one).isShown());

        // A new collection screen is opened from the shop, so its list is loaded after the collect
        // above.
        GiftCollectListActivity mine = tapTo(shop, "我的收藏", GiftCollectListActivity.class);
        waitFor(() -> shows(mine, "无线蓝牙耳机"));
        // 保温杯 was never collected in this test, so its absence shows that the list holds only
        // collected gifts.
        assertFalse(shows(mine, "保温杯"));
        // the collected gift's row (the list counts its refresh header) opens that gift
        GiftDetailActivity collected = tapTo(mine, "无线蓝牙耳机", GiftDetailActivity.class);
        waitFor(() -> shows(collected, "无线蓝牙耳机"));
    }

    @Test
    public void aLongCollectionKeepsItsDeleteButtonOnScreen() {
        UserLogin.doctorWang();
        GiftHomeActivity shop = shop();
        // The six gifts are collected in turn, each waiting for 已收藏 before the next, so the list
        // grows long enough to test the delete bar's place.
        for (String gift : new String[] {"无线蓝牙耳机", "便携充电宝", "保温杯", "护眼台灯", "临床诊疗指南全集", "话费充值50元"}) {
            waitFor(() -> shows(shop, gift));
            GiftDetailActivity detail = tapTo(shop, gift, GiftDetailActivity.class);
            waitFor(() -> detail.findViewById(R.id.favorite_button).isEnabled());
            tap(detail, "收藏");
            waitFor(() -> shows(detail, "已收藏"));
        }
        GiftCollectListActivity mine = tapTo(shop, "我的收藏", GiftCollectListActivity.class);
        waitFor(() -> shows(mine, "无线蓝牙耳机"));
        tap(mine, "编辑"); // its bar (全选, 删除) stands under the list
        tap(mine, "选择"); // the oldest collect's row, at the top
        tap(mine, "删除");
        tapInDialog("确定");
        // 便携充电宝 still showing after 无线蓝牙耳机 is gone shows that only the selected row was deleted.
        waitFor(() -> !shows(mine, "无线蓝牙耳机") && shows(mine, "便携充电宝"));
    }

    @Test
    public void aJdGiftShowsItsScoreAndTheStockOfThePickedRegion() {
        UserLogin.doctorWang();
        GiftHomeActivity shop = shop();
        waitFor(() -> shows(shop, "智能运动手环"));
        GiftDetailActivity detail = tapTo(shop, "智能运动手环", GiftDetailActivity.class);
        // All three texts must be present before the score rows are compared exactly.
        waitFor(() -> shows(detail, "4星") && shows(detail, "100.0%") && shows(detail, "有货"));
        // texts returns the layout's texts in order: the star rating, then the good, middle and
        // bad shares.
        assertEquals(java.util.List.of("4星", "好评 100.0%", "中评 0.0%", "差评 0.0%"), texts(detail.findViewById(R.id.score_layout)));
        View region = detail.findViewById(R.id.stock_region);
        // A positive height is checked because isShown alone would pass for a collapsed view.
        assertTrue(region.isShown() && region.getHeight() > 0);
        touch(region); // it shows its hint, 选择配送地区, until a region is picked
        pickRegion(detail, GiftAddressRegionJdActivity.class, "北京", "朝阳区", "三环以内");
        // After the region is picked, its name and that region's stock replace the hint.
        waitFor(() -> shows(detail, "北京朝阳区三环以内") && shows(detail, "无货"));
        assertTrue(detail.findViewById(R.id.buy_button_2).getVisibility() != View.VISIBLE); // 立即兑换 gone
    }

    @Test
    public void anOutOfStockGiftTakesAnArrivalReminder() {
        UserLogin.doctorWang();
        GiftHomeActivity shop = shop();
        waitFor(() -> shows(shop, "护眼台灯"));
        GiftDetailActivity detail = tapTo(shop, "护眼台灯", GiftDetailActivity.class);
        View remind = detail.findViewById(R.id.exchange_button);
        // The button is polled until shown and enabled, because 到货提醒 is tapped on it next.
        waitFor(() -> remind.isShown() && remind.isEnabled());
        tap(detail, "到货提醒");
        tapInDialog("到货后短信通知我"); // to the bound mobile
        waitFor(() -> toastSays("到货后将短信通知您"));
    }

    @Test
    public void aLinkToAGiftTheShopDoesNotHoldSaysSoAndReturnsToTheShop() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dorvebex://app/gift/99999")).addCategory(Intent.CATEGORY_BROWSABLE);
        // The package manager resolves the browsable link to ParseDeepLinkActivity, so the
        // manifest is tested as well as the parser.
        assertEquals(ParseDeepLinkActivity.class.getName(),
                app().getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        // The same intent, aimed explicitly at ParseDeepLinkActivity, is used to build the
        // activity directly.
        Robolectric.buildActivity(ParseDeepLinkActivity.class, link.setClassName(app(), ParseDeepLinkActivity.class.getName())).setup();
        GiftDetailActivity detail = startNext(GiftDetailActivity.class);
        waitFor(() -> toastSays("商品已下架"));
        assertFalse(detail.findViewById(R.id.content).isShown()); // no empty gift with its buttons
        // Nothing has started after 1800 ms, and the shop starts after 300 ms more, so the two
        // idles bound the return delay from both sides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertNull(shadowOf(app()).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // 2 s after the answer
        GiftHomeActivity shop = startNext(GiftHomeActivity.class);
        waitFor(() -> shows(shop, "我的订单"));
    }
}
