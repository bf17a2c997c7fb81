/*
 * Base for FragmentActivity screens with the same header title, back button and status bar helpers
 * as the other base activities. Toasts are built fresh on each call, with a position code choosing
 * their gravity. It also has two empty click hooks for subclasses and an optional back-to-top
 * button.
 */
package cn.dorvebex.android.base;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.NetworkUtil;

public  abstract class BaseFragmentActivity extends FragmentActivity {
	protected String TAG = this.getClass().getName();
	
	protected void setHeaderBack(){
		View btnBack = findViewById(R.id.btn_back);
		if(btnBack != null){
			btnBack.setVisibility(View.VISIBLE);
			btnBack.setOnClickListener(new BaseFragmentActivityBackListener(this));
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
		// Passes 1, which falls to the default case, so the toast appears at the TOP.
		showToast(msg, 1);
	}

	/**
	 * 位置。（2、CENTER。3、BOTTOM。其它、TOP。）
	 * @param msg
     */
	protected void showToast(String msg,int position) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		switch(position){
			case 3:
				toast.setGravity(Gravity.BOTTOM, 0, 0);
				break;
			case 2:
				toast.setGravity(Gravity.CENTER, 0, 0);
				break;
			default:
				toast.setGravity(Gravity.TOP, 0, 0);
				break;

		}
		toast.show();
	}

	protected void initHeader() { setWin4TransparentStatusBar(); }

	/**
	 * Empty hooks that subclasses override to react to element and back clicks by tag.
	 */
	public void onElementClick(String tag) {}

	public void onBackClick(String tag) {}

	/** 返回顶部按钮（页面有 back_top_button 时）：点击后页面里的列表回到顶部 */
	protected void initBackToTop() {
		View top = findViewById(R.id.back_top_button);
		if (top != null) {
			// Only wired when the layout has back_top_button; scrolling is delegated to
			// BaseCompatActivity.scrollToTop with the window's decor view.
			top.setOnClickListener(v -> BaseCompatActivity.scrollToTop(getWindow().getDecorView()));
		}
	}

	protected void setWin4TransparentStatusBar() {
		setWin4TransparentStatusBar(findViewById(R.id.layout_header), true);
	}

	protected void setWin4TransparentStatusBar(View headerView, boolean isColor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			if(headerView != null) {
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				// Added to the existing top padding, so repeated calls stack the status bar
				// height.
				int paddingTop = NetworkUtil.statusBarHeight(this);
				headerView.setPadding(headerView.getPaddingLeft(),
						headerView.getPaddingTop() + paddingTop, headerView.getPaddingRight(),
						headerView.getPaddingBottom());
			}
			// When isColor is set, API 23 and above replace the flags with FULLSCREEN and
			// LIGHT_STATUS_BAR (dropping LAYOUT_STABLE). API 21 and 22 instead colour the status
			// bar with app_color_header_bg.
			if (isColor) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// 设置状态栏字体颜色为深灰色
					window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				} else {
					window.setStatusBarColor(getResources().getColor(R.color.app_color_header_bg));
				}
			}
		}
	}
}
