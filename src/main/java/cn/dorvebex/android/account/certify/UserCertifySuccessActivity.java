package cn.dorvebex.android.account.certify;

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
		setContentView(2131492913);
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
		// The step icon ids match UserCertifyActivity but get different images. The explanation
		// string resource is parsed as HTML.
		initHeader();
		setTitleText("认证");
		initActions();

		stepOneIcon = this.findViewById(2131298510);
		stepOneIcon.setImageResource(2131230925);
		stepTwoIcon = this.findViewById(2131298511);
		stepTwoIcon.setImageResource(2131230927);
		stepThreeIcon = this.findViewById(2131298512);
		stepThreeIcon.setImageResource(2131230930);

		TextView explanation = (TextView) this.findViewById(2131298366);
		explanation.setText(Html.fromHtml(getString(2131820676)));
		notificationBanner = (LinearLayout) findViewById(2131297374);
		actionLink = (TextView) findViewById(2131298301);
	}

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
