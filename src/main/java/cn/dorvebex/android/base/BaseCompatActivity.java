/*
 * Base AppCompatActivity for common screen plumbing: Baidu StatService tracking in onResume and
 * onPause, a header back button and title found by fixed view ids, status bar styling, a shared
 * toast, keyboard helpers and a back-press hook. Most of the short methods are alternative names
 * that forward to setHeaderBack, setHeaderTitle or initHeader. initHeader's headerInited flag
 * makes the header padding apply at most once through those names. Header helpers do nothing when
 * the layout lacks btn_back, tv_title or layout_header.
 */
package cn.dorvebex.android.base;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.NetworkUtil;

import com.baidu.mobstat.StatService;

/**
 * AppCompatActivity twin of BaseActivity: the same header helpers, shared toast, status bar setup
 * and Baidu page statistics. Subclasses reach these helpers under several names; the extra names
 * below delegate to the BaseActivity ones.
 */
public abstract class BaseCompatActivity extends AppCompatActivity {
	/**
	 * Uses getName() of the runtime class, so each subclass gets its own fully qualified name.
	 */
	public String TAG = this.getClass().getName();
	/** Set to this activity in onCreate (subclasses read them without setting them). */
	public Context mContext;
	public Context context;
	public Context activityContext;
	public Context c;
	protected boolean useThemestatusBarColor = false;
	//是否使用状态栏灰色，仅6.0以上生效
	protected boolean useStatusBarColor = true;
	/** The header padding is added once, whichever of the init names is called. */
	private boolean headerInited;

	/**
	 * Because this field is static, every instance of every subclass shares one Toast, and a new
	 * message replaces the one on screen; it is created with the application context rather than
	 * an activity.
	 */
	protected static Toast toast = null;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		mContext = this;
		context = this;
		activityContext = this;
		c = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Baidu page statistics are recorded before the framework's own onResume; onPause mirrors
		// this.
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	/**
	 * Each call replaces the listener; when btn_back is absent, nothing happens.
	 */
	protected void setHeaderBack(){
		View btnBack = findViewById(R.id.btn_back);
		if(btnBack != null) {
			btnBack.setVisibility(View.VISIBLE);
			btnBack.setOnClickListener(new BaseCompatActivityBackListener(this));
		}
	}

	/** Shows the back button with its listener, or hides it. */
	protected void setHeaderBack(boolean visible){
		if (visible) {
			setHeaderBack();
		} else {
			View btnBack = findViewById(R.id.btn_back);
			if (btnBack != null) {
				btnBack.setVisibility(View.GONE);
			}
		}
	}

