// Stand-in for the AndroidImageSlider library, modified build (com.daimajia.slider.library): only what this app calls.
package com.daimajia.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through image slides and, while cycling, moves to the next one every duration ms.
 * Obfuscated name the app uses: a(list, listener) sets the slides.
 */
public class SliderLayout extends FrameLayout {
    private final ViewPagerEx pager;
    private final List<BaseSliderView> slides = new ArrayList<>();
    private final List<ViewPagerEx.OnPageChangeListener> pageListeners = new ArrayList<>();
    private PagerIndicator indicator;
    private PagerIndicator.IndicatorVisibility indicatorVisibility = PagerIndicator.IndicatorVisibility.Visible;
    private long duration = 4000;
    private boolean cycling;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (cycling && slides.size() > 1) {
                // Wraps from the last slide back to the first with a smooth scroll, whereas the
                // library's own slider pages through an endlessly looping adapter.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % slides.size(), true);
                postDelayed(this, duration);
            }
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pager = new ViewPagerEx(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return slides.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = slides.get(position).getView();
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                for (ViewPagerEx.OnPageChangeListener l : new ArrayList<>(pageListeners)) {
                    l.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                showIndicator();
                for (ViewPagerEx.OnPageChangeListener l : new ArrayList<>(pageListeners)) {
                    l.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (ViewPagerEx.OnPageChangeListener l : new ArrayList<>(pageListeners)) {
                    l.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Unlike the library, whose slider shows a built-in indicator by default, this stub shows no
     * dots until one is set here.
     */
    public void setCustomIndicator(PagerIndicator indicator) {
        this.indicator = indicator;
        showIndicator();
    }

    public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
        indicatorVisibility = visibility;
        showIndicator();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        pageListeners.add(listener);
    }

    public void a(List<com.daimajia.slider.library.d.a_2> items, BaseSliderView.OnSliderClickListener listener) {
        setSlides(items, listener);
    }

    private void setSlides(List<com.daimajia.slider.library.d.a_2> items, BaseSliderView.OnSliderClickListener listener) {
        slides.clear();
        for (com.daimajia.slider.library.d.a_2 item : items) {
            slides.add(new ImageSlide(getContext()).set(item.b, item.c, listener));
        }
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        showIndicator();
    }

    /**
     * A touch on the pager does not pause cycling here, unlike the library, which pauses it on
     * touch and resumes it after a delay.
     */
    public void startAutoCycle() {
        removeCallbacks(next);
        cycling = true;
        postDelayed(next, duration);
    }

    public void stopAutoCycle() {
        cycling = false;
        removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private void showIndicator() {
        if (indicator != null) {
            indicator.setVisibility(indicatorVisibility == PagerIndicator.IndicatorVisibility.Visible ? VISIBLE : INVISIBLE);
            indicator.show(slides.size(), pager.getCurrentItem());
        }
    }

    /** The slide built for each item: its image, filling the slider. */
    private static class ImageSlide extends BaseSliderView {
        ImageSlide(Context context) {
            super(context);
        }

        @Override
        public View getView() {
            ImageView image = new ImageView(getContext());
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // a plain placeholder shows while the image loads (or when it can't be had)
            image.setBackgroundColor(0xFFDDE3EA);
            bindEventAndShow(image, image);
            return image;
        }
    }
}
