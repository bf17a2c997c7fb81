/*
 * Slider page that shows only an image. Each getView call inflates a new only_image_slider layout
 * and hands it, with its image view, to the base class's bindEventAndShow.
 */
package cn.dorvebex.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.dorvebex.android.R;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

public class ImageOnlySliderView extends BaseSliderView {
	public ImageOnlySliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		// With a null parent, the layout root's own layout params are not applied at inflation.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.only_image_slider, null);
		ImageView target = v.findViewById(R.id.daimajia_slider_image);

		bindEventAndShow(v, target);

		return v;
	}
}
