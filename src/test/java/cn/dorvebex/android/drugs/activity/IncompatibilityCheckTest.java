package cn.dorvebex.android.drugs.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Incompatibility check: two drugs seeded as incompatible (drugs.properties incompat.1003.1005) show it and its records. */
public class IncompatibilityCheckTest extends AppTestBase {

    private static void pick(InteractListActivity list, String keyword) {
        ((EditText) list.findViewById(R.id.et_search)).setText(keyword);
        ListView results = (ListView) list.findViewById(R.id.lv_search);
        waitUntil(() -> results.getAdapter().getCount() == 1);
        results.getAdapter().getView(0, null, results).performClick();
    }

    @Test
    public void twoIncompatibleDrugsShowTheIncompatibility() {
        // as the drug home's 配伍禁忌 entry opens it (the drug home, DrugsHomeActivity, is opened by nothing in the app)
        InteractListActivity list = Robolectric.buildActivity(InteractListActivity.class,
                new Intent(app(), InteractListActivity.class).putExtra("type", "配伍禁忌")).setup().get();

        pick(list, "阿奇霉素");
        pick(list, "奥美拉唑");
        list.findViewById(R.id.btn_check).performClick();
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);

        IncompatibilityListDetailActivity detail = startNext(IncompatibilityListDetailActivity.class);
        waitUntil(() -> texts(detail.getWindow().getDecorView()).contains("阿奇霉素片 VS 奥美拉唑肠溶胶囊"));
        // the pair's records by type: the type tab, and the lone record opened with its details
        waitUntil(() -> texts(detail.getWindow().getDecorView()).containsAll(List.of("Y型管配伍", "不可配伍", "混合后出现浑浊")));
    }
}
