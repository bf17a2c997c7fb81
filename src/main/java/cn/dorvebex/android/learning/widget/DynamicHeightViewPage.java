package cn.dorvebex.android.learning.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * Grows or shrinks its own layout height to a per-page value taken from an array indexed by page.
 */
public class DynamicHeightViewPage extends ViewPager {
    private int[] displayHeights;

    /**
     * 设置页面高度
     */
    public void setmDisplayHeights(int[] mDisplayHeights) {
        this.displayHeights = mDisplayHeights;

        int curPageIndex = getCurrenPageIndex();
        // A null array, or one shorter than the current page index, leaves the height unchanged.
        if (mDisplayHeights != null && curPageIndex < mDisplayHeights.length) {
            setLayoutHeight(mDisplayHeights[curPageIndex]);
        }
    }

    public DynamicHeightViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each page change applies the stored height of the newly current page.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setmDisplayHeights(displayHeights);
            }
        });
    }

    /**
     * 设置高度变化监听器（空实现）
     */
    public void setPageHeightChangeListener(PageHeightChangeListener pageHeightChangeListener) {

    }
    public interface PageHeightChangeListener{
    }
    /**
     * 设置LAYOUT高度
     */
    private void setLayoutHeight(int h) {
        // Needs layout params to exist, so the view must already have them, usually from being
        // added to a parent.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = h;
        setLayoutParams(params);
    }
    /**
     * 获取当前的PAGE
     */
    private int getCurrenPageIndex() {
        return getCurrentItem();
    }
}
