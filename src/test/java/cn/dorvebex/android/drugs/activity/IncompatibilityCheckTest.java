package cn.dorvebex.android.drugs.activity;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.MyTab;

import org.junit.Test;

/**
 * Incompatibility check: the drug home's 配伍禁忌, two drugs seeded as incompatible (drugs.properties incompat.1003.1005), the
 * incompatibility and its records; one drug alone, the drugs it is seeded with and each pair's record or records.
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
    public void oneDrugListsItsIncompatibilitiesAndTheirRecords() {
        InteractListActivity list = DrugInteractionTest.entry("配伍禁忌");
        DrugInteractionTest.check(list, "查看配伍禁忌", "阿奇霉素", "阿奇霉素片（辉瑞制药有限公司）");

        IncompatibilityListActivity drugs = startNext(IncompatibilityListActivity.class);
        // its pairs by type (a tab), then 不可配伍 / 可配伍, each pair a row of the other drug
        waitUntil(() -> texts(drugs.getWindow().getDecorView()).containsAll(List.of("Y型管配伍", "不可配伍")));
        // a pair with one record (incompat.1003.1005) opens that record, and the app stays up: the record's related
        // inserts, which the stand-in does not serve, end as none (no button), not as a crash of their loading thread
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler app = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            IncompatibilityDetailActivity detail = MyTab.tapTo(drugs, "奥美拉唑肠溶胶囊", IncompatibilityDetailActivity.class);
            waitUntil(() -> texts(detail.getWindow().getDecorView()).containsAll(
                    List.of("阿奇霉素片 VS 奥美拉唑肠溶胶囊", "不可配伍", "Y型管配伍", "混合后出现浑浊", "《注射剂配伍禁忌》")));
            loadsDone(detail.getWindow().getDecorView());
            assertEquals(List.of(), crashes);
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
