package cn.dorvebex.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.dorvebex.android.R;

public class ImageOnlySliderView extends com.daimajia.slider.library.b.c_2 {
	public ImageOnlySliderView(Context context) {
		super(context);
	}

	@Override
	public View d() {
		// Inflated without a parent, so the layout's root attributes are not applied by this
		// inflate.
		View v = LayoutInflater.from(b()).inflate(R.layout.only_image_slider, null);
		ImageView target = (ImageView) v.findViewById(R.id.daimajia_slider_image);

		a(v, target);

		return v;
	}
}
