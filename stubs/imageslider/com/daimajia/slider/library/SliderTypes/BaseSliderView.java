// Stand-in for the AndroidImageSlider library, modified build (com.daimajia.slider.library): only what this app calls.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import com.bumptech.glide.Glide;

/** One slide: getView() builds the slide's view, bindEventAndShow(view, image) shows the image and reports clicks on the view. */
public abstract class BaseSliderView {
    protected final Context context;
    protected String url;
    protected String description;
    protected Bundle bundle;
    private OnSliderClickListener clickListener;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getDescription() {
        return description;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public abstract View getView();

    /** Sets the slide's image url, bundle and click listener. */
    public BaseSliderView set(String url, Bundle bundle, OnSliderClickListener clickListener) {
        this.url = url;
        this.bundle = bundle;
        this.clickListener = clickListener;
        return this;
    }

    public void bindEventAndShow(View view, ImageView image) {
        view.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onSliderClick(this);
            }
        });
        if (image != null && url != null) {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(url).into(image);
        }
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }
}
