// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator): only what this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** A title made of any content view; tells its listener when it becomes selected or not. */
public class CommonPagerTitleView extends FrameLayout implements IPagerTitleView {
    private OnPagerTitleChangeListener listener;
    private b_2 obfListener;

    public CommonPagerTitleView(Context context) {
        super(context);
    }

    public void setContentView(View view) {
        removeAllViews();
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnPagerTitleChangeListener(OnPagerTitleChangeListener listener) {
        this.listener = listener;
        obfListener = null;
    }

    public void setOnPagerTitleChangeListener(b_2 listener) {
        obfListener = listener;
        this.listener = null;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (listener != null) {
            listener.b(index, totalCount);
            listener.c(index, totalCount);
        }
        if (obfListener != null) {
            obfListener.a(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (listener != null) {
            listener.a(index, totalCount);
        }
        if (obfListener != null) {
            obfListener.b(index, totalCount);
        }
    }

    /**
     * The app's listeners use obfuscated names from two builds: a(int, int) is deselected, b or c
     * (int, int) selected. The (int, int, float, boolean) enter/leave calls are never made: the
     * titles switch at once.
     */
    public interface OnPagerTitleChangeListener {
        default void a(int index, int totalCount) {
        }

        default void b(int index, int totalCount) {
        }

        default void c(int index, int totalCount) {
        }

        default void a(int index, int totalCount, float percent, boolean leftToRight) {
        }

        default void b(int index, int totalCount, float percent, boolean leftToRight) {
        }

        default void d(int index, int totalCount, float percent, boolean leftToRight) {
        }
    }

    /** Obfuscated OnPagerTitleChangeListener: a(int, int) selected, b(int, int) deselected, then enter/leave. */
    public interface b_2 {
        void a(int index, int totalCount);

        void b(int index, int totalCount);

        void a(int index, int totalCount, float enterPercent, boolean leftToRight);

        void b(int index, int totalCount, float leavePercent, boolean leftToRight);
    }
}
