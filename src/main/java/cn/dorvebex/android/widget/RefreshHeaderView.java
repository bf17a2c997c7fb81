/*
 * Header for a pull-to-refresh frame that reacts to the frame's UI callbacks by swapping the arrow
 * and progress views, setting the status hint and showing when the last refresh finished.
 * Completion times are saved in shared preferences under a per-screen key, so they persist across
 * runs. With no key, no time is stored or shown. When a pull is prepared, a ticker reposts itself
 * every second to redraw the time text until the view is detached.
 */
package cn.dorvebex.android.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.DateUtil2;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Date;

/**
 * 继承自FrameLayout,用于显示pulltorefreshview的头部刷新内容，自定义布局
 *
 */
public class RefreshHeaderView extends FrameLayout implements in.srain.cube.views.ptr.PtrUIHandler {

	private Context context;

	/**
	 * 最后一次刷新的时间key值
	 */
	private String lastUpdateKey;

	/**
	 * 显示刷新状态文字
	 */
	private TextView statusText;
	/**
	 * 显示上次刷新时间文字
	 */
	private TextView lastUpdateText;
	/**
	 * 显示刷新进度条
	 */
	private View progressView;
	/**
	 * 显示下拉箭头图片
	 */
	private ImageView arrowImage;

	/**
	 * 是否显示上次刷新时间
	 */
	private boolean refreshing;

	/**
	 * 最后的刷新时间
	 */
	private long lastUpdateTime = -1;

	/**
	 * The ticker uses this view's postDelayed and removeCallbacks, so its runs happen on the UI
	 * thread.
	 */
	private LastUpdateTicker ticker = new LastUpdateTicker();

	/**
	 * 初始化布局文件
	 * 
	 * @param context
	 */
	public RefreshHeaderView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	/**
	 * 在布局文件中初始化
	 */
	private void initViews() {
		// Inflating with this as the root attaches the header layout directly under this
		// FrameLayout, so the lookups below find its children.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.refresh_view_header, this);
		arrowImage = view.findViewById(R.id.arrow_image);
		progressView = view.findViewById(R.id.progress_view);
		statusText = view.findViewById(R.id.status_text);
		lastUpdateText = view.findViewById(R.id.last_update_text);
	}

