package cn.dorvebex.android.guideline.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static cn.dorvebex.android.activity.MyTab.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.UserCollectListActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.common.util.HttpUtil;
import cn.dorvebex.android.gift.GiftSteps;
import cn.dorvebex.android.guideline.download.PdfDownLoadService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** A guideline's detail from the home tab's 指南 module: versions, related guidelines, interpretations; collect, share and download. */
public class GuidelineDetailTest extends AppTestBase {

    /** From the home tab's 发现 page: the 指南 module, then the guideline of that title. */
    static GuidelineDetailActivity openFromHome(String title) {
        GuideHomeActivity home = GuideHomeTest.guideHome();
        waitFor(() -> shows(home, title));
        tap(home, title);
        GuidelineDetailActivity detail = startNext(GuidelineDetailActivity.class);
        waitFor(() -> detail.guideline != null);
        return detail;
    }

    private static int icon(GuidelineDetailActivity detail) {
        return shadowOf(((ImageView) detail.findViewById(R.id.collectImageView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theDetailShowsVersionsRelatedAndInterpretationsAndIsCollectedSharedAndDownloaded() throws Exception {
        GuideLogin.as("doctor_wang", "Wang2024");
        GuidelineDetailActivity detail = openFromHome("2024中国心力衰竭诊断和治疗指南");
        waitFor(() -> shows(detail, "2018中国心力衰竭诊断和治疗指南") && shows(detail, "高血压患者血压管理专家共识")
                && shows(detail, "2024心衰指南解读：药物治疗新推荐"));

        // the star turns to its collected picture, and stays so when the guideline is opened again
        MyTab.tap(detail, "收藏");
        waitFor(() -> icon(detail) == R.drawable.learning_toolbar_collected);
        GuidelineDetailActivity again = openFromHome("2024中国心力衰竭诊断和治疗指南");
        waitFor(() -> icon(again) == R.drawable.ic_menu_collect_on);

        MyTab.tap(again, "分享");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // to 微信: the card carries the guideline's title and link, the app's share picture and its site, both of which load
        touchRow(ShadowDialog.getLatestDialog().findViewById(R.id.gridView), 0);
        String card = ShadowLog.getLogsForTag("ShareSDK").stream().map(l -> l.msg).filter(m -> m.startsWith("Wechat share")).reduce((a, b) -> b).get();
        assertTrue(card, card.contains("title=2024中国心力衰竭诊断和治疗指南 ") && card.contains("guide-site.example%2Fguide%2F1%2F")
                && card.contains("image=https://m.clinic-portal.example/img/share-logo.png ") && card.contains(" https://m.clinic-portal.example/ "));
        for (String url : new String[] {"https://m.clinic-portal.example/img/share-logo.png", "https://m.clinic-portal.example/"}) {
            assertEquals(url, 200, ((HttpURLConnection) new URL(HttpUtil.serverUrl(url)).openConnection()).getResponseCode());
        }
        // and the share is counted by the app's server
        waitUntil(() -> server.store().counters.getOrDefault("share_url.guide", 0) == 1);

        // a text that another screen posts while the detail is open (the disease search's tab state) downloads nothing
        EventBus.getDefault().post("EntrySearch2V");
        assertNull(shadowOf(app()).getNextStartedService());
        GiftSteps.tap(again.downloadLayout, "下载");
        assertEquals(PdfDownLoadService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    /** 字号 set to 大 and confirmed; opened again and confirmed as it stands, the guideline's text stays 大. */
    @Test
    public void theTextSizeStaysWhenConfirmedAsItStands() throws Exception {
        GuideLogin.as("doctor_wang", "Wang2024");
        GuidelineDetailActivity detail = openFromHome("2024中国心力衰竭诊断和治疗指南");
        MyTab.tap(detail, "字号");
        View sizes = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        touch(sizes.findViewById(R.id.fonts_seekBar)); // the middle of the bar: 大
        MyTab.tap(sizes, "确定");
        float large = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, detail.getResources().getDisplayMetrics());

        GuidelineDetailActivity again = openFromHome("2024中国心力衰竭诊断和治疗指南");
        waitFor(() -> again.introView.getText().length() > 0);
        assertEquals(large, again.introView.getTextSize(), 0.01f);
        MyTab.tap(again, "字号");
        MyTab.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");

        GuidelineDetailActivity third = openFromHome("2024中国心力衰竭诊断和治疗指南");
        waitFor(() -> third.introView.getText().length() > 0);
        assertEquals(large, third.introView.getTextSize(), 0.01f);
    }

    /** A guideline's author and source stand under 编者 and 出处; one that has neither shows neither row. */
    @Test
    public void theAuthorAndSourceRowsShowOnlyWhenTheGuidelineHasThem() throws Exception {
        GuideLogin.as("doctor_wang", "Wang2024");
        GuidelineDetailActivity detail = openFromHome("2024中国心力衰竭诊断和治疗指南");
        waitFor(() -> shows(detail, "编者") && shows(detail, "中华医学会心血管病学分会")
                && shows(detail, "出处") && shows(detail, "心血管病学杂志, 2024, 52(4): 235-275"));

        // the consensus, published with no author and no source
        GuidelineDetailActivity bare = openFromHome("高血压患者血压管理专家共识");
        waitFor(() -> shows(bare, "共识就诊室外血压监测和降压目标提出建议。"));
        assertFalse(shows(bare, "编者") || shows(bare, "出处"));
    }

    /** Guideline 1's 2018 version stands once, under 版本回退, and each list under its heading. */
    @Test
    public void theEarlierVersionIsListedOnceUnderItsHeading() throws Exception {
        GuideLogin.as("doctor_wang", "Wang2024");
        GuidelineDetailActivity detail = openFromHome("2024中国心力衰竭诊断和治疗指南");
        waitFor(() -> shows(detail, "2018中国心力衰竭诊断和治疗指南") && shows(detail, "高血压患者血压管理专家共识")
                && shows(detail, "2024心衰指南解读：药物治疗新推荐"));
        String texts = String.join("|", texts(detail.getWindow().getDecorView()));
        assertTrue(texts, texts.contains("|附属内容|2024心衰指南解读：药物治疗新推荐|相关指南|高血压患者血压管理专家共识|版本回退|2018中国心力衰竭诊断和治疗指南|"));
        assertEquals(texts, 1, texts.split("2018中国心力衰竭诊断和治疗指南", -1).length - 1);
    }

    /** A guideline of two files (one I collected, with no related guideline, so no 相关指南): 下载 opens the chooser, which shows the guideline's title and both files. */
    @Test
    public void theDownloadChooserShowsTheTitleAndBothFiles() throws Exception {
        GuideLogin.as("doctor_wang", "Wang2024");
        UserCollectListActivity collects = MyTab.tapTo(MyTab.open(), "我的收藏", UserCollectListActivity.class);
        GuidelineDetailActivity detail = MyTab.tapTo(collects, "急性缺血性脑卒中诊治指南", GuidelineDetailActivity.class);
        waitFor(() -> detail.guideline != null);
        loadsDone(detail.getWindow().getDecorView());
        assertFalse(shows(detail, "相关指南")); // it has no related guideline
        GiftSteps.tap(detail.downloadLayout, "下载");
        // the title, then each file with its state
        View chooser = GiftSteps.dialogSaying("急性缺血性脑卒中静脉溶栓流程");
        assertEquals(List.of("急性缺血性脑卒中诊治指南", "急性缺血性脑卒中诊治指南", "未下载", "急性缺血性脑卒中静脉溶栓流程", "未下载"),
                texts(chooser));
        java.util.ArrayList<View> words = new java.util.ArrayList<>(); // each on screen, beside the row's icon
        chooser.findViewsWithText(words, "急性缺血性脑卒中", View.FIND_VIEWS_WITH_TEXT);
        chooser.findViewsWithText(words, "未下载", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(5, words.size());
        for (View word : words) {
            assertTrue(((android.widget.TextView) word).getText() + " is " + word.getWidth() + "px wide", word.getGlobalVisibleRect(new android.graphics.Rect()));
        }
    }

    /** A guideline's interpretation, tapped among its sub-infos, opens with its expert and its text. */
    @Test
    public void anInterpretationOpensWithItsText() throws Exception {
        GuideLogin.as("doctor_wang", "Wang2024");
        GuidelineDetailActivity guideline = openFromHome("2024中国心力衰竭诊断和治疗指南");
        GuidelineDetailActivity interpretation = MyTab.tapTo(guideline, "2024心衰指南解读：药物治疗新推荐", GuidelineDetailActivity.class);
        waitFor(() -> shows(interpretation, "2024心衰指南解读：药物治疗新推荐") && shows(interpretation, "张教授")
                && shows(interpretation, "四联药物治疗成为射血分数降低心衰的基石。"));
    }
}
