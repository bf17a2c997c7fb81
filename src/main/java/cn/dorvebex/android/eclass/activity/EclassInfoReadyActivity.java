/*
 * Shows a class that has not started yet and lets the user set a live reminder or share it. The
 * class comes from intent extras, or only its id does; ClassInfoTask then fetches full details and
 * fills in the summary, the speaker intro and a countdown. The reminder button sends logged-out
 * users to login with request code 1, which reloads the token and id on return. Logged-in users
 * get a dialog where SignUpTask submits a mobile number and records success in app prefs, so the
 * button starts disabled next time. Sharing needs storage permission, which is requested with code
 * 1 and retried once granted.
 */
package cn.dorvebex.android.eclass.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.account.activity.AccountLoginActivity;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PermissionUtils;
import cn.dorvebex.android.common.util.StringUtils;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.eclass.model.EclassInfo;
import cn.dorvebex.android.receiver.TaskReportTask;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.Date;

import org.json.JSONObject;

public class EclassInfoReadyActivity extends BaseCompatActivity {

	/**
	 * Same object as this; kept so anonymous listeners and the inner tasks can pass the activity
	 * as a Context.
	 */
	private Context context;
	private InputMethodManager inputMethod;

	/**
	 * Both task references are held so onDestroy can cancel whichever is still running.
	 */
	private ClassInfoTask classInfoTask;
	private SignUpTask signUpTask;

	/**
	 * Starts as the intent's copy, if any, and is replaced by the server copy in ClassInfoTask;
	 * share and sign-up read whichever is current.
	 */
	private EclassInfo classInfo;
	private long classId;
	private ImageView shareButton;
	private TextView liveButton;
	private Button submitButton;
	private Dialog signUpDialog;

	private String source;
	/**
	 * An empty token means "not logged in" and routes the reminder button to login; both values
	 * are reloaded after a successful login.
	 */
	private String userToken;
	private long userId;

