/*
 * Drives a password-change screen with two panels: one with an old-password input and a next
 * button, and one with the bound phone number, a verification-code input and a resend countdown.
 * On creation it reads the session token and numeric user id from shared preferences, attaches
 * click listeners, then runs UserInfoTask to fetch the profile and reveal the phone option when a
 * mobile is bound. SendCodeTask requests an SMS code; a 30003 response opens a web verification
 * dialog whose outcome comes back through onActionCheckResult. ChangePwdTask and VerifyCodeTask
 * submit the change by old password or by code and finish the activity on success. The tasks share
 * the countdown, firstSendFlag, token, userId and phone fields, and onDestroy cancels any that are
 * still held.
 */
package cn.dorvebex.android.account.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.fragment.WebViewDialogFragment;
import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.CryptoUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.model.UserInfo;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class UserPwdUpdActivity extends BaseCompatActivity {

	/**
	 * Starts at 1 and becomes 0 after the first successful code request; only SendCodeTask reads
	 * and clears it.
	 */
	private int firstSendFlag = 1;
	/**
	 * Seconds left before a resend is allowed; reset to AppConstants.timeout on each successful
	 * send or passed check, and decremented by updateCountdown.
	 */
	private int countdown = AppConstants.timeout;
	private Context context;
	InputMethodManager inputManager;
	String phone;

	// 后台请求任务
	ChangePwdTask changePwdTask;
	VerifyCodeTask verifyTask;
	SendCodeTask sendCodeTask;
	private UserInfoTask userInfoTask;

	/**
	 * Created once in onCreate and run after a successful send or a passed check, always after
	 * countdown has been reset.
	 */
	private Runnable retryAction;

	LinearLayout firstPanel;
	LinearLayout secondPanel;
	EditText oldPwdInput;
	EditText codeInput;
	TextView oldPwdHint;
	TextView phoneHint;
	TextView hintView;
	private TextView countdownView;
	private Button nextButton;
	private Button submitButton;
	private TextView helpView;
	private TextView phoneText;
	/**
	 * Read once in onCreate; the token authenticates the profile request.
	 */
	private String token;
	/**
	 * Sent with the old-password change and passed to the verification dialog.
	 */
	private long userId;

	private static Handler handler = new Handler();
	static Handler mainHandler = new Handler();

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_password_update);
        context = this;
        SharedPreferences userPrefs = PrefsHolder.userPrefs;
        token = userPrefs.getString("user_token", "");
        // A missing id falls back to "0", so userId is 0 when nothing is stored; a non-numeric
        // stored value makes parseLong throw here.
        userId = Long.parseLong(userPrefs.getString("user_id", "0"));
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // 初始化界面组件引用
        initViews();

        // The listeners are attached to views found by initViews, so this must run after it.
        setListeners();
        
        retryAction = new PwdUpdRepeatRunnable(this);

        // 获取用户信息
        userInfoTask = new UserInfoTask();
        // Runs asynchronously, so the phone hint keeps its layout visibility until onPostExecute
        // sees a bound mobile.
        userInfoTask.execute();
    }

	@Override
    protected void onDestroy() {

		super.onDestroy();

	    // 关闭网络请求
		handler.removeCallbacksAndMessages(null);

		// Each task is cancelled with interruption and its reference dropped; a cancelled
		// AsyncTask skips onPostExecute, so it no longer updates views or finishes the activity.
		if (null != changePwdTask) {
			changePwdTask.cancel(true);
			changePwdTask = null;
		}
		if (null != sendCodeTask) {
			sendCodeTask.cancel(true);
			sendCodeTask = null;
		}

		if (null != verifyTask) {
			verifyTask.cancel(true);
			verifyTask = null;
		}
		
		if (userInfoTask != null) {
        	userInfoTask.cancel(true);
        	userInfoTask = null;
        }
	}

	/**
	 * 重发短信验证码切换按钮显示文字
	 */
	final void updateCountdown() {
		// Example: with countdown 60 the view is disabled and shows the timeout text with 60, then
		// countdown becomes 59; at 0 the view is enabled with the regain-code text. The decrement
		// runs in both branches.
		if (countdown > 0) {
			countdownView.setEnabled(false);
			countdownView.setText(getResources().getString(R.string.timeout_check, String.valueOf(countdown)));
		} else {
			countdownView.setEnabled(true);
			countdownView.setText(R.string.reget_code);
		}
		countdown --;
	}
    
	/**
	 * 设置事件监听
	 */
	private void setListeners() {
		nextButton.setOnClickListener(new PwdUpdateClickListener(this));

		submitButton.setOnClickListener(new PwdSubmitClickListener(this));

		phoneHint.setOnClickListener(new PwdPanelShowClickListener(this));

		helpView.setOnClickListener(new PwdPanelHideClickListener(this));

		// 点击“重新获取验证码”
		countdownView.setOnClickListener(new PwdCheckClickListener(this));
	}

	/**
	 * 初始化控件引用
	 */
	private void initViews() {
        initHeaderBack();
        // 修改标题
        setHeaderTitle("\u5bc6\u7801\u4fee\u6539");
        initHeaderActions();

        firstPanel = findViewById(R.id.pwd1_panel);
        oldPwdInput = firstPanel.findViewById(R.id.old_password_input);
        oldPwdHint = firstPanel.findViewById(R.id.old_password_hint);
        nextButton = firstPanel.findViewById(R.id.next_button);
        phoneHint = firstPanel.findViewById(R.id.phone_hint);

        secondPanel = findViewById(R.id.pwd2_panel);
		phoneText = secondPanel.findViewById(R.id.phone);
		countdownView = secondPanel.findViewById(R.id.countdown);
		codeInput = secondPanel.findViewById(R.id.code_input);
		hintView = secondPanel.findViewById(R.id.hint_recept_code);
		submitButton = secondPanel.findViewById(R.id.submit_button);
		helpView = secondPanel.findViewById(R.id.help_text);
    }

	/** 验证框的结果：通过则开始重发倒计时，否则“重新获取验证码”恢复可点 */
	public void onActionCheckResult(boolean passed) {
		// A passed check resets the full timeout before running the repeat action, the same as a
		// successful send.
		if (passed) {
			countdown = AppConstants.timeout;
			retryAction.run();
		} else {
			countdownView.setEnabled(true);
		}
	}

	public void showVerifyDialog(String url, String phone, long timestamp, String sign) {
		// An invalid phone returns before any dialog is shown or the countdown view is touched.
		if (!PhoneValidator.isValid(phone)) return;

	    // Kept disabled while the dialog is up; onActionCheckResult re-enables it when the check
	    // fails.
	    countdownView.setEnabled(false);

		// 显示验证页面对话框
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Removing any earlier dialog with the same tag in the same transaction keeps at most one
		// verification dialog; the back-stack entry lets Back undo the show.
		Fragment prev = fm.findFragmentByTag("dialog_action");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack((String) null);

		// Receives the timestamp and sign that SendCodeTask built for the SMS request, so both
		// refer to the same signed request.
		WebViewDialogFragment dialogFragment = WebViewDialogFragment.newInstance(url,  "editpass",
				phone, userId, timestamp, sign);
		dialogFragment.show(ft, "dialog_action");
    }

	private class UserInfoTask extends AsyncTask<Object, Integer, String> {

	    /** 请求异常*/
	    private Exception error;

	    private boolean netAvailable = false;

		@Override
		public void onPostExecute(String result) {
			// When offline, doInBackground skipped the request, so this returns without any toast.
			if (!netAvailable) return;
			if (error != null) {
				Log.e(TAG, error.toString());
				ToastUtil.showToast(UserPwdUpdActivity.this, error.getMessage(), MessageType.NET);
				return;
			}

			// Any parse failure is only logged, leaving the phone hint as it was.
			try {
				JSONObject mJson = new JSONObject(result);

				// 解析用户信息 Json
				UserInfo userInfo = new UserInfo(mJson.optJSONObject("data"));
				// phone is stored even when it is not bound; the hint and the phone label appear
				// only when it is non-empty and isMobileBind is 1.
				phone = userInfo.mobile;
				if (!TextUtils.isEmpty(phone) && (userInfo.isMobileBind == 1)) {
					phoneHint.setVisibility(View.VISIBLE);
					phoneText.setText("\u5f53\u524d\u624b\u673a\u53f7\uff1a" + phone);
				}

			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}

		@Override
		public void onPreExecute() {
			// Runs on the UI thread before doInBackground, which reads this flag.
			netAvailable = NetworkUtil.getNetworkState(context) != 0;
		}

		@Override
		public String doInBackground(Object... arg0) {
		    String result = null;
			try {
				if (netAvailable) {
                    result = UserApi.getUserInfo(token, null);
                }

			} catch (Exception e) {
				error = e;
			}
			return result;
		}
	}

	/**
	 * Inner task that requests an SMS code for the given mobile and drives the countdown view's
	 * enabled state from start to result.
	 */
	class SendCodeTask extends AsyncTask<String, Integer, String> {

	    /** 请求异常*/
	    private Exception error;

		private String mobile;

        private long timestamp;

		private String sign;

		SendCodeTask(String mobile) {
			this.mobile = mobile;
			// Seconds since the epoch, fixed at construction so the request and any later
			// verification dialog share the same timestamp and sign.
			timestamp = System.currentTimeMillis()/1000;
			// MD5 of the timestamp, a constant string and BaseApi.APP_NAME concatenated in that
			// order; changing the order or any part changes the digest.
			sign = CryptoUtil.md5(timestamp+ "YOUR_SIGN_SALT" + BaseApi.APP_NAME);
		}

		@Override
		public String doInBackground(String... arg0) {
		    String result = null;
			try {
				// No network pre-check here; any failure is kept in error for onPostExecute.
				result = UserApi.getPwdMobileCode("editpass", mobile, timestamp, sign);
			} catch (Exception e) {
				error = e;
			}
			return result;
		}

		@Override
		public void onPreExecute() {
	        // 禁止重新获取按钮
	        countdownView.setEnabled(false);
		}

		@Override
		public void onPostExecute(String result) {
			// Every failure path re-enables the countdown view so the user can request again.
			if (error != null) {
				ToastUtil.showToast(UserPwdUpdActivity.this, error.getMessage(), MessageType.NET);
                countdownView.setEnabled(true);
				return;
			}
			try {
				JSONObject mJson = new JSONObject(result);
				String status = mJson.optString("result_code");

				// 返回验证页面地址时弹出验证对话框
				if("30003".equals(status))
				{
					// With result_code 30003, data holds a JSON string whose url opens the
					// verification page; the countdown view stays disabled until
					// onActionCheckResult.
					JSONObject jsonObject = new JSONObject(mJson.optString("data"));
					String url = jsonObject.optString("url");

					showVerifyDialog(url, mobile, timestamp, sign);
					return;
				}

				String err_msg = mJson.optString("err_msg");
				if (!TextUtils.isEmpty(err_msg)) {
					ToastUtil.showToast(UserPwdUpdActivity.this, err_msg);
                    countdownView.setEnabled(true);
					return;
				}

				// Only the first successful send writes the timeout text right away, using
				// countdown as it was before the reset below.
				if (firstSendFlag == 1) {
					countdownView.setText(getResources().getString(R.string.timeout_check, String.valueOf(countdown)));
	                countdownView.setEnabled(false);

					firstSendFlag = 0;
				}
				countdown = AppConstants.timeout;
				retryAction.run();
			} catch (Exception e) {
				ToastUtil.showToast(UserPwdUpdActivity.this, e.getMessage());
				countdownView.setEnabled(true);
			}
		}
	}

	/**
	 * Static and holding the activity weakly, so a slow request does not keep the activity
	 * reachable; onPostExecute proceeds only while it is present and not finishing.
	 */
	static class VerifyCodeTask extends AsyncTask<Object, Integer, String> {
		private String code;

		private String timestamp;

		private String sign;

		private boolean netAvailable = false;

	    /** 请求异常*/
	    private Exception error;

	    private WeakReference<UserPwdUpdActivity> activityRef;

		public VerifyCodeTask(UserPwdUpdActivity fragment, String code, String timestamp,String sign) {
			activityRef = new WeakReference<UserPwdUpdActivity>(fragment);
			this.code = code;
			this.timestamp = timestamp;
			this.sign = sign;
		}

		@Override
		protected void onPostExecute(String result) {
			UserPwdUpdActivity activity = activityRef.get();
			if (activity == null || activity.isFinishing()) return;
			if (!netAvailable) return;
			if (error != null) {
				ToastUtil.showToast(activity, error.getMessage(), MessageType.NET);
				return;
			}
			// A null or empty result returns without feedback.
			if (TextUtils.isEmpty(result)) return;

			try {
				JSONObject mJson = new JSONObject(result);
				String err_msg = mJson.optString("err_msg");
				if (!TextUtils.isEmpty(err_msg)) {
					ToastUtil.showToast(activity, err_msg);
					return;
				}

				String success_msg = mJson.optString("success_msg");
				// Shows the server's success_msg when present, otherwise a built-in message, then
				// closes the screen.
				if (!TextUtils.isEmpty(success_msg)) {
					ToastUtil.showToast(activity, success_msg);
				} else {
					ToastUtil.showToast(activity, "\u5bc6\u7801\u4fee\u6539\u6210\u529f");
				}

				activity.finish();
			} catch (Exception e) {
				Log.e(activity.TAG, e.toString());
			}
		}

		@Override
		protected void onPreExecute() {
		    UserPwdUpdActivity fragment = activityRef.get();
			netAvailable = NetworkUtil.getNetworkState(fragment) != 0;
		}

		@Override
		protected String doInBackground(Object... arg0) {
		    String result = null;
			try {
				if (netAvailable) {
					result = UserApi.editPwdByMobile("editpass", code, timestamp, sign);
                }
			} catch (Exception e) {
				error = e;
			}
			return result;
		}
	}

    /**
     * Inner task that changes the password from the old and new values, using the activity's
     * userId and context.
     */
    class ChangePwdTask extends AsyncTask<Object, Integer, String> {

        /** 请求异常*/
        private Exception error;

        private boolean netAvailable = false;

        private String oldPwd;

        private String newPwd;

        public ChangePwdTask(String oldPwd, String newPwd) {
            this.oldPwd = oldPwd;
            this.newPwd = newPwd;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!netAvailable) return;
            if (error != null) {
                ToastUtil.showToast(UserPwdUpdActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            // A null or empty result returns without feedback.
            if (TextUtils.isEmpty(result)) return;

            try {
                JSONObject mJson = new JSONObject(result);
                String err_msg = mJson.optString("err_msg");
                if (!TextUtils.isEmpty(err_msg)) {
                    ToastUtil.showToast(UserPwdUpdActivity.this, err_msg);
                    return;
                }

                String success_msg = mJson.optString("success_msg");
                if (!TextUtils.isEmpty(success_msg)) {
                    ToastUtil.showToast(UserPwdUpdActivity.this, success_msg);
                } else {
                    ToastUtil.showToast(UserPwdUpdActivity.this, "\u5bc6\u7801\u4fee\u6539\u6210\u529f");
                }
                finish();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        @Override
        protected void onPreExecute() {
            netAvailable = NetworkUtil.getNetworkState(context) != 0;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String result = null;
            try {
                if (netAvailable) {
                    // userId is sent as its decimal string, so an id of 42 becomes "42".
                    result = UserApi.resetPwdByUserPwd(userId + "", this.oldPwd, this.newPwd);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }
    }

}
