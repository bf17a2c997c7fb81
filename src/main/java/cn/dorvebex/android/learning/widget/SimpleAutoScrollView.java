package cn.dorvebex.android.learning.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.dorvebex.android.learning.model.WeekDrug;
import cn.dorvebex.android.learning.model.WeekEntry;

import java.util.ArrayList;
import java.util.List;
import cn.dorvebex.android.R;

/**
 * Two inflated item views take turns. The visible one slides up and out while the other slides in
 * from below, and then they swap roles.
 */
public class SimpleAutoScrollView<T> extends FrameLayout {

    private List<T> items = new ArrayList<>();

    private int itemType = 0;
    private int currentIndex = 0;
    private boolean running = true;

    private int intervalMillis;
    private int animDuration;

    private View currentView;
    private View nextView;

    private ValueAnimator animator;

    private ItemClickListener itemClickListener;

    public interface ItemClickListener {

        void onItemClick();

    }

    public SimpleAutoScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleAutoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SimpleAutoScrollView);
        intervalMillis = ta.getInt(R.styleable.SimpleAutoScrollView_interval, 1000);
        animDuration = ta.getInt(R.styleable.SimpleAutoScrollView_animDuration, 800);
        ta.recycle();
        setupViews();
    }

    private void setupViews() {
        currentView = createItemView();
        nextView = createItemView();

        addView(currentView);
        addView(nextView);

        // The view has no height yet during construction. Layout and each scroll set this offset
        // again from the real height.
        nextView.setTranslationY(getHeight());
    }

    private View createItemView() {
        return LayoutInflater.from(getContext())
                .inflate(R.layout.item_auto_scroll, this, false);
    }

    public void setItems(List<T> newItems, int type) {
        items.clear();
        itemType = type;
        if (newItems != null) {
            items.addAll(newItems);
        }
        // Stopping first removes any pending tick, so a restart never leaves two runnables posted.
        // running starts true, so the first setItems begins scrolling.
        if (running) {
            stopAutoScroll();
            startAutoScroll();
            running = true;
        }
        if (!items.isEmpty()) {
            bindItem(currentView, items.get(0), 0);
            currentIndex = 0;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (currentView != null && nextView != null) {
            // Both children fill the whole frame. Only their translationY keeps them apart.
            currentView.layout(0, 0, getWidth(), getHeight());
            nextView.layout(0, 0, getWidth(), getHeight());
            if (animator == null || !animator.isRunning()) {
                nextView.setTranslationY(getHeight());
            }
        }
    }

    public void startAutoScroll() {
        // With zero or one item this does nothing, and running is left as it was.
        if (items.size() <= 1) return;
        running = true;
        postDelayed(scrollRunnable, intervalMillis);
    }

    public void stopAutoScroll() {
        running = false;
        removeCallbacks(scrollRunnable);
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            scrollToNext();
            // The next tick is counted from the start of this slide. intervalMillis must exceed
            // animDuration (defaults 1000 and 800) for each slide to finish before the next one
            // begins.
            postDelayed(this, intervalMillis);
        }
    };

    private void scrollToNext() {
        if (items.size() <= 1) return;

        // Wraps around: with 3 items, index 2 goes on to 0.
        final int nextIndex = (currentIndex + 1) % items.size();
        bindItem(nextView, items.get(nextIndex), nextIndex);
        nextView.setTranslationY(getHeight());

        // The offset runs from 0 to the full height: the current view moves from 0 to -height and
        // the next one from height to 0.
        animator = ValueAnimator.ofFloat(0, getHeight());
        animator.setDuration(animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (float) animation.getAnimatedValue();
                currentView.setTranslationY(-offset);
                nextView.setTranslationY(getHeight() - offset);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 交换当前与下一个视图
                View temp = currentView;
                currentView = nextView;
                nextView = temp;
                currentView.setTranslationY(0);
                nextView.setTranslationY(getHeight());
                currentIndex = nextIndex;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    private void bindItem(View itemView, T item, int position) {
        if (itemView == null || item == null) return;

        TextView baseview = itemView.findViewById(R.id.tvContent);
        TextView tv_tag = itemView.findViewById(R.id.tvTag);

        tv_tag.setBackgroundResource(R.drawable.tag_background);
        // itemType 1 needs WeekDrug items and type 2 needs WeekEntry items; any other type leaves
        // the text as it was. Because views are reused, empty content keeps the previous item's
        // text.
        if (itemType == 1) {
            WeekDrug weekDrug = (WeekDrug) item;
            baseview.setText(weekDrug.genericName + " | " + weekDrug.corporationName);
            if (weekDrug.isAdd == 1) {
                tv_tag.setText("新增");
            } else {
                tv_tag.setText("更新");
            }
        } else if (itemType == 2) {
            WeekEntry entry = (WeekEntry) item;
            if (!TextUtils.isEmpty(entry.content)) {
                // Only the first "-" becomes a full-width colon before the text is parsed as HTML.
                String content = entry.content.replaceFirst("-", "：");
                baseview.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
            }
            if (entry.type.equals("update")) {
                tv_tag.setText("更新");
            } else {
                tv_tag.setText("新增");
            }
        }
        // The callback carries no item or position, only the fact that a click happened.
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick();
                }
            }
        });
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
