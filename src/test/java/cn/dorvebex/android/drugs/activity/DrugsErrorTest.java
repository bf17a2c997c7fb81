/*
 * Fills in and submits each of the two error forms, then checks that the server recorded the
 * report. The insert form starts with a drug name and a maker; the interaction form starts with a
 * type and a pair name, the same extras the interaction page's link passes.
 */
package cn.dorvebex.android.drugs.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.UserLogin;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Error reports: a package insert's (nothing in the app opens that screen yet) and an interaction's reach the server. */
public class DrugsErrorTest extends AppTestBase {

    @Test
    public void anInsertErrorReachesTheServer() {
        UserLogin.doctorWang();
        DrugsErrorActivity report = Robolectric.buildActivity(DrugsErrorActivity.class, new Intent(app(), DrugsErrorActivity.class)
                .putExtra("drugName", "阿奇霉素片").putExtra("corporationName", "辉瑞制药有限公司")).setup().get();
        // Picks a report type by its view before the content is typed and sent.
        touch(report.findViewById(R.id.drugs_errors_report_type_right));
        ((EditText) report.findViewById(R.id.et_content)).setText("用法用量与最新版说明书不符");
        touch(report.findViewById(R.id.drugs_error_submit));
        // Waiting until the form is finishing gives the submit time to complete before the counter
        // is read.
        waitUntil(report::isFinishing);
        // Exactly one insert report is counted; a second submit would make it 2.
        assertEquals(1, (int) server.store().counters.get("feedback.说明书纠错"));
    }

    @Test
    public void anInteractionErrorReachesTheServer() {
        // as the interaction page's 纠错 link (InteractDetailActivity.InteractJsBridge.suggestionClick) opens it
        InteractFeedbackActivity report = Robolectric.buildActivity(InteractFeedbackActivity.class, new Intent(app(), InteractFeedbackActivity.class)
                .putExtra("type", "相互作用").putExtra("name", "硫酸氢氯吡格雷片 VS 奥美拉唑肠溶胶囊")).setup().get();
        ((EditText) report.findViewById(R.id.et_content)).setText("临床指导应写明换用泮托拉唑");
        touch(report.findViewById(R.id.btn_submit));
        // Only the counter's presence is checked here, not its value.
        waitUntil(() -> server.store().counters.containsKey("feedback.相互作用纠错"));
    }
}
