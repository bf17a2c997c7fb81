package cn.dorvebex.android.drugs.activity;

import java.util.List;

import cn.dorvebex.android.AppTestBase;

import org.junit.Test;

/** Incompatibility check: the drug home's 配伍禁忌, two drugs seeded as incompatible (drugs.properties incompat.1003.1005), the incompatibility and its records. */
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
}
