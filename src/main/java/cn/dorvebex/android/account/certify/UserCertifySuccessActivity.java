/*
 * Confirmation screen shown after certification details are filled in. It reads a "type" extra and
 * shows the three step icons in their "_n" drawables above an HTML explanation from a string
 * resource. Clicks on each icon and on the settings text go to listener objects built with this
 * activity. A tip banner stays visible while the app may not post notifications.
 */
package cn.dorvebex.android.account.certify;

import cn.dorvebex.android.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import cn.dorvebex.android.base.BaseCompatActivity;

/**
 * 用户认证成功页面-填写信息成功
 */

public class UserCertifySuccessActivity extends BaseCompatActivity {

	Context context;
	/**
	 * Value of the "type" extra, null when that key is missing from the extras.
	 */
	String type;

	// 认证步骤图标
	private ImageView stepOneIcon;
	private ImageView stepTwoIcon;
	private ImageView stepThreeIcon;

	private LinearLayout notificationBanner;
	private TextView actionLink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_certify_success);
		context = this;
		Intent intent = getIntent();
		if (intent != null)
			type = intent.getExtras().getString("type");

		initViews();
		bindClickListeners();
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		initHeader();
		setTitleText("认证");
		initActions();

		stepOneIcon = this.findViewById(R.id.step_one_icon);
		stepOneIcon.setImageResource(R.drawable.account_user_certify_step_1_n);
		stepTwoIcon = this.findViewById(R.id.step_two_icon);
		stepTwoIcon.setImageResource(R.drawable.account_user_certify_step_2_n);
		stepThreeIcon = this.findViewById(R.id.step_three_icon);
		stepThreeIcon.setImageResource(R.drawable.account_user_certify_step_3_n);

		TextView explanation = this.findViewById(R.id.explanation);
		explanation.setText(Html.fromHtml(getString(R.string.user_certify_success_activity_text)));
		notificationBanner = findViewById(R.id.tip_layout);
		actionLink = findViewById(R.id.settings_text);
	}

	/**
	 * Checked on every resume rather than once in onCreate, so the banner follows a change the
	 * user makes in system settings and then returns from.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		boolean isEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
		if (!isEnabled) {
			notificationBanner.setVisibility(View.VISIBLE);
		} else {
			notificationBanner.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化事件
	 */
	private void bindClickListeners() {
		stepOneIcon.setOnClickListener(new CertifySuccessRetryListener(this));
		stepTwoIcon.setOnClickListener(new CertifySuccessNextListener(this));
		stepThreeIcon.setOnClickListener(new CertifySuccessLicenceNextListener(this));
		actionLink.setOnClickListener(new CertifySuccessTrackClickListener(this));
	}
}