	/*
	 * 隐藏下拉箭头图片，显示进度条和提示文字
	 */
	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		arrowImage.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
		// Clearing the flag means any later updateLastUpdateText hides the time text until a reset
		// or prepare sets the flag again.
		refreshing = false;
		statusText.setVisibility(View.VISIBLE);
		statusText.setText(getResources().getString(R.string.refresh_header_prepare));
	}

	/*
	 * 显示上次刷新时间
	 */
	@Override
	public void onUIReset(PtrFrameLayout frame) {
		onRefreshPrepare();
		// Setting the flag before the update lets the stored time show again after the header
		// resets.
		refreshing = true;
		updateLastUpdateText();
	}

	/*
	 * 显示上次刷新时间并开始定时更新
	 */
	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		refreshing = true;
		updateLastUpdateText();
		// start returns at once when there is no key. Otherwise it updates now and repeats every
		// second.
		ticker.start();
		statusText.setVisibility(View.VISIBLE);
		if (frame.isPullToRefresh()) {
			statusText.setText(getResources().getString(R.string.refresh_header_release2));
		} else {
			statusText.setText(getResources().getString(R.string.refresh_header_release));
		}
	}

	/*
	 * 显示下拉箭头图片和提示文字，并保存本次刷新时间
	 */
	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		arrowImage.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.GONE);
		statusText.setVisibility(View.VISIBLE);
		statusText.setText(getResources().getString(R.string.refresh_header_success));

		// Mode 0 is private access. The file name must match the one read in getLastUpdateTime.
		SharedPreferences sharedPreferences = getContext().getSharedPreferences("dorvebex_refresh_last_update", 0);
		if (!TextUtils.isEmpty(lastUpdateKey)) {
			// Keeping the time in the field as well lets getLastUpdateTime skip the preferences
			// read afterwards.
			lastUpdateTime = new Date().getTime();
			sharedPreferences.edit().putLong(lastUpdateKey, lastUpdateTime).apply();
		}
	}

	/**
	 * 这里就是状态改变的视图更新逻辑
	 */
	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
			in.srain.cube.views.ptr.indicator.PtrIndicator ptrIndicator) {
		// Detects crossings of the refresh threshold. With threshold 100, last 120 and current 90,
		// the pull has dropped back below it and the release hint is shown. With last 90 and
		// current 110, the pull hint is shown. Both happen only while the finger is down and
		// status is 2.
		int mOffsetToRefresh = frame.getOffsetToRefresh();
		int currentPos = ptrIndicator.getCurrentPosY();
		int lastPos = ptrIndicator.getLastPosY();

		if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
			if (isUnderTouch && status == 2) {
				showReleaseHint(frame);
			}
		} else if (currentPos > mOffsetToRefresh
				&& lastPos <= mOffsetToRefresh) {
			if (isUnderTouch && status == 2) {
				showPullHint(frame);
			}
		}
	}

	private void onRefreshPrepare() {

	}

	private void showReleaseHint(final PtrFrameLayout frame) {
		statusText.setVisibility(View.VISIBLE);
		if (frame.isPullToRefresh()) {
			statusText.setText(getResources().getString(
					R.string.refresh_header_release2));
		} else {
			statusText.setText(getResources().getString(
					R.string.refresh_header_release));
		}
	}

	private void showPullHint(final PtrFrameLayout frame) {
		// When frame.isPullToRefresh() is true the status text is left as it was.
		if (!frame.isPullToRefresh()) {
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(R.string.refresh_header_pull);
		}
	}

	private void updateLastUpdateText() {
		// The text is hidden when there is no key or the flag is false. Otherwise it is shown only
		// when getLastUpdateTime returns text.
		if (TextUtils.isEmpty(lastUpdateKey) || !refreshing) {
			lastUpdateText.setVisibility(View.GONE);
		} else {
			String timeText = getLastUpdateTime();
			if (TextUtils.isEmpty(timeText)) {
				lastUpdateText.setVisibility(View.GONE);
			} else {
				lastUpdateText.setVisibility(View.VISIBLE);
				lastUpdateText.setText(timeText);
			}
		}
	}

	private String getLastUpdateTime() {
		// -1 means not yet known. It is also the default for a missing preference, so a key that
		// was never saved stays at -1 and returns null.
		if (lastUpdateTime == -1 && !TextUtils.isEmpty(lastUpdateKey)) {
			lastUpdateTime = getContext().getSharedPreferences("dorvebex_refresh_last_update", 0).getLong(lastUpdateKey, -1);
		}

		if (lastUpdateTime == -1) {
			return null;
		}

		// A saved time later than now yields null. Less than one whole second also yields null: a
		// difference of 800 ms gives 0 seconds, so the text stays hidden just after saving.
		long diffTime = new Date().getTime() - lastUpdateTime;
		int seconds = (int) (diffTime / 1000);
		if (diffTime < 0) {
			return null;
		}
		if (seconds <= 0) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		// The text is the label followed by the absolute time as yyyy-MM-dd HH:mm, not an elapsed
		// count, so the ticker's repeats only change whether the text is visible.
		sb.append(getContext().getString(R.string.refresh_last_update_time));
		sb.append(DateUtil2.format2(new Date(lastUpdateTime),"yyyy-MM-dd HH:mm"));
		return sb.toString();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stopping here clears the running flag and any queued run, so the ticker no longer
		// updates a detached view.
		if (ticker != null) {
			ticker.stop();
		}
	}

	/**
	 * A self-rescheduling Runnable. After each update, the running flag decides whether to post
	 * again one second later.
	 */
	private class LastUpdateTicker implements Runnable {

		private boolean running = false;

		@Override
		public void run() {
			updateLastUpdateText();
			if (running) {
				postDelayed(this, 1000);
			}
		}

		private void start() {
			if (TextUtils.isEmpty(lastUpdateKey)) {
				return;
			}
			running = true;
			// The first update runs at once on the calling thread, not after a delay.
			run();
		}

		private void stop() {
			running = false;
			removeCallbacks(this);
		}
	}

	/**
	 * 使用一个唯一的key,来标识最后一次刷新时间
	 * 
	 * @param key
	 *            the key to distinct other views
	 */
	public void setLastUpdateTimeKey(String key) {
		// A null or empty key is ignored, and any earlier key stays in place.
		if (TextUtils.isEmpty(key)) {
			return;
		}
		lastUpdateKey = key;
	}

	/**
	 * Using an object to specify the last update time.
	 * 
	 * @param object
	 *            the object present this view, can be activity, fragment, or
	 *            anything else.
	 */
	public void setLastUpdateTimeRelateObject(Object object) {
		// The key is the object's fully qualified class name, so all instances of one class share
		// one stored time.
		setLastUpdateTimeKey(object.getClass().getName());
	}
}
