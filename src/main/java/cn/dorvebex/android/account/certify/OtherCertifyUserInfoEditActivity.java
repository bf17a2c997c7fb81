/*
 * Collects a non-medical user's name, employer, department, job title, email and bound mobile
 * number, submits them for certification, and then routes the user to the next screen based on the
 * server's check result. onCreate reads the token and an optional serialized user from the extras,
 * then starts RefreshLoadTask, which fills the form through fillUserInfo. The submit handler
 * copies the form into mUser and runs UserCertifySubmitTask. Its listener stores the returned
 * CheckUser in a shared field, which routeAfterCheck, both dialogs and continueWithCheckUser read
 * later. errorCount and certifyType are sent with every submission, and submitWithType changes
 * certifyType and then submits again.
 */
package cn.dorvebex.android.account.certify;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.account.activity.userinfo.UserEmailEditActivity;
import cn.dorvebex.android.account.activity.userinfo.UserMobileEditActivity;
import cn.dorvebex.android.account.fragment.UserCertifyCheckDialogFragment;
import cn.dorvebex.android.account.model.CheckUser;
import cn.dorvebex.android.account.model.Company;
import cn.dorvebex.android.account.model.DorvebexUser;
import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.base.BaseCompatActivity;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.analytics.TrackEvents;
import i3.WebUrls;

import cn.dorvebex.android.databinding.CertifyEditBinding;

import filter.TextInputFilter;

import cn.dorvebex.android.async.TaskSuccessListener;

import org.json.JSONObject;

import cn.dorvebex.android.R;

import task.UserCertifySubmitTask;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.StringUtils;
import cn.dorvebex.android.common.util.ToastUtil;

/**
 * 非医疗行业、学生用户个人信息填写页
 */
