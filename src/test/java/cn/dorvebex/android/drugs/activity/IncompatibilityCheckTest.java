package cn.dorvebex.android.drugs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.MyTab;

import org.junit.Test;

/**
 * Incompatibility check: the drug home's 配伍禁忌, two drugs seeded as incompatible (drugs.properties incompat.1003.1005), the
 * incompatibility, its records and their related inserts; one drug alone, the drugs it is seeded with and each pair's record or records.
 */
public class IncompatibilityCheckTest extends AppTestBase {

    @Test
    public void twoIncompatibleDrugsShowTheIncompatibility() {
        InteractListActivity list = DrugInteractionTest.entry("配伍禁忌");
        DrugInteractionTest.check(list, "查看配伍禁忌", "阿奇霉素", "阿奇霉素片（辉瑞制药有限公司）",
                "奥美拉唑", "奥美拉唑肠溶胶囊（常州四药制药有限公司）");

        IncompatibilityListDetailActivity detail = startNext(IncompatibilityListDetailActivity.class);
        waitUntil(() -> texts(detail.getWindow().getDecorView()).contains("阿奇霉素片 VS 奥美拉唑肠溶胶囊"));
        // the pair's records by type: the type tab, and the lone record opened with its details
        waitUntil(() -> texts(detail.getWindow().getDecorView()).containsAll(List.of("Y型管配伍", "不可配伍", "混合后出现浑浊")));
    }

    @Test
    public void aRecordListsBothDrugsInsertsAndOpensOne() {
        shadowOf(app()).checkActivities(true); // as on a phone, a screen the manifest does not declare is not started
        InteractListActivity list = DrugInteractionTest.entry("配伍禁忌");
        DrugInteractionTest.check(list, "查看配伍禁忌", "阿奇霉素", "阿奇霉素片（辉瑞制药有限公司）",
                "奥美拉唑", "奥美拉唑肠溶胶囊（常州四药制药有限公司）");
        IncompatibilityListDetailActivity detail = startNext(IncompatibilityListDetailActivity.class);

        RelatedInstructionsActivity related = MyTab.tapTo(detail, "查看相关说明书", RelatedInstructionsActivity.class);
        // each drug's insert with its maker; 原研 only on the original brand's (drugs.properties yuanyan.1003)
        waitUntil(() -> texts(related.getWindow().getDecorView()).containsAll(List.of("相关说明书",
                "阿奇霉素片", "辉瑞制药有限公司", "原研", "奥美拉唑肠溶胶囊", "常州四药制药有限公司")));
        assertEquals(1, Collections.frequency(texts(related.getWindow().getDecorView()), "原研"));

        DrugsDetailMoreActivity insert = MyTab.tapTo(related, "奥美拉唑肠溶胶囊", DrugsDetailMoreActivity.class);
        assertTrue(shadowOf(insert.webView).getLastLoadedUrl().contains("/drug_info.do?detailId=1005"));
    }

    @Test
    public void oneDrugListsItsIncompatibilitiesAndTheirRecords() {
        InteractListActivity list = DrugInteractionTest.entry("配伍禁忌");
        DrugInteractionTest.check(list, "查看配伍禁忌", "阿奇霉素", "阿奇霉素片（辉瑞制药有限公司）");

        IncompatibilityListActivity drugs = startNext(IncompatibilityListActivity.class);
        // its pairs by type (a tab), then 不可配伍 / 可配伍, each pair a row of the other drug
        waitUntil(() -> texts(drugs.getWindow().getDecorView()).containsAll(List.of("Y型管配伍", "不可配伍")));
        // a pair with one record (incompat.1003.1005) opens that record, and the app stays up while it loads the record's
        // related inserts; both drugs have one, so its 查看相关药品说明书 shows
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler app = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            IncompatibilityDetailActivity detail = MyTab.tapTo(drugs, "奥美拉唑肠溶胶囊", IncompatibilityDetailActivity.class);
            waitUntil(() -> texts(detail.getWindow().getDecorView()).containsAll(
                    List.of("阿奇霉素片 VS 奥美拉唑肠溶胶囊", "不可配伍", "Y型管配伍", "混合后出现浑浊", "《注射剂配伍禁忌》")));
            loadsDone(detail.getWindow().getDecorView());
            assertEquals(List.of(), crashes);
            assertTrue(texts(detail.getWindow().getDecorView()).contains("查看相关药品说明书"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(app);
        }
        // a pair with several records of one kind (incompat.1003.1004) opens them together, each unfolding its own
        IncompatibilityDetailMoreActivity more = MyTab.tapTo(drugs, "硫酸氢氯吡格雷片", IncompatibilityDetailMoreActivity.class);
        waitUntil(() -> texts(more.getWindow().getDecorView()).contains("阿奇霉素片 VS 硫酸氢氯吡格雷片"));
        MyTab.tap(more, "展开");
        waitUntil(() -> texts(more.getWindow().getDecorView()).contains("静置1小时内出现白色沉淀"));
    }
}