	public void setHeaderTitle(String title){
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

	/** Transparent status bar over the header (layout_header), applied once. */
	protected void initHeader() {
		// The guard matters because the status bar padding is additive: a second pass would push
		// the header down by another status-bar height.
		if (!headerInited) {
			headerInited = true;
			// Uses the no-argument overload, which targets layout_header with isColor true.
			setWin4TransparentStatusBar();
		}
	}

	protected void initHeader(boolean isColor) {
		if (!headerInited) {
			headerInited = true;
			setWin4TransparentStatusBar(findViewById(R.id.layout_header), isColor);
		}
	}

	protected void initHeaderBar() { initHeader(); }
	protected void initHeaderBar(boolean isColor) { initHeader(isColor); }
	protected void initTitleBar() { initHeader(); }
	protected void initToolbar() { initHeader(); }
	protected void setupToolbar() { initHeader(); }
	protected void initTopBar() { initHeader(); }
	protected void initActionBar() { initHeader(); }
	protected void setupHeader() { initHeader(); }
	protected void initHeaderView() { initHeader(); }
	protected void initBaseView() { initHeader(); }
	protected void initBaseViews() { initHeader(); }
	protected void initStatusBar() { initHeader(); }
	protected void setupStatusBar() { initHeader(); }
	protected void setupWindow() { initHeader(); }
	protected void initWindowStyle() { initHeader(); }
	protected void initCommonViews() { initHeader(); }
	protected void initLoginViews() { initHeader(); }
	protected void initHeaderViews() { initHeader(); }
	/**
	 * These names set up the back button, not the status bar.
	 */
	protected void initLayout() { setHeaderBack(); }
	protected void initHeaderExtras() { setHeaderBack(); }
	protected void showHeaderBack() { setHeaderBack(); }

	/** 返回顶部按钮（页面有 back_top_button 时）：点击后页面里的列表回到顶部 */
	protected void initBackToTop() {
		View top = findViewById(R.id.back_top_button);
		if (top != null) {
			// The search starts from the window's decor view, so the list scrolled is the first
			// one found depth-first.
			top.setOnClickListener(v -> scrollToTop(getWindow().getDecorView()));
		}
	}

	/**
	 * Depth-first walk over the view tree that scrolls the first AbsListView or RecyclerView it
	 * meets to position 0 and returns true. Child order decides which list wins when a page has
	 * several. A false result means no list was found.
	 */
	static boolean scrollToTop(View v) {
		if (v instanceof android.widget.AbsListView) {
			((android.widget.AbsListView) v).setSelection(0);
			return true;
		}
		if (v instanceof androidx.recyclerview.widget.RecyclerView) {
			((androidx.recyclerview.widget.RecyclerView) v).scrollToPosition(0);
			return true;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (scrollToTop(g.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Unlike initHeader, this method is not guarded by headerInited, so each call adds another
	 * status-bar height of top padding to headerView.
	 */
	protected void initStatusBar(View headerView, boolean isColor) {
		setWin4TransparentStatusBar(headerView, isColor);
	}

	/**
	 * Forwards to initHeader(isColor), so the once-only guard applies.
	 */
	protected void setStatusBar4FitsSystemWindows(boolean isColor) { initHeader(isColor); }

	protected void initHeaderBack() { setHeaderBack(); }
	protected void initBackButton() { setHeaderBack(); }
	protected void setupBackButton() { setHeaderBack(); }
	protected void setupHeaderBack() { setHeaderBack(); }
	protected void setTopBarBack() { setHeaderBack(); }
	protected void initToolbarBack() { setHeaderBack(); }
	protected void showBackButton() { setHeaderBack(); }
	protected void setHeader() { setHeaderBack(); }
	protected void initActions() { setHeaderBack(); }
	protected void initHeaderActions() { setHeaderBack(); }
	protected void setHeaderBackVisible(boolean visible) { setHeaderBack(visible); }
	protected void showHeaderBack(boolean visible) { setHeaderBack(visible); }
	protected void setBackVisible(boolean visible) { setHeaderBack(visible); }

	protected void setTitleText(String title) { setHeaderTitle(title); }
	protected void setTitleText(int id) { setHeaderTitle(id); }
	protected void setToolbarTitle(String title) { setHeaderTitle(title); }
	protected void setToolbarTitle(int id) { setHeaderTitle(id); }
	protected void initToolbarTitle(int id) { setHeaderTitle(id); }
	protected void setTopBarTitle(String title) { setHeaderTitle(title); }
	protected void showTitle(String title) { setHeaderTitle(title); }
	protected void showTitle(int id) { setHeaderTitle(id); }
	protected void setHeaderTitleRes(int id) { setHeaderTitle(id); }

	/**
	 * Reuses the shared toast when one exists, so rapid messages replace each other instead of
	 * queuing.
	 */
	public void showToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	public void showMessage(String msg) { showToast(msg); }

	public void showToast(int msg) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	public void hideKeyboard(InputMethodManager imm){
		// Skips when the window's soft input mode is exactly the hidden state; it also skips when
		// nothing has focus, because the window token comes from the focused view.
		if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){
			if(getCurrentFocus() != null){
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public void hideKeyboard() {
		hideKeyboard((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
	}

	public void showKeyboard(EditText editText) {
		// Focus is requested first because the input method shows only for a focused view.
		editText.requestFocus();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public void hideKeyboard(View view) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void hideSoftInput(InputMethodManager imm) { hideKeyboard(imm); }
	public void hideInput(InputMethodManager imm) { hideKeyboard(imm); }

	/** 带图标的居中提示（如分享奖励） */
	public void showRewardToast(android.content.Context context, String msg, int resId) {
		// Inflated without a parent, so the root layout params of toast_common are not applied;
		// this local Toast is separate from the shared one and is not cancelled in onDestroy.
		View layout = android.view.LayoutInflater.from(context).inflate(R.layout.toast_common, null);
		((android.widget.ImageView) layout.findViewById(R.id.iv_toast_img)).setImageResource(resId);
		((android.widget.TextView) layout.findViewById(R.id.tv_toast_content)).setText(msg);
		android.widget.Toast toast = new android.widget.Toast(context);
		toast.setView(layout);
		toast.setDuration(android.widget.Toast.LENGTH_LONG);
		toast.setGravity(android.view.Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** 全屏显示（隐藏状态栏） */
	protected void setFullScreen(boolean fullScreen) {
		if (fullScreen) {
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	protected void setStatusBarCorlor(int color) {
		// setStatusBarColor exists only from Lollipop; on older versions the call is skipped.
		// color is a resource id resolved through mContext, which is set in onCreate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(ContextCompat.getColor(mContext, color));
		}
	}

	protected void setWin4TransparentStatusBar() {
		setWin4TransparentStatusBar(findViewById(R.id.layout_header), true);
	}

	/** Lays the content under the status bar, painted with colorRes, with dark icons. */
	protected void setWin4TransparentStatusBar(int colorRes) {
		getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}

	protected void setWin4TransparentStatusBar(View headerView, boolean isColor) {
	    // isColor raises the minimum from Lollipop to M. For example, on API 22 with isColor true,
	    // no padding or flags are applied at all.
	    int requiredVersion = Build.VERSION_CODES.LOLLIPOP;
	    if (isColor) {
	        requiredVersion = Build.VERSION_CODES.M;
        }
		if (Build.VERSION.SDK_INT >= requiredVersion) {
			if(headerView != null) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				// Adding the status bar height to the existing top padding keeps header content
				// below the bar while the header background extends under it.
				int paddingTop = NetworkUtil.statusBarHeight(this);
				headerView.setPadding(headerView.getPaddingLeft(),
						headerView.getPaddingTop() + paddingTop, headerView.getPaddingRight(),
						headerView.getPaddingBottom());
			}
		}
		// These flags replace the ones set above, dropping LAYOUT_STABLE and adding
		// LIGHT_STATUS_BAR; a subclass that sets useStatusBarColor to false keeps the earlier
		// flags.
		if (isColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && useStatusBarColor) {
			// 设置状态栏字体颜色为深灰色
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}

	@Override
	protected void onDestroy() {
		// Because toast is static, destroying any instance cancels whatever the shared toast is
		// showing, even a message posted by another screen.
		super.onDestroy();
		if (toast != null)
			toast.cancel();
	}

	/**
	 * 返回键：子类返回 true 时由 onBackPressedHandled 处理（默认关闭页面）
	 */
	protected boolean shouldInterceptBackPressed() {
		return false;
	}

	protected void onBackPressedHandled() {
		finish();
	}

	@Override
	public void onBackPressed() {
		// Only the super path runs the framework's own back handling, such as popping the fragment
		// back stack; the intercepted path runs just onBackPressedHandled.
		if (shouldInterceptBackPressed()) {
			onBackPressedHandled();
		} else {
			super.onBackPressed();
		}
	}
}
