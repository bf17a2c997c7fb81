// Stand-in for the AndroidImageSlider library, modified build (com.daimajia.slider.library): only what this app calls.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;

/** One slide. */
public abstract class BaseSliderView {
    protected final Context context;
    protected String url;
    protected String description;
    protected Bundle bundle;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }
}
