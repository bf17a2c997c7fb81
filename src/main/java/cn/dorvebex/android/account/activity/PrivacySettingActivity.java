/*
 * Lets the user switch home-page recommendations on or off. onCreate reads
 * "user_show_home_recommend" from userPrefs, defaulting to true, and shows it on the checkbox.
 * Only after that does it bind the listener, which saves each change and posts the string "branch"
 * on the default EventBus.
 */
package cn.dorvebex.android.account.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.dorvebex.android.base.BaseCompatActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.PrefsHolder;

import org.greenrobot.eventbus.EventBus;

import cn.dorvebex.android.R;

/**
 * 个人隐私设置页面
 */
public class PrivacySettingActivity extends BaseCompatActivity {

	private Activity activity;

	/**
	 * 是否显示首页推荐
	 */
	private CheckBox recommendCheckBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_setting);
		this.activity = this;
		initViews();

		//读取用户的偏好设置
		boolean showRecommend = PrefsHolder.userPrefs.getBoolean("user_show_home_recommend", true);
		// Set before bindCheckListener runs, so loading the saved value does not trigger a save or
		// an event.
		recommendCheckBox.setChecked(showRecommend);

		bindCheckListener();
	}

	/**
	 * checkbox 事件绑定
	 */
	private void bindCheckListener() {
		recommendCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The box already holds isChecked, and CompoundButton only notifies on a change,
				// so this does not call the listener again.
				recommendCheckBox.setChecked(isChecked);

				//保存参数
				SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
				editor.putBoolean("user_show_home_recommend", isChecked);
				// apply updates the in-memory preferences at once and writes to disk in the
				// background.
				editor.apply();

				//发送 branch 消息
				EventBus.getDefault().post("branch");
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
		});
	}

	private void initViews() {
		setStatusBar4FitsSystemWindows(true);
		setHeaderTitle(R.string.privacy_setting_title);
		setHeaderBack();
		recommendCheckBox = findViewById(R.id.show_recommend_cb);
	}
}
