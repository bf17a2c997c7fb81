package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;

import cn.dorvebex.android.activity.MyTab;
import org.junit.Test;
import org.robolectric.Robolectric;

/** My collections: the items I collected are listed with their dates, and a tapped one opens. */
public class UserCollectListTest extends AppTestBase {

    @Test
    public void myCollectionsAreListedAndOpen() {
        UserLogin.doctorWang();
        UserCollectListActivity list = MyTab.tapTo(MyTab.open(), "我的收藏", UserCollectListActivity.class);
        waitUntil(() -> texts(list.getWindow().getDecorView()).contains("高血压基层诊疗指南解读"));
        waitUntil(() -> texts(list.getWindow().getDecorView()).contains("中国心力衰竭诊断和治疗指南"));
        // each shows the day it was collected (collect.2 in the seed: 1765600000 s)
        assertTrue(texts(list.getWindow().getDecorView()).contains("2025-12-13"));
        shadowOf(app()).clearNextStartedActivities();
        View row = null;
        for (int i = 0; i < list.listView.getChildCount(); i++) {
            if (texts(list.listView.getChildAt(i)).contains("中国心力衰竭诊断和治疗指南")) {
                row = list.listView.getChildAt(i);
            }
        }
        list.listView.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, row.getTop() + 5, 0));
        row.findViewById(R.id.item_resource_container).performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(GuidelineDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2001L, next.getLongExtra("guideline_id", 0));
    }

    /** Searching my collections lists the ones whose title matches; a collection type lists my collections of it. */
    @Test
    public void myCollectionsAreSearchedAndListedByType() {
        UserLogin.doctorWang();
        UserCollectListActivity list = Robolectric.buildActivity(UserCollectListActivity.class).setup().get();
        shadowOf(app()).clearNextStartedActivities();
        list.findViewById(R.id.tv_search).performClick();
        BusinessTabActivity search = startNext(BusinessTabActivity.class);
        EditText box = search.findViewById(R.id.search_input_2);
        box.setText("心力衰竭");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> texts(search.getWindow().getDecorView()).contains("中国心力衰竭诊断和治疗指南"));
        assertFalse(texts(search.getWindow().getDecorView()).contains("高血压基层诊疗指南解读"));

        list.findViewById(R.id.tv_search).performClick();
        BusinessTabActivity types = startNext(BusinessTabActivity.class);
        ListView rows = types.findViewById(R.id.list_view_3);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("临床指南")) {
                rows.performItemClick(rows.getChildAt(i), i, i);
            }
        }
        MyCollectListActivity guides = startNext(MyCollectListActivity.class);
        waitUntil(() -> texts(guides.getWindow().getDecorView()).contains("临床指南")
                && texts(guides.getWindow().getDecorView()).contains("中国心力衰竭诊断和治疗指南"));
    }
}
