package cn.dorvebex.android.learning.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.cms.fragment.HomeTab;

import org.junit.Test;

/** Browse the knowledge base from the home tab's 知识库 module: the entries grouped by initial; an opened entry joins the browsing history. */
public class KnowledgeBaseTest extends AppTestBase {

    @Test
    public void showsTheEntriesOfTheKnowledgeBase() {
        KnowledgeBaseActivity page = HomeTab.module(HomeTab.open(), "知识库", KnowledgeBaseActivity.class);
        waitFor(() -> shows(page, "心力衰竭") && shows(page, "高血压"));
        // the A–Z bar stands at the list's right edge, as tall as the list; while a finger is on it, its letter shows over the list
        Rect list = new Rect(), bar = new Rect();
        assertTrue(page.findViewById(R.id.listview_messages).getGlobalVisibleRect(list) && page.findViewById(R.id.schedule_letter_bar).getGlobalVisibleRect(bar));
        assertTrue(list + " " + bar, bar.left >= list.right && bar.right == page.getWindow().getDecorView().getWidth() && bar.height() == list.height());
        TextView letter = page.findViewById(R.id.tv_schedule_letter);
        assertEquals(View.GONE, letter.getVisibility());
        View root = page.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.centerX(), bar.bottom - 2, 0));
        Rect seen = new Rect();
        waitFor(() -> letter.getGlobalVisibleRect(seen));
        assertTrue(seen + " " + letter.getText(), "X".equals(letter.getText().toString())
                && Math.abs(seen.centerX() - list.centerX()) <= 1 && Math.abs(seen.centerY() - list.centerY()) <= 1);
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.centerX(), bar.bottom - 2, 0));
        assertEquals(View.GONE, letter.getVisibility());
        // an entry opened is kept as browsed: it shows again in the history at the top
        long shown = texts(page.getWindow().getDecorView()).stream().filter("高血压"::equals).count();
        cn.dorvebex.android.gift.GiftSteps.tap(page, "高血压");
        waitFor(() -> texts(page.getWindow().getDecorView()).stream().filter("高血压"::equals).count() == shown + 1);
    }
}
