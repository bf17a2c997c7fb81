/*
 * Slider page with an image and a description. getView inflates a new text_image_slider layout,
 * puts getDescription's text in the description view, and passes the layout and its image view to
 * bindEventAndShow.
 */
package cn.dorvebex.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.R;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

public class TextImageSliderView extends BaseSliderView {
	public TextImageSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.text_image_slider, null);
		ImageView target = v.findViewById(R.id.daimajia_slider_image);
		TextView description = v.findViewById(R.id.description);
		
		// The description is filled in before bindEventAndShow(v, target) runs.
		description.setText(getDescription());
		bindEventAndShow(v ,target);

		return v;
	}
}
