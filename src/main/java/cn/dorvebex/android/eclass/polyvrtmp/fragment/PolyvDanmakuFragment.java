/*
 * Hosts a danmaku overlay. onActivityCreated finds the view in the cached root, then configures
 * and prepares it. Callers then add text entries or entries with a remote image, and toggle
 * visibility. Image entries load through Glide with a circle crop at a fixed bound size, and
 * ImageLoadListener passes the drawable, or null on failure, to addDanmaku. addDanmaku builds
 * spanned text with a leading icon span and schedules the entry just past the view's current time.
 * onDestroy releases the view, and the remaining overrides forward lifecycle events to analytics.
 */
package cn.dorvebex.android.eclass.polyvrtmp.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dorvebex.android.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class PolyvDanmakuFragment extends Fragment {

	IDanmakuView danmakuView;// 弹幕
	private DanmakuContext danmakuConfig; // 弹幕的配置
	/**
	 * Keeps the parser passed to prepare in setupDanmaku.
	 */
	private BaseDanmakuParser danmakuEventHandler;
	private jp.wasabeef.glide.transformations.CropCircleTransformation imageTransform;
	
	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is cached, so a later onCreateView call returns the same view instead
		// of inflating a new one.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.polyv_rtmp_fragment_danmaku, container, false);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The view must be found before setupDanmaku, which configures and prepares it.
		bindDanmakuView();
		setupDanmaku();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (danmakuView != null) {
			danmakuView.release();// 释放弹幕资源
			// Once it is cleared, setDanmakuVisible becomes a no-op.
			danmakuView = null;
		}
	}

	
	private void bindDanmakuView() {
		// 初始化弹幕view
		danmakuView = rootView.findViewById(R.id.dv_danmaku);
	}

	private void setupDanmaku() {
		// 设置最大显示行数，键为弹幕类型
		HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
		// Keys are the library's danmaku type codes, each limited to two lines; type 1 is the type
		// addDanmaku creates.
		maxLinesPair.put(1, 2);
		maxLinesPair.put(5, 2);
		maxLinesPair.put(4, 2);

		// 设置是否禁止重叠
		HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
		overlappingEnablePair.put(1, true);
		overlappingEnablePair.put(5, true);
		overlappingEnablePair.put(4, true);

		danmakuConfig = DanmakuContext.create();
		danmakuConfig.setDanmakuStyle(0, new float[0]);
		// With merging off, identical texts sent close together each appear as separate entries.
		danmakuConfig.setDuplicateMergingEnabled(false);
		danmakuConfig.setScrollSpeedFactor(1.2f);
		danmakuConfig.setScaleTextSize(1.0f);
		// The fourth constructor argument is the sum of the padding and offset dimensions, and the
		// fifth is the offset alone.
		danmakuConfig.setCacheStuffer(new b.d.a.a.a_2(getResources().getColor(R.color.polyv_rtmp_translucence_share), getResources().getDimension(R.dimen.polyv_rtmp_danmaku_iv_radius), getResources().getDimension(R.dimen.polyv_rtmp_danmaku_padding) + getResources().getDimension(R.dimen.polyv_rtmp_danmaku_offset),
						getResources().getDimension(R.dimen.polyv_rtmp_danmaku_offset)),
				new DanmakuStyleCallback(this));
		danmakuConfig.setMaximumLines(maxLinesPair); // 设置最大显示行数
		danmakuConfig.preventOverlapping(overlappingEnablePair);

		danmakuView.showFPS(false);
		danmakuView.enableDanmakuDrawingCache(false);

		danmakuView.setCallback(new DanmakuCallback(this));
		// prepare receives the config built above, so every setting must be applied before this
		// call.
		danmakuView.prepare(danmakuEventHandler = new DanmakuEventListener(this), danmakuConfig);

		// addImageDanmaku uses this transform, so images can only be added after onActivityCreated
		// has run.
		imageTransform = new jp.wasabeef.glide.transformations.CropCircleTransformation(getContext());
	}
	
	private SpannableStringBuilder buildDanmakuText(CharSequence text, Drawable iv) {
		// The single character is the anchor for the icon span set over index 0 to 1; the message
		// text is appended after it.
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("d");

		if (iv == null) {
			Drawable drawable = getResources().getDrawable(R.drawable.polyv_rtmp_default_logo);
			// Without an image, the default logo gets zero width and full alpha zero. The icon
			// slot is then invisible and takes no width, and the text is padded with three spaces
			// on both sides instead.
			drawable.setBounds(0, 0, 0, (int) (getResources().getDimension(R.dimen.polyv_rtmp_danmaku_iv_bound)));

			drawable.setAlpha(0);
			spannableStringBuilder.setSpan(new b.d.a.a.b_2(drawable, 3), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableStringBuilder.append("   " + text + "   ");

		} else {

			// With an image, the span gets left and right padding from dimensions, and only
			// trailing spaces are added.
			spannableStringBuilder.setSpan(new b.d.a.a.b_2(iv, 3, (int) (getResources().getDimension(R.dimen.polyv_rtmp_danmaku_paddingleft)), (int) (getResources().getDimension(R.dimen.polyv_rtmp_danmaku_paddingright))), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableStringBuilder.append(text + "   ");

		}
		return spannableStringBuilder;
	}
	
	/**
	 * 加字符弹幕
	 */
	public void addTextDanmaku(CharSequence CharSequence) {
		// Passing null makes buildDanmakuText use the hidden zero-width placeholder instead of an
		// icon.
		addDanmaku(CharSequence, null);
	}

	/**
	 * 发送图片弹幕
	 */
	public void addImageDanmaku(CharSequence text, String url) {
		RequestBuilder<Drawable> imageDownloader=Glide.with(this).load(url);//下载图片
		RequestOptions mRequestOptions = RequestOptions.bitmapTransform(imageTransform);
		imageDownloader.apply(mRequestOptions);
		imageDownloader.listener(new ImageLoadListener(text));//监听下载图片完成后处理
		// Glide loads and crops the image to a square of the icon bound size, and the result
		// reaches addDanmaku only through ImageLoadListener.
		imageDownloader.submit((int) getResources().getDimension(R.dimen.polyv_rtmp_danmaku_iv_bound),(int) getResources().getDimension(R.dimen.polyv_rtmp_danmaku_iv_bound));
	}

	public class ImageLoadListener implements RequestListener<Drawable> {

		private CharSequence text;

		public ImageLoadListener(CharSequence text) {
			this.text = text;
		}

		@Override
		public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
			// A failed load still posts the text, with the hidden placeholder. Returning true
			// tells Glide the failure is handled, so the target is not notified.
			addDanmaku(text, null);
			return true;
		}

		@Override
		public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
			// The drawable is given explicit square bounds because the span draws it with the
			// bounds it carries.
			resource.setBounds(0, 0, (int) (getResources().getDimension(R.dimen.polyv_rtmp_danmaku_iv_bound)), (int) (getResources().getDimension(R.dimen.polyv_rtmp_danmaku_iv_bound)));
			addDanmaku(text, resource);
			return true;
		}
	}

	/**
	 * 发送弹幕
	 */
	private void addDanmaku(CharSequence text, final Drawable iv) {
		// Type 1 matches the key 1 used in the max-lines and overlap maps in setupDanmaku.
		BaseDanmaku danmaku = danmakuConfig.mDanmakuFactory.createDanmaku(1);
		danmaku.text = buildDanmakuText(text, iv);
		danmaku.padding = 0;
		danmaku.priority = 1;
		// Scheduled 100 past the view's current time, so the entry starts just after being added
		// rather than at a time already passed.
		danmaku.setTime(danmakuView.getCurrentTime() + 100);
		danmaku.textSize = getResources().getDimension(R.dimen.polyv_rtmp_danmaku_tv_textsize);
		danmaku.textColor = Color.WHITE;
		danmakuView.addDanmaku(danmaku);
	}

	
	public void setDanmakuVisible(String visible) {
		if (danmakuView != null) {
			// Only "on" and "off" change anything; other strings leave the view as it is. visible
			// must not be null, because equals is called on it.
			if (visible.equals("on")) {
				danmakuView.show();
			} else if (visible.equals("off")) {
				danmakuView.hide();
			}
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		// These overrides only add analytics calls after the normal Fragment behaviour.
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
