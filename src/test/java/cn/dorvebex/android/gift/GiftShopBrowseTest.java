package cn.dorvebex.android.gift;

import static cn.dorvebex.android.gift.GiftSteps.shop;
import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.tap;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.activity.ViewImageActivityTest;
import cn.dorvebex.android.gift.activity.GiftHomeActivity;
import cn.dorvebex.android.gift.activity.GiftSearchActivity;

import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Browse the gift shop, from the home tab's 麦粒商城: banner, categories, the hot, new and liked lists on its home, and a search. */
public class GiftShopBrowseTest extends AppTestBase {

    @Test
    public void theShopShowsItsCategoriesAndHotGifts() {
        UserLogin.doctorWang();
        GiftHomeActivity home = shop();
        waitFor(() -> shows(home, "数码电子") && shows(home, "医学图书"));
        // the banner shows the ad the server holds for the shop's place
        waitFor(() -> home.findViewById(cn.dorvebex.android.R.id.slide_container).getVisibility() == View.VISIBLE);
        waitFor(() -> shows(home, "话费充值50元"));
        // the newest gift (new list) and the first of the guess-you-like list
        waitFor(() -> shows(home, "临床诊疗指南全集") && shows(home, "无线蓝牙耳机"));
        // a gift's row shows its picture
        View row = cn.dorvebex.android.learning.fragment.ExpertFollowTest.find(home.getWindow().getDecorView(), "临床诊疗指南全集");
        while (row.findViewById(R.id.image_view) == null) {
            row = (View) row.getParent();
        }
        ImageView picture = row.findViewById(R.id.image_view);
        waitFor(() -> picture.isShown() && ViewImageActivityTest.served(picture));
        tap(home, "医学图书");
        waitFor(() -> shows(home, "内科学（第9版）"));
    }

    @Test
    public void theLocationDialogsSettingButtonOpensTheAppsSettings() {
        UserLogin.doctorWang(); // the server holds no location for the user: the shop asks for it
        shop();
        // the shop's prompt, by its words: the home tab's 签到 dialog (beneath the shop) may come up after it
        Supplier<View> prompt = () -> ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).map(d -> d.getWindow().getDecorView())
                .filter(v -> shows(v, app().getString(R.string.location_permission_request))).findFirst().orElse(null);
        waitFor(() -> prompt.get() != null);
        MyTab.tap(prompt.get(), app().getString(R.string.setting)); // the button that says 设置, not the message above it that holds the word
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(app()).getNextStartedActivity().getAction());
    }

    @Test
    public void aSearchListsTheMatchingGifts() {
        UserLogin.doctorWang();
        GiftHomeActivity home = shop();
        waitFor(() -> MyTab.find(home.findViewById(R.id.layout_header), "搜索礼品") != null); // in the header, beside 麦粒商城
        GiftSearchActivity search = MyTab.tapTo(home, "搜索礼品", GiftSearchActivity.class);
        EditText input = search.findViewById(R.id.search_input_2);
        assertEquals("输入礼品名称", String.valueOf(input.getHint())); // the empty field says what to type
        assertTrue(input.isShown() && input.getText().length() == 0);
        input.setText("耳机");
        MyTab.tap(search, "搜索");
        waitFor(() -> shows(search, "无线蓝牙耳机"));
        org.junit.Assert.assertFalse(shows(search, "保温杯"));
        // a word that no gift holds: the list says so
        input.setText("显微镜");
        MyTab.tap(search, "搜索");
        waitFor(() -> shows(search, "暂无相关礼品"));
    }

    /** 重置 in a category's 筛选 takes back a picked 暂不可兑换: 全部 alone is chosen again. */
    @Test
    public void resetTakesBackThePickedSortOption() {
        UserLogin.doctorWang();
        GiftHomeActivity home = shop();
        tap(home, "医学图书");
        waitFor(() -> shows(home, "内科学（第9版）"));
        View page = MyTab.find(home.getWindow().getDecorView(), "内科学（第9版）"); // the category's page, not a neighbour's
        while (page.findViewById(R.id.filter_tab) == null) {
            page = (View) page.getParent();
        }
        tap(page, "筛选");
        waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null);
        View menu = shadowOf(app()).getLatestPopupWindow().getContentView();
        waitFor(() -> menu.findViewById(R.id.sort_desc_tab).isShown()); // once the balance has loaded
        tap(menu, "暂不可兑换");
        tap(menu, "重置");
        tap(page, "筛选");
        assertTrue(menu.findViewById(R.id.sort_default_tab).isSelected());
        org.junit.Assert.assertFalse(menu.findViewById(R.id.sort_desc_tab).isSelected());
    }
}
