/*
 * Base for plain Activities. It forwards resume and pause to Baidu StatService, wires the shared
 * header views (back button and title), and shows toasts through one static Toast shared by every
 * instance. It can also lay the content behind the status bar by padding the header by the status
 * bar height. The header helpers look views up by id and do nothing when a view is missing, so
 * subclasses must call them after setContentView.
 */
package cn.dorvebex.android.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.NetworkUtil;

import com.baidu.mobstat.StatService;

public abstract class BaseActivity extends Activity {
	/**
	 * Uses the runtime class name, so each subclass gets its own tag.
	 */
	protected String TAG = this.getClass().getName();
	/**
	 * Not assigned here; setStatusBarCorlor reads it, so a subclass must set it before calling
	 * that method.
	 */
	public Context mContext;
	protected boolean useThemestatusBarColor = false;
	//是否使用状态栏灰色，仅6.0以上生效
	protected boolean useStatusBarColor = true;

	/**
	 * Static, so one Toast is shared by every activity: a new message replaces the one on screen,
	 * and any activity's onDestroy cancels it.
	 */
	protected static Toast toast = null;

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	protected void setHeaderBack(){
		View btnBack = findViewById(R.id.btn_back);
		if(btnBack != null) {
			btnBack.setVisibility(View.VISIBLE);
			// The listener sets result code 99 and then finishes this activity.
			btnBack.setOnClickListener(new BaseActivityBackListener(this));
		}
	}

	protected void setHeaderTitle(String title){
		TextView headerTitle = findViewById(R.id.tv_title);
			if(headerTitle != null){
				headerTitle.setText(title);
			}
	}

	protected void setHeaderTitle(int id){
			TextView headerTitle = findViewById(R.id.tv_title);
			if(headerTitle != null){
			headerTitle.setText(id);
			}
		}

	protected void showToast(String msg) {
		if (toast == null) {
			// Created with the application context because the static field outlives this
			// activity.
			toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	protected void showToast(int msg) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	protected void toastCustomView(Context context, String msg, int resId){
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.toast_common, null);
		ImageView ivToastImg = layout.findViewById(R.id.iv_toast_img);
		TextView tvToastContent = layout.findViewById(R.id.tv_toast_content);

		ivToastImg.setImageResource(resId);
		tvToastContent.setText(msg);
		// Cancels the shared toast so the two don't overlap. The custom toast is not stored in the
		// field, so onDestroy and showToast never touch it.
		if (toast != null) {
			toast.cancel();
		}
		Toast customToast = new Toast(context);
		customToast.setView(layout);
		customToast.setDuration(Toast.LENGTH_LONG);
		customToast.setGravity(Gravity.CENTER, 0, 0);
		customToast.show();
	}

	public void hideKeyboard(InputMethodManager imm){
		// Skips when the window's soft input mode is exactly STATE_HIDDEN, or when no view has
		// focus.
		if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){
			if(getCurrentFocus() != null){
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	protected void setStatusBarCorlor(int color) {
		// Window.setStatusBarColor exists only from API 21; color is a resource id resolved
		// through mContext.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(ContextCompat.getColor(mContext, color));
		}
	}

	/** Transparent status bar over the header (layout_header). */
	protected void initHeader() {
		setWin4TransparentStatusBar();
	}

	protected void setWin4TransparentStatusBar() {
		setWin4TransparentStatusBar(findViewById(R.id.layout_header), true);
	}

	protected void setWin4TransparentStatusBar(View headerView, boolean isColor) {
	    // For example, with isColor true on API 22 nothing is changed at all; with isColor false
	    // API 21 is enough for the padding.
	    int requiredVersion = Build.VERSION_CODES.LOLLIPOP;
	    if (isColor) {
	        requiredVersion = Build.VERSION_CODES.M;
        }
		if (Build.VERSION.SDK_INT >= requiredVersion) {
			if(headerView != null) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				// The height is added to the current top padding, so calling this twice on the
				// same header pads it twice.
				int paddingTop = NetworkUtil.statusBarHeight(this);
				headerView.setPadding(headerView.getPaddingLeft(),
						headerView.getPaddingTop() + paddingTop, headerView.getPaddingRight(),
						headerView.getPaddingBottom());
			}
		}
		// This replaces the flags set above, dropping LAYOUT_STABLE while keeping FULLSCREEN and
		// adding LIGHT_STATUS_BAR.
		if (isColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && useStatusBarColor) {
			// 设置状态栏字体颜色为深灰色
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (toast != null)
			toast.cancel();
	}
}
