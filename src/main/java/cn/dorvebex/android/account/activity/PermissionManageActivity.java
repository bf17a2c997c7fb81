/*
 * Shows which runtime permissions the app holds as checkboxes, with a link to the privacy policy.
 * On every onResume, refreshPermissionStates reads six permissions and sets each matching box to
 * checked only when the permission is granted. Tapping any box except the default-notification one
 * opens the system settings through NotificationSettingsHelper. A tap toggles the box locally, but
 * when the user returns, onResume rewrites the six permission boxes from the real grant state. The
 * privacy text gets a clickable, highlighted span that opens ViewWebActivity with a stored URL or
 * a built-in fallback.
 */
package cn.dorvebex.android.account.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import cn.dorvebex.android.activity.ViewWebActivity;
import cn.dorvebex.android.base.BaseCompatActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.PrefsHolder;
import j3.NotificationSettingsHelper;

import cn.dorvebex.android.R;

/**
 * 应用权限管理
 */
public class PermissionManageActivity extends BaseCompatActivity {


	/**
	 * 权限
	 */
	private CheckBox locationCheckBox;//位置
	private CheckBox cameraCheckBox;//摄像头
	private CheckBox storageCheckBox;//存储
	private CheckBox phoneCheckBox;//手机
	private CheckBox microphoneCheckBox;//麦克风
	private CheckBox smsCheckBox;//短信
	private CheckBox defaultCheckBox;//默认通知
	private TextView privacyText;
	/**
	 * 位置权限状态值
	 */
	private int locationPermission;

	/**
	 * 摄像头权限状态值
	 */
	private int cameraPermission;

	/**
	 * 存储权限状态值
	 */
	private int storagePermission;

	/**
	 * 手机权限状态值
	 */
	private int phonePermission;

	/**
	 * 麦克风权限状态值
	 */
	private int microphonePermission;

	/**
	 * 短信权限状态值
	 */
	private int smsPermission;

	/**
	 * Captured once in onCreate and used only for the camera check, which asks PermissionChecker
	 * about this process by pid and uid.
	 */
	private int pid;
	private int uid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.permission_manage);
		// The click handlers below build their Intents and open settings with mContext, so it must
		// be set before any click can arrive.
		this.mContext = this;
		pid = android.os.Process.myPid();
		uid = android.os.Process.myUid();
		
		setWin4TransparentStatusBar();
		setHeaderTitle("授权管理");
		setHeaderBack();

		locationCheckBox = findViewById(R.id.account_permission_location_cb);
		cameraCheckBox = findViewById(R.id.account_permission_camera_cb);
		storageCheckBox = findViewById(R.id.account_permission_storage_cb);
		phoneCheckBox = findViewById(R.id.account_permission_phone_cb);
		microphoneCheckBox = findViewById(R.id.account_permission_microphone_cb);
		smsCheckBox = findViewById(R.id.account_permission_sms_cb);
        defaultCheckBox = findViewById(R.id.account_permission_default_notify_cb);

		// permissionClickListener is an instance field initialised at construction, so it is
		// already non-null here.
		setCheckBoxListeners();
		//隐私政策文本
		privacyText=findViewById(R.id.privacy_text);
		// The span range 22 to 31 is applied to this copy of the layout text; if the text is
		// shorter than 31 characters, setSpan throws IndexOutOfBoundsException.
		SpannableStringBuilder builder = new SpannableStringBuilder(privacyText.getText());
		// Without LinkMovementMethod, taps on the TextView never reach the ClickableSpan.
		privacyText.setMovementMethod(LinkMovementMethod.getInstance());
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View widget) {
				Intent intent = new Intent(mContext, ViewWebActivity.class);
				// A missing or empty "privacy_url" preference both give "" here and trigger the
				// fallback below.
				String urlPath = PrefsHolder.appPrefs.getString("privacy_url","");
				//url地址为空时加载默认值
				if(TextUtils.isEmpty(urlPath)){
					urlPath = "https://m.healthapp.example/nsp/privacy.php?id=66";
				}
				Bundle args = new Bundle();
				args.putString("title", "健康助手用户隐私政策");
				args.putString("url", urlPath);
				intent.putExtras(args);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(widget);
			}
			// Skipping super also skips the default link colour, so the colour comes only from the
			// ForegroundColorSpan set below.
			@Override
			public void updateDrawState(TextPaint ds) {
				//去下划线
				ds.setUnderlineText(false);
			}
		};

		// Covers the 9 characters from index 22 up to, but not including, 31; EXCLUSIVE_EXCLUSIVE
		// keeps text inserted at either edge outside the span.
		builder.setSpan(clickableSpan, 22, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		//设置高亮
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.link_highlight));
		builder.setSpan(colorSpan, 22, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		privacyText.setText(builder);
	}

	/**
	 * 绑定checkBox点击事件监听器
	 */
	private void setCheckBoxListeners() {
		locationCheckBox.setOnClickListener(permissionClickListener);
		cameraCheckBox.setOnClickListener(permissionClickListener);
		storageCheckBox.setOnClickListener(permissionClickListener);
		phoneCheckBox.setOnClickListener(permissionClickListener);
		microphoneCheckBox.setOnClickListener(permissionClickListener);
		smsCheckBox.setOnClickListener(permissionClickListener);
        // The default-notification box gets the same listener, but the id check below makes it
        // skip opening settings, and refreshPermissionStates never resets it.
        defaultCheckBox.setOnClickListener(permissionClickListener);
	}

	/**
	 * 权限点击监听，默认通知以外的选项点击后打开设置页面
	 */
	View.OnClickListener permissionClickListener = new View.OnClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onClick(View view) {
			// Compares view ids, so all six permission boxes take the settings branch.
			if (view.getId() != R.id.account_permission_default_notify_cb) {
				NotificationSettingsHelper.openSettings(mContext);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		}
	};

	@Override
	protected void onResume() {
		// Runs after onCreate and again on return from the settings screen, so the boxes reflect
		// any change made there.
		super.onResume();
		//重新校验各项权限的状态
		refreshPermissionStates();
	}

	/**
	 * 更新当前权限状态显示
	 */
	private void refreshPermissionStates() {

		//位置
		locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
		// checkSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED; only the first
		// checks the box.
		if (locationPermission == PackageManager.PERMISSION_GRANTED) {
			locationCheckBox.setChecked(true);
		} else {
			locationCheckBox.setChecked(false);
		}

		//摄像头，通过 PermissionChecker 按进程 pid/uid 获取授权状态
		cameraPermission = PermissionChecker.checkPermission(this, Manifest.permission.CAMERA, pid, uid, getPackageName());
		if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
			cameraCheckBox.setChecked(true);
		} else {
			cameraCheckBox.setChecked(false);
		}

		//存储
		storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (storagePermission == PackageManager.PERMISSION_GRANTED) {
			storageCheckBox.setChecked(true);
		} else {
			storageCheckBox.setChecked(false);
		}

		//电话
		phonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
		if (phonePermission == PackageManager.PERMISSION_GRANTED) {
			phoneCheckBox.setChecked(true);
		} else {
			phoneCheckBox.setChecked(false);
		}

		//麦克风
		microphonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
		if (microphonePermission == PackageManager.PERMISSION_GRANTED) {
			microphoneCheckBox.setChecked(true);
		} else {
			microphoneCheckBox.setChecked(false);
		}

		//短信
		smsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
		if (smsPermission == PackageManager.PERMISSION_GRANTED) {
			smsCheckBox.setChecked(true);
		} else {
			smsCheckBox.setChecked(false);
		}
	}
}
