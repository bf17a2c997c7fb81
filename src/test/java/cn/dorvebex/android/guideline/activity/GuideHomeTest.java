package cn.dorvebex.android.guideline.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static cn.dorvebex.android.learning.fragment.ExpertFollowTest.find;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.MyTab;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The guideline home from the home tab's 指南 module lists the latest guidelines, and its vip指南 tab only the paid ones. */
public class GuideHomeTest extends AppTestBase {

    /** From the home tab's 发现 page: the 指南 module. */
    static GuideHomeActivity guideHome() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> shows(main, "指南"));
        return MyTab.tapTo(main, "指南", GuideHomeActivity.class);
    }

    @Test
    public void theHomeListsTheLatestGuidelinesAndTheVipTabOnlyThePaidOnes() throws Exception {
        GuideLogin.as("doctor_wang", "Wang2024");
        GuideHomeActivity home = guideHome();
        waitFor(() -> shows(home, "最新") && shows(home, "2024中国心力衰竭诊断和治疗指南"));
        // with its publication day as given, in any zone the device has
        assertTrue(shows(home, "2024-05-01"));

        MyTab.tap(home, "vip指南");
        ViewPager pager = home.findViewById(R.id.viewpager_content);
        waitFor(() -> pager.getCurrentItem() == 2);
        // the page that the tab shows (its neighbours stay laid out beside it)
        Fragment vip = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, 2);
        waitFor(() -> vip.getView() != null && shows(vip.getView(), "高血压患者血压管理专家共识"));
        waitFor(() -> !shows(vip.getView(), "2024中国心力衰竭诊断和治疗指南"));
    }

    @Test
    public void anAdvertAmongTheLatestGuidelinesHidesNoneOfThem() throws Exception {
        // the server's one advert of the guideline lists' place (ad.N as in meeting.properties) takes a row among the five
        server.store().seed.setProperty("ad.90", "dorvebex_app_guide|指南推荐|https://m.clinic-portal.example/img/guide.png|https://m.clinic-portal.example/guide/1/1");
        GuideLogin.as("doctor_wang", "Wang2024");
        GuideHomeActivity home = guideHome();
        waitFor(() -> shows(home, "最新") && shows(home, "2024中国心力衰竭诊断和治疗指南"));
        AppTestBase.loadsDone(home.getWindow().getDecorView());
        View list = find(home.getWindow().getDecorView(), "2024中国心力衰竭诊断和治疗指南");
        while (!(list instanceof ListView)) {
            list = (View) list.getParent();
        }
        // the oldest guideline comes last, after the advert: scrolled down to, it shows
        for (int i = 0; i < 4 && !shows(list, "2018中国心力衰竭诊断和治疗指南"); i++) {
            AppTestBase.drag(list, 0.5f, 0.8f, 0.5f, 0.2f);
        }
        assertTrue(shows(list, "2018中国心力衰竭诊断和治疗指南"));
    }
}
