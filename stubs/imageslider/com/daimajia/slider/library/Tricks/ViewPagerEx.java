// Stand-in for the AndroidImageSlider library, modified build (com.daimajia.slider.library): only what this app calls.
package com.daimajia.slider.library.Tricks;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;

/** The slider's pager. */
public class ViewPagerEx extends ViewPager {
    public ViewPagerEx(Context context) {
        super(context);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
