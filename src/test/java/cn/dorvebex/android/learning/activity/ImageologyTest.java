package cn.dorvebex.android.learning.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RadioButton;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.UserLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Solve an imaging case: the options load; the server judges the chosen answer. */
public class ImageologyTest extends AppTestBase {

    private static String answer(int option) {
        UserLogin.doctorWang();
        Intent intent = new Intent(app(), ImageologyDetailActivity.class).putExtra("content_id", 105L);
        ImageologyDetailActivity page = Robolectric.buildActivity(ImageologyDetailActivity.class, intent).setup().get();
        waitFor(() -> shows(page, "肺腺癌") && shows(page, "肺结核"));
        ((RadioButton) page.optionGroup.getChildAt(option)).setChecked(true);
        page.findViewById(R.id.btn_answer).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void theRightAnswerIsConfirmed() {
        assertEquals("恭喜，回答正确", answer(0));
    }

    @Test
    public void aWrongAnswerIsTold() {
        assertEquals("很遗憾，回答错误", answer(1));
    }
}
