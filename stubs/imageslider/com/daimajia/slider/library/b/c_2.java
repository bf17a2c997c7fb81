// Stand-in for the AndroidImageSlider library, modified build (com.daimajia.slider.library): only what this app calls.
package com.daimajia.slider.library.b;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

/**
 * Obfuscated slide view: b() context, c() description, a() bundle, d() builds the slide's view,
 * a(view, image) shows the image and reports clicks on the view.
 */
public abstract class c_2 extends BaseSliderView {
    private Object clickListener;

    public c_2(Context context) {
        super(context);
    }

    public Context b() {
        return context;
    }

    public String c() {
        return description;
    }

    public Bundle a() {
        return bundle;
    }

    public abstract View d();

    /** Sets the slide's image url, bundle and click listener (a BaseSliderView.OnSliderClickListener or b_2). */
    public c_2 set(String url, Bundle bundle, Object clickListener) {
        this.url = url;
        this.bundle = bundle;
        this.clickListener = clickListener;
        return this;
    }

    public void a(View view, ImageView image) {
        view.setOnClickListener(v -> {
            if (clickListener instanceof OnSliderClickListener) {
                ((OnSliderClickListener) clickListener).onSliderClick(this);
            } else if (clickListener instanceof b_2) {
                ((b_2) clickListener).a(this);
            }
        });
        if (image != null && url != null) {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(url).into(image);
        }
    }

    /** Obfuscated OnSliderClickListener. */
    public interface b_2 {
        void a(c_2 slider);
    }
}