	/**
	 * 需要申请的危险权限数组
	 */
	private static final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eclass_info_ready);
		this.context = this;

		userToken = PrefsHolder.userPrefs.getString("user_token", "");
		userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        inputMethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			// A serialized class wins; otherwise getLong yields the "class_id" extra, or 0 when it
			// is absent.
			classInfo = (EclassInfo) b.getSerializable("eclass");
			if (classInfo != null) {
				classId = classInfo.id;
			} else {
				classId = b.getLong("class_id");
			}

			source = b.getString("from");
			// 来自推送，则请求上报接口
			if ("push".equals(source)) {
				String task_id = b.getString("task_id");
				TaskReportTask pushReportTask = new TaskReportTask(task_id);
				pushReportTask.execute();
			}
		}
		// initViews must run first because bindListeners attaches to the views it finds; details
		// are fetched even when classInfo came in the intent.
		initViews();
		bindListeners();
		classInfoTask = new ClassInfoTask(classId);
		classInfoTask.execute();
	}

	/** 此方法用于初始化基本组件 */
	private void initViews() {
		initHeaderView();
		setHeaderTitle(R.string.eclass_title);
		setHeaderBack();

		shareButton = findViewById(R.id.app_header_right);
		shareButton.setImageResource(R.drawable.header_btn_share);
		shareButton.setVisibility(View.VISIBLE);

		TextView tv_title = findViewById(R.id.tv_title);
		TextView tv_name = findViewById(R.id.tv_name);
		// Only title and speaker are shown before loading; the speaker falls back from nick to
		// name when nick is empty.
		if (classInfo != null) {
			tv_title.setText(classInfo.title);
			if (classInfo.expert != null) {
				String nick = classInfo.expert.nick;
				tv_name.setText("主讲人：" + (TextUtils.isEmpty(nick) ? classInfo.expert.name : nick));
			}
		}

		liveButton = findViewById(R.id.tv_live);
        // For example, user 42 and class 7 give the key "user_sign_up42_7"; any non-empty value,
        // as SignUpTask writes "true", means the reminder is already set.
        String signUp = PrefsHolder.appPrefs.getString("user_sign_up" + userId + "_" + classId, "");
        if (!TextUtils.isEmpty(signUp)) {
            liveButton.setText("已设提醒");
            liveButton.setEnabled(false);
            liveButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_hint_color, null));
            liveButton.setBackgroundResource(R.color.app_bg_color);
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

        ShareSDK.stopSDK(this);

		// cancel(true) may interrupt a running request; nulling the field drops the reference.
		if (classInfoTask != null) {
			classInfoTask.cancel(true);
			classInfoTask = null;
		}
		if (signUpTask != null) {
			signUpTask.cancel(true);
			signUpTask = null;
		}
		if (signUpDialog != null) {
			signUpDialog.dismiss();
			signUpDialog = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 is the login started from the reminder button; only the credentials are
		// refreshed, so the user must tap again to open the sign-up dialog.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					userToken = PrefsHolder.userPrefs.getString("user_token", "");
					userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
					break;
			}
		}
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1 also comes from share's permission request; on grant the share is retried
            // with the current classInfo.
            case 1: // 分享
                if (PermissionUtils.isGranted(grantResults)) {
                    share(classInfo);
                } else {
                    showToast(R.string.permission_share_denied);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

	private void bindListeners() {
		liveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login screen gets the class so it can report where the login came from.
				if (TextUtils.isEmpty(userToken)) {
                    showMessage("要报名请先登录");
					Intent i = new Intent(context, AccountLoginActivity.class);
					Bundle b = new Bundle();
					b.putString("login_from", "eclass_info");
					b.putString("login_event_from", "e讲堂-直播提醒");
					b.putSerializable("eclass", classInfo);
					i.putExtras(b);
					startActivityForResult(i, 1);
				} else {
					showSignUpDialog();
				}
			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(classInfo);
			}
		});
	}

	/**
	 * The parameter shadows the field; a null class does nothing, which covers taps before any
	 * data exists.
	 */
	private void share(EclassInfo classInfo) {
		if (classInfo == null) {
			return;
		}
		// Without the permission nothing is shown yet; the request's answer arrives in
		// onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            String url = "http://class.sharehost.example/class/ready/" + classInfo.id;
            OnekeyShare oks = new OnekeyShare();
            //关闭sso授权
            oks.disableSSOWhenAuthorize();
            // 标题
            oks.setTitle(classInfo.title);
            // 标题链接
            oks.setTitleUrl(url);
            // 分享文本
            oks.setText(classInfo.title + "~" + url);
            String imageUrl = classInfo.expert == null ? null : classInfo.expert.avatar;
            // A trailing "tiny" size marker is swapped for "big", e.g. ".../a_tiny" becomes
            // ".../a_big"; lastIndexOf picks the trailing occurrence.
            if (imageUrl != null && imageUrl.endsWith("tiny")) {
                imageUrl = imageUrl.substring(0, imageUrl.lastIndexOf("tiny"));
                imageUrl += "big";
            }
            // 图片的网络路径
            oks.setImageUrl(imageUrl);
            // 分享链接
            oks.setUrl(url);
            // 评论
            oks.setComment(classInfo.title);
            // 网站名称
            oks.setSite(getString(R.string.app_name));
            // 网站地址
            oks.setSiteUrl("http://www.sharehost.example");
            // 启动分享GUI
            oks.show(this);
        } else {
            ActivityCompat.requestPermissions(this, storagePermissions, 1);
        }

	}

	/**
	 * 异步请求课程信息
	 */
	class ClassInfoTask extends AsyncTask<Object, Void, String> {

		/**
		 * Connectivity is checked on the UI thread before the request; when offline,
		 * doInBackground skips the call and returns null.
		 */
		private boolean networkAvailable = false;
		private Exception error;
		private long classId;

		ClassInfoTask(long classId) {
			this.classId = classId;
		}

		@Override
		protected void onPreExecute() {
			int networkType = NetworkUtil.getNetworkType(context);
			networkAvailable = (networkType != 0);
		}

		@Override
		protected String doInBackground(Object... params) {
			String response = null;
			try {
				if (networkAvailable) {
					response = ApiClient.getClassInfo(userId, classId);
				}
			} catch (Exception e) {
				error = e;
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			onClassInfoLoaded(response);
		}

		protected void onClassInfoLoaded(String response) {
			// Checked in order: offline, exception, then the body; an empty body shows nothing.
			if (!networkAvailable) {
                showMessage("网络连接不可用，请稍后再试");
			} else if (error != null) {
				showMessage(error.getMessage());
			} else {
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String err_msg = jsonObject.optString("err_msg");
						if (!TextUtils.isEmpty(err_msg)) {
							showMessage(err_msg);
						} else {
							JSONObject data = jsonObject.optJSONObject("data");
							// Server data replaces any intent-supplied class, so later sign-up and
							// share use the fetched id and title.
							classInfo = new EclassInfo(data);

                            // Anything but "Y" hides the share icon; INVISIBLE keeps its space in
                            // the header.
                            if (!"Y".equals(classInfo.shareable)) {
                                shareButton.setVisibility(View.INVISIBLE);
                            }

							TextView tv_summary = findViewById(R.id.tv_summary);
							tv_summary.setText(classInfo.summary);

							// 主讲人信息
							if (!TextUtils.isEmpty(classInfo.expert.intro)) {
								TextView tv_expert_intro = findViewById(R.id.tv_expert_intro);
								tv_expert_intro.setText(classInfo.expert.intro);
							} else {
								findViewById(R.id.layout_expert).setVisibility(View.GONE);
							}

							// 直播时间
							LinearLayout layout_time_count_down = findViewById(R.id.layout_time_count_down);
							LinearLayout layout_time = findViewById(R.id.layout_time);
							// A liveTime longer than 16 characters is read as "yyyy-MM-dd HH:mm"
							// from its first 16 characters and shown as a countdown; shorter or
							// empty values are shown as raw text.
							if (!TextUtils.isEmpty(classInfo.liveTime) && classInfo.liveTime.length() > 16) {
								layout_time_count_down.setVisibility(View.VISIBLE);
								layout_time.setVisibility(View.GONE);

								int days = 0;
								int hours = 0;
								int minutes = 0;
								TextView tv_day = findViewById(R.id.tv_day);
								TextView tv_h = findViewById(R.id.tv_h);
								TextView tv_m = findViewById(R.id.tv_m);
								String startTime = classInfo.liveTime.substring(0, 16);
								Date openDate = DateUtil2.parseDate(startTime, "yyyy-MM-dd HH:mm");
								long now = System.currentTimeMillis();
								// For example, 93,780 seconds left gives 1 day (86,400), (93,780 −
								// 86,400) / 3,600 = 2 hours and (7,380 − 7,200) / 60 = 3 minutes;
								// leftover seconds are dropped, and a past start time shows 0/0/0.
								if (openDate.getTime() > now) {
									int seconds = (int) ((openDate.getTime() - now) / 1000);
									days = seconds / (24 * 60 * 60);
									hours = (seconds - (days * 24 * 60 * 60))
											/ (60 * 60);
									minutes = (seconds - (days * 24 * 60 * 60) - (hours * 60 * 60))
											/ 60;
								}
								tv_day.setText(String.valueOf(days));
								tv_h.setText(String.valueOf(hours));
								tv_m.setText(String.valueOf(minutes));
							} else {
								layout_time_count_down.setVisibility(View.GONE);
								layout_time.setVisibility(View.VISIBLE);
								TextView tv_time = findViewById(R.id.tv_time);
								tv_time.setText(classInfo.liveTime);
							}
						}
					} catch (Exception e) {
                        // Any parse or view failure inside this block ends here with a generic
                        // message.
                        showMessage("网络异常");
					}
				}
			}
		}
	}

	/**
	 * The dialog and its listeners are built once and reused, so a second opening keeps the typed
	 * number.
	 */
	private void showSignUpDialog() {
		if (signUpDialog == null) {
			signUpDialog = new Dialog(context, R.style.dialog_translucent);
			View v = LayoutInflater.from(context).inflate(R.layout.eclass_pop_signup, null);
			signUpDialog.setContentView(v);
			signUpDialog.setCanceledOnTouchOutside(true);
			signUpDialog.getCurrentFocus();

			final EditText et_mobile = v.findViewById(R.id.et_mobile);
			submitButton = v.findViewById(R.id.btn_submit);
			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String mobile = et_mobile.getText().toString();
					// The number must pass StringUtils.isMobile before any request is sent.
					if (!TextUtils.isEmpty(mobile) && StringUtils.isMobile(mobile)) {
						hideSoftInput(inputMethod);
						// A new submission cancels the previous one so only the latest result
						// updates the UI.
						if (signUpTask != null) {
							signUpTask.cancel(true);
						}
						signUpTask = new SignUpTask();
						signUpTask.execute(mobile);
					} else {
                        showMessage("请输入提醒手机号码");
					}
				}
			});
			signUpDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					// The keyboard is requested in onShow because the EditText must be on screen
					// to take input.
					inputMethod.showSoftInput(et_mobile, 0);
				}
			});
		}
		signUpDialog.show();
	}

	/**
	 * Submits the mobile number passed to execute; the submit button stays disabled while the
	 * request runs and is re-enabled on every failure path.
	 */
	class SignUpTask extends AsyncTask<Object, Void, String> {
		private Exception error;

		@Override
		protected void onPreExecute() {
			submitButton.setEnabled(false);
		}

		@Override
		protected String doInBackground(Object... params) {
			String response = null;
			String mobile = (String) params[0];
			try {
				// Uses classInfo.id, the loaded or passed class, rather than the classId field.
				response = ApiClient.submitSignUp(userToken, classInfo.id, "mobile", mobile);
			} catch (Exception e) {
				error = e;
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			onSignUpResult(response);
		}

		protected void onSignUpResult(String response) {
			if (error != null) {
				submitButton.setEnabled(true);
				showMessage(error.getMessage());
			} else {
				try {
					// A null or malformed response throws here and is handled by the catch below.
					JSONObject jsonObject = new JSONObject(response);
					String err_msg = jsonObject.optString("err_msg");
					if (!TextUtils.isEmpty(err_msg)) {
						submitButton.setEnabled(true);
						showMessage(err_msg);
					} else {
						String success_msg = jsonObject.optString("success_msg");
						if (TextUtils.isEmpty(success_msg)) {
							success_msg = "报名成功";
						}
						showMessage(success_msg);
						// The dialog is closed only on success, so the user can retry after an
						// error.
						signUpDialog.dismiss();

						SharedPreferences.Editor prefsEidtor = PrefsHolder.appPrefs.edit();
						// Same key format that initViews reads, so the disabled state survives a
						// restart.
						prefsEidtor.putString("user_sign_up" + userId + "_" + classInfo.id, "true");
						prefsEidtor.apply();

						// Matches the disabled look set in initViews for an existing reminder.
						liveButton.setEnabled(false);
						liveButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_hint_color, null));
						liveButton.setBackgroundResource(R.color.app_bg_color);
					}
				} catch (Exception e) {
					submitButton.setEnabled(true);
					showMessage(e.getMessage());
				}
			}
		}
	}
}
