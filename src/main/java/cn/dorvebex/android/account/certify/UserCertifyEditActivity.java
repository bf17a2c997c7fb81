/*
 * Single-field editor started for a result. The "type" extra picks name (0), email (1) or phone
 * (6) mode, and "edit" supplies the starting text. setupInput sets the title, the hint and the
 * hintText toast for that mode. The header's two listeners then either cancel with code 99 or
 * validate the text and return it with the mode as the result code.
 */
package cn.dorvebex.android.account.certify;

import cn.dorvebex.android.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorvebex.android.base.BaseCompatActivity;

/**
 * 用户信息编辑
 */
public class UserCertifyEditActivity extends BaseCompatActivity {

	/**
	 * Package-visible because the confirm listener and the name watcher read it directly.
	 */
	EditText inputField;
	private TextView titleView;

	private final int MODE_NAME = 0;
	private final int MODE_EMAIL = 1;
	private final int MODE_PHONE = 6;

	/**
	 * Defaults to Integer.MAX_VALUE when "type" is absent, which matches no mode. The field then
	 * gets no title, hint or initial text, and hintText stays null.
	 */
	int editType;

	private String initialValue;
	String hintText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_certify_edit);
		mContext = this;
		Intent intent = getIntent();

		if (intent != null) {
			initialValue = intent.getStringExtra("edit");
			editType = intent.getIntExtra("type", Integer.MAX_VALUE);
		}
		setupInput();

	}

	private void setupInput() {
		initHeader();
		initActions();
		inputField = this.findViewById(R.id.input_edit);
		switch (editType) {
		case MODE_NAME: // 修改真实姓名
			setTitleText("姓名");
			inputField.setHint("请输入您的真实姓名，以便能尽快通过审核");
			inputField.setText(initialValue);
			hintText = "请输入姓名";
			// Only name mode gets a 10-character cap and the filtering watcher.
			InputFilter[] filters = {new InputFilter.LengthFilter(10)};
			inputField.setFilters(filters);
			inputField.addTextChangedListener(new NameInputWatcher(this));
			break;
		case MODE_EMAIL: // 修改邮箱
			setTitleText("邮箱");
			inputField.setHint("请输入您的真实邮箱，以便能尽快通过审核");
			inputField.setText(initialValue);
			hintText = "请输入邮箱";
			break;
		case MODE_PHONE: //修改手机号
			setTitleText("手机");
			inputField.setHint("请输入您的手机号");
			inputField.setText(initialValue);
			hintText = "请输入手机号";
			break;
		}
	}

	/**
	 * Uses header_view as cancel and save_text_view as confirm; either is skipped if the layout
	 * lacks it. It is called from setupInput, before the mode switch.
	 */
	@Override
	protected void initActions() {
		View cancelbtn= findViewById(R.id.header_view);
		if (null != cancelbtn){
			cancelbtn.setOnClickListener(new CancelClickListener(this));
		}
		titleView = findViewById(R.id.save_text_view);

		if (null != titleView){
			titleView.setOnClickListener(new ConfirmInputClickListener(this));
		}
	}

	@Override
	protected void setTitleText(String title) {
		TextView titleView = findViewById(R.id.toolbar_title);
		if (null != titleView) {
			titleView.setText(title);
		}
	}

}