public class OtherCertifyUserInfoEditActivity extends BaseCompatActivity {
    /**
     * Profile load started in onCreate; it is cancelled in onDestroy so its result never reaches a
     * destroyed view.
     */
    private RefreshLoadTask mTask;
    private DorvebexUser mUser;
    /**
     * mToken falls back to an empty string when none is stored. mCertifyFromSpread is forwarded
     * unchanged to the submit task and to every screen opened from here.
     */
    private String mToken, mCertifyFromSpread;
    /**
     * Submission currently in flight; each new submit cancels the previous one, so only the latest
     * response is handled.
     */
    private UserCertifySubmitTask task;
    /**
     * errorCount rises by one each time the return-edit dialog is shown. certifyType stays 0 until
     * submitWithType sets it to 1 or 2.
     */
    private int errorCount, certifyType;
    /**
     * Last check result parsed from a submit response; it stays null until a response carries a
     * data object.
     */
    private CheckUser checkUser;
    /**
     * Dialogs are kept in fields so their own click handlers can dismiss them and onDestroy can
     * close any that are still showing.
     */
    private Dialog progressDialog, verifyFailDialog, returnEditDialog, serviceDialog;
    private CertifyEditBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CertifyEditBinding.inflate(getLayoutInflater());
        View rootView = binding.getRoot();
        setContentView(rootView);
        mContext = this;
        // An empty token is passed to the profile request as is, and completeCertify then leaves
        // the token parameter off the URL.
        mToken = PrefsHolder.userPrefs.getString("user_token", "");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUser = (DorvebexUser) bundle.getSerializable("dorvebex_user");
            // A company object is created up front because the submit handler writes company_other
            // into it without a null check.
            if (mUser != null && mUser.company == null) {
                mUser.company = new Company();
            }
            mCertifyFromSpread = bundle.getString("certify_from_spread");
        }
        // The task's onPostExecute runs on the main thread after onCreate returns, so the bindings
        // set up below already exist when it fills the form.
        mTask = new RefreshLoadTask();
        mTask.execute();
        initView();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTask != null) {
            // cancel(true) on an AsyncTask means onPostExecute is not called, so neither task
            // writes to views after the activity is gone.
            mTask.cancel(true);
            mTask = null;
        }
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        if (progressDialog != null) {
            // Dismissing here stops a shown dialog from outliving its window.
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (verifyFailDialog != null) {
            verifyFailDialog.dismiss();
            verifyFailDialog = null;
        }
        if (returnEditDialog != null) {
            returnEditDialog.dismiss();
            returnEditDialog = null;
        }
        if (serviceDialog != null) {
            serviceDialog.dismiss();
            serviceDialog = null;
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        setHeaderTitle("认证");
        setHeaderBack();
        setWin4TransparentStatusBar();

        // The same TextInputFilter instance type is applied separately to the company, department
        // and job-title fields.
        binding.etCompany.setFilters(new InputFilter[] {new TextInputFilter()});
        binding.etDepartment.setFilters(new InputFilter[] {new TextInputFilter()});
        binding.etHeadship.setFilters(new InputFilter[] {new TextInputFilter()});

        // All three step indicators are set to their default images.
        binding.layoutCertifyStep.ivStepOne.setImageResource(R.drawable.ic_certify_step_one);
        binding.layoutCertifyStep.ivStepTwo.setImageResource(R.drawable.ic_certify_step_two);
        binding.layoutCertifyStep.ivStepThree.setImageResource(R.drawable.ic_certify_step_three);

        // 姓名字符长度限制
        binding.etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        // Rewrites the name field whenever filtering changes its content, and moves the cursor to
        // the end of the new text.
        binding.etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check compares trimmed text with its filtered form, so leading or trailing
                // spaces alone do not trigger a rewrite, but any rewrite drops them.
                String realName = binding.etName.getText().toString().trim();
                String newString = StringUtils.filterInput(realName);
                if (!TextUtils.equals(realName, newString)) {
                    binding.etName.setText(newString);
                    binding.etName.setSelection(newString.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 控件绑定事件
     */
    private void bindClickListeners() {
        // 绑定邮箱
        binding.etEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email editor opens only for a loaded user whose isbind is nonzero, and its
                // result returns under request code 1.
                if (mUser == null || mUser.isbind == 0) {
                    // 未绑定邮箱时不跳转
                } else {
                    // 跳转修改邮箱
                    Bundle bundle = new Bundle();
                    String emailStatus = mUser.isbind == 0 ? "temporary":"edit";
                    if (!TextUtils.isEmpty(mUser.email)) {
                        bundle.putString("email", mUser.email);
                    }
                    bundle.putString("type", emailStatus);
                    Intent intent = new Intent(mContext, UserEmailEditActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            }
        });

        // 手机号修改与绑定
        binding.tvMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: with no profile loaded nothing happens; with an unbound mobile the
                // bind screen opens under request code 6; with a bound mobile a tip dialog offers
                // customer service.
                if (mUser == null) {
                    // 用户信息未加载
                } else if (mUser.ismobilebind == 0) {
                    // 跳转绑定手机号
                    final String mobileStatus = mUser.ismobilebind == 0 ? "bind":"edit";
                    Bundle bundle = new Bundle();
                    bundle.putString("mobile", mUser.mobile);
                    bundle.putString("type", mobileStatus);
                    Intent intent = new Intent(mContext, UserMobileEditActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 6);
                } else {
                    // The dialog is assigned before its listener can run, which lets the listener
                    // dismiss it through the field.
                    serviceDialog = DialogUtils.createTipDialog(mContext,
                            "温馨提示",
                            "您的手机号已绑定，暂不支持在线修改，请联系客服（客服电话：010-55550100）进行修改~",
                            "联系在线客服",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    serviceDialog.dismiss();
                                    IntentHelper.openCustomerService(mContext);
                                }
                            });
                    serviceDialog.show();
                }
            }
        });

        // 提交
        binding.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and the first failure shows a toast and stops. The name
                // needs at least two characters after trimming, so " a " fails.
                if (mUser == null) {
                    return;
                }
                if (TextUtils.isEmpty(binding.etName.getText().toString()) || binding.etName.getText().toString().trim().length() < 2) {
                    ToastUtil.showToast(mContext, "请填写真实姓名");
                    return;
                }
                // Company and job title only need to be non-empty, so a single space passes.
                if (TextUtils.isEmpty(binding.etCompany.getText().toString())) {
                    ToastUtil.showToast(mContext, "请填写单位");
                    return;
                }
                if (TextUtils.isEmpty(binding.etHeadship.getText().toString())) {
                    ToastUtil.showToast(mContext, "请填写职务");
                    return;
                }
                // Email is checked only while its row is visible. fillUserInfo hides that row when
                // isbind is 1.
                if (!StringUtils.isEmail(binding.etEmail.getText().toString().trim())
                        && binding.layoutEmail.getVisibility() == View.VISIBLE) {
                    ToastUtil.showToast(mContext, "请填写正确邮箱");
                    return;
                }
                // The email is copied into mUser before the mobile check, so it stays in mUser
                // even if submission stops there.
                if (binding.layoutEmail.getVisibility() == View.VISIBLE) {
                    mUser.email = binding.etEmail.getText().toString();
                }

                if (mUser.ismobilebind == 0) {
                    ToastUtil.showToast(mContext, "请绑定手机号");
                    return;
                }

                // These values are fixed for this flow. The form values are copied in just before
                // the task is built, so the task sees the latest input.
                mUser.job_type = "non-medical";
                mUser.card_type = 3;
                mUser.name = binding.etName.getText().toString();
                mUser.company.company_other = binding.etCompany.getText().toString();
                mUser.department = binding.etDepartment.getText().toString();
                mUser.headship_other = binding.etHeadship.getText().toString();

                // Response handling: "00000" with no message routes onward; with a message
                // containing the skip keyword it shows the verify-fail dialog, otherwise a toast.
                // "30003" opens the certify dialog with jump_url. "40001" shows the return-edit
                // dialog, and other codes are ignored.
                TaskSuccessListener taskListener = new TaskSuccessListener() {
                    @Override
                    public void onTaskSuccessListener(JSONObject json) {
                        try {
                            String result_code = json.optString("result_code");
                            String err_msg = json.optString("err_msg");
                            JSONObject jsonObject = json.optJSONObject("data");
                            if (jsonObject != null) {
                                // checkUser is replaced before branching, so any dialog shown
                                // afterwards routes with this response's result.
                                checkUser = new CheckUser(jsonObject);
                            }
                            if (result_code.equals("00000")) {
                                if (!TextUtils.isEmpty(err_msg)) {
                                    if (err_msg.contains("跳过")) {
                                        showVerifyFailDialog(err_msg);
                                    } else {
                                        ToastUtil.showToast(mContext, err_msg);
                                    }
                                } else {
                                    //跳转上传下一页
                                    routeAfterCheck(checkUser);
                                }
                            } else if (result_code.equals("30003")) {
                                String jumpType = jsonObject.optString("jump_url");
                                openCertifyDialog(jumpType);
                            } else if (result_code.equals("40001")) {
                                showReturnEditDialog(err_msg);
                            }
                        } catch (Exception e) {
                            // Any exception during parsing or routing is only logged, and the
                            // screen stays as it is.
                            e.printStackTrace();
                        }
                    }
                };
                // The current errorCount and certifyType values are captured when the task is
                // constructed.
                if (task != null) {
                    task.cancel(true);
                }
                task = new UserCertifySubmitTask(mContext, binding.btnSubmit, mUser, errorCount, mCertifyFromSpread, certifyType, taskListener);
                task.execute();

                // 提交认证事件
                EventTracker.onEvent(mContext, TrackEvents.USER_CERTIFY_SUBMIT, "user_certify");
            }
        });

        // 跳转认证选择页，进行修改
        binding.tvCertifyModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到认证方式选择
                Bundle bundle = new Bundle();
                // Returns to the certification-type chooser with the current user and source, and
                // closes this screen so it does not stay on the back stack.
                bundle.putSerializable("dorvebex_user", mUser);
                bundle.putString("certify_from_spread", mCertifyFromSpread);
                Intent intent = new Intent(mContext, UserCertifyActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

        // The step-one indicator behaves the same as the modify link.
        binding.layoutCertifyStep.ivStepOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到认证方式选择
                Bundle bundle = new Bundle();
                bundle.putSerializable("dorvebex_user", mUser);
                bundle.putString("certify_from_spread", mCertifyFromSpread);
                Intent intent = new Intent(mContext, UserCertifyActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 初始化信息
     */
    class RefreshLoadTask extends AsyncTask<Object, Integer, String> {
        /**
         * Holds an exception thrown in the background so it can be reported on the main thread.
         */
        private Exception e;

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                result = AccountApi.getUserInfo(mToken, null);
            } catch (Exception e) {
                this.e = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A network error shows a toast and stops. An empty response is ignored without any
            // message.
            if (e != null) {
                //执行错误
                ToastUtil.showErrorToast(mContext, e.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The fetched user is used only when none came in the intent, so a passed-in user
                // takes precedence. The form is filled from mUser in either case.
                DorvebexUser user = new DorvebexUser(jsonObject.optJSONObject("data"));
                if (mUser == null) {
                    mUser = user;
                }
                if (mUser.company == null) {
                    mUser.company = new Company();
                }
                fillUserInfo();
            } catch (Exception e) {
                // A JSON parse failure is reported to the user as a network error.
                ToastUtil.showErrorToast(mContext, "网络异常", MessageType.NET);
            }
        }
    }

    /**
     * 展示用户信息
     */
    private void fillUserInfo() {
        if (mUser != null) {
            // The name is always written. The other fields skip empty values and the literal
            // string "null".
            binding.etName.setText(mUser.name);  // 真实姓名
            if (mUser.company != null && !TextUtils.isEmpty(mUser.company.company_other)) {
                binding.etCompany.setText(mUser.company.company_other);
            }
            if (!TextUtils.isEmpty(mUser.department) && !mUser.department.equals("null")) {
                binding.etDepartment.setText(mUser.department); // 部门
            }
            if (!TextUtils.isEmpty(mUser.headship_other) && !mUser.headship_other.equals("null")) {
                binding.etHeadship.setText(mUser.headship_other); // 职务
            }

            // A bound email hides its row, which also turns off the email check on submit.
            if (1 == mUser.isbind) {    // 邮箱
                binding.layoutEmail.setVisibility(View.GONE);
            } else {
                binding.etEmail.setText(mUser.email);
            }

            // The mobile number is shown only when it is bound.
            if (1 == mUser.ismobilebind) {  // 手机号
                binding.tvMobile.setText(mUser.mobile);
            }
        }

    }

    /**
     * 提交
     * @param toVerify
     */
    public void submitWithType(boolean toVerify) {
        // true maps to 1 and false to 2. The submit button is then clicked after 1000 ms on the
        // main looper, so validation runs again and the new type is sent.
        if (toVerify) {
            certifyType = 1;
        } else {
            certifyType = 2;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.btnSubmit.performClick();
            }
        }, 1000);
    }

    /**
     * 认证询问
     * @param url
     */
    public void openCertifyDialog(String url) {
        // Removes any dialog fragment already shown under the same tag so only one is visible.
        // addToBackStack lets the back key close it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_action");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        UserCertifyCheckDialogFragment.newInstance(url).show(ft, "dialog_action");
    }

    /**
     * 根据后台返回的检查结果，完成认证或跳转到证件上传页
     * @param checkUser
     */
    private void routeAfterCheck(CheckUser checkUser) {

        // When both upload flags are 0, certification completes here. Otherwise the licence upload
        // screen opens with the user, source and check result, and this screen finishes.
        if (checkUser.show_upload_certify == 0 && checkUser.show_upload_idcard == 0) {
            completeCertify();
        } else {
            // 跳转到上传相关认证信息流程页面中
            Bundle bundle = new Bundle();
            bundle.putSerializable("dorvebex_user", mUser);
            bundle.putString("certify_from_spread", mCertifyFromSpread);
            bundle.putSerializable("checkUser", checkUser);
            Intent intent = new Intent(mContext, OtherLicenceEditActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }

    }

    /**
     * 认证完成，跳转到认证完成页面
     */
    private void completeCertify() {
        // A user whose certified value is not "N" goes to the success screen with type "student".
        // For "N", the certification web page opens instead.
        if (!TextUtils.equals(mUser.certified, "N")) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "student");
            Intent intent = new Intent(mContext, UserCertifySuccessActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            String url = WebUrls.CERTIFY_URL;
            if (!TextUtils.isEmpty(mToken)) {
                // The token is appended with '&' when the URL already has a query and with '?'
                // otherwise. For example, a URL without '?' becomes URL?token=abc.
                url += url.contains("?") ? "&" : "?";
                url += "token=" + mToken;
            }
            Intent intent = IntentHelper.getUrlIntent(mContext, url, mCertifyFromSpread);
            if (intent != null) {
                startActivity(intent);
            }
        }
        // After finishing, a broadcast goes out that only apps holding the named permission
        // receive.
        finish();
        // 提交完资料发送下广播
        Intent intent = new Intent("cn.dorvebex.android.broadcast.USER_CERTIFY_COMMIT");
        sendBroadcast(intent, "cn.dorvebex.android.permission");
    }

    /**
     * 按已有的检查结果继续认证流程
     */
    public void continueWithCheckUser() {
        // Continues with the last stored check result. routeAfterCheck reads its flags directly,
        // so a result must have been stored first.
        routeAfterCheck(checkUser);
    }

    /**
     * 展示错误信息弹窗
     * @param msg
     */
    private void showVerifyFailDialog(String msg) {
        // The listener passed here dismisses the dialog and routes onward only when a check result
        // was stored.
        verifyFailDialog = DialogUtils.createConfirmDialog(mContext,
                "验证失败！", msg, null,
                "跳过查询", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        verifyFailDialog.dismiss();
                        if (checkUser != null) {
                            routeAfterCheck(checkUser);
                        }
                    }
                }, null);
        verifyFailDialog.show();
    }

    /**
     * 返回修改提示弹窗
     * @param msg
     */
    private void showReturnEditDialog(String msg) {
        // The message is shown as the title. The listener passed here dismisses the dialog and
        // routes with the stored result when one exists.
        returnEditDialog = DialogUtils.createConfirmDialog(mContext, msg,
                null, null, "跳过查询", "返回修改", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        returnEditDialog.dismiss();
                        if (checkUser != null) {
                            routeAfterCheck(checkUser);
                        }
                    }
                }, null);
        returnEditDialog.show();
        // The count goes up on every display, so the next submission reports one more prior error.
        errorCount++;
    }

    /**
     *  返回信息
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first switch handles standard RESULT_OK returns by request code, reading the "email"
        // or "mobile" extra.
        switch (requestCode) {
            case 1:
                //修改邮箱
                if (resultCode == RESULT_OK && data != null) {
                    binding.etEmail.setText(data.getStringExtra("email"));
                    mUser.email = binding.etEmail.getText().toString();
                }
                break;
            case 6:
                if (resultCode == RESULT_OK && data != null) {
                    binding.tvMobile.setText(data.getStringExtra("mobile"));
                    mUser.mobile = binding.tvMobile.getText().toString();
                    // Marking the mobile as bound lets the submit check pass without reloading the
                    // profile.
                    mUser.ismobilebind = 1;
                }
                break;
            default:
                break;
        }

        // The second switch handles custom result codes 1, 6 and 101, reading the "edit" extra. A
        // RESULT_OK return matches none of these cases.
        switch (resultCode) {
            case 1:
                //修改邮箱
                if (data != null) {
                    binding.etEmail.setText(data.getStringExtra("edit"));
                    mUser.email = binding.etEmail.getText().toString();
                }
                break;
            case 6:
                //修改手机
                if (data != null) {
                    binding.tvMobile.setText(data.getStringExtra("edit"));
                    mUser.mobile = data.getStringExtra("edit");

                    mUser.ismobilebind = 1;
                }
                break;
            case 101:
                // Result 101 marks the user as under certification, passes the same result code to
                // the caller and closes this screen.
                mUser.is_certifing = "Y";
                setResult(resultCode);
                finish();
            default:
                break;
        }
    }


}
