package cn.dorvebex.android.drugs.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Drug interactions: pick two drugs on the interaction screen, check them, read the interaction. */
public class DrugInteractionTest extends AppTestBase {

    private static void pick(InteractListActivity list, String keyword) {
        ((EditText) list.findViewById(R.id.et_search)).setText(keyword);
        ListView results = (ListView) list.findViewById(R.id.lv_search);
        waitUntil(() -> results.getAdapter().getCount() == 1);
        results.getAdapter().getView(0, null, results).performClick();
    }

    @Test
    public void twoDrugsShowTheirInteraction() {
        // as the drug home's 相互作用 entry opens it (the drug home, DrugsHomeActivity, is opened by nothing in the app)
        InteractListActivity list = Robolectric.buildActivity(InteractListActivity.class,
                new Intent(app(), InteractListActivity.class).putExtra("type", "相互作用")).setup().get();

        pick(list, "氯吡格雷");
        pick(list, "奥美拉唑");
        list.findViewById(R.id.btn_check).performClick();
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);

        InteractDetailActivity detail = startNext(InteractDetailActivity.class);
        WebView web = (WebView) detail.findViewById(R.id.web_view);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("硫酸氢氯吡格雷片"));
        assertTrue(html, html.contains("中度：谨慎合用"));
        assertTrue(html, html.contains("奥美拉唑抑制CYP2C19"));
    }
}
