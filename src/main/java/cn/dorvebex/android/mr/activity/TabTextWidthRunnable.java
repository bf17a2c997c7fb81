/*
 * Reshapes every tab in a TabLayout. It reads each tab view's private mTextView by reflection,
 * removes the tab's padding, sets the tab's width to the text width and adds 10dp margins on both
 * sides. Any exception, such as a missing field or a failed cast, is printed and stops the
 * remaining tabs.
 */
package cn.dorvebex.android.mr.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

import cn.dorvebex.android.common.util.NetworkUtil;

/**
 * 重新测量TextView宽度，压缩内边距
 */
class TabTextWidthRunnable implements Runnable {

    final MrAccountHomeActivity activity;
    final TabLayout tabLayout;

    TabTextWidthRunnable(MrAccountHomeActivity ma, TabLayout ml) {
        this.activity = ma;
        this.tabLayout = ml;
    }

    @Override
    public void run() {
        try {
            // The layout's first child is taken to be the strip that holds the tab views.
            LinearLayout mTabStrip = (LinearLayout) this.tabLayout.getChildAt(0);
            int dp10 = NetworkUtil.dpToPx(this.tabLayout.getContext(), 10f);
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                View tabView = mTabStrip.getChildAt(i);
                // getDeclaredField searches only the tab view's exact class, not its superclasses,
                // so the field must be declared there.
                Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                mTextViewField.setAccessible(true);

                TextView mTextView = (TextView) mTextViewField.get(tabView);
                tabView.setPadding(0, 0, 0, 0);

                int width = mTextView.getWidth();
                // A width of zero means the text has not been laid out yet. measure(0, 0) passes
                // unspecified specs, so the text reports its natural width.
                if (width == 0) {
                    mTextView.measure(0, 0);
                    width = mTextView.getMeasuredWidth();
                }

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                // Example: text 120px wide with dp10 at 30px gives a tab 120px wide with 30px on
                // each side.
                params.width = width;
                params.leftMargin = dp10;
                params.rightMargin = dp10;
                tabView.setLayoutParams(params);
                tabView.invalidate();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
