/*
 * Runs an electronic signing flow started from JavaScript. getPreNo checks the request, fetches
 * signing config from the server, initialises the MKeyApi SDK and asks it for a certificate. If
 * the SDK has a certificate, the user enters a 6-digit PIN that starts the signature. Otherwise,
 * or after choosing reset, the user verifies a requested code, sets or resets the SDK PIN and
 * binds a new certificate. Both paths then poll the load endpoint until content arrives, sign it
 * locally and upload the result before JS gets applySuccess. Tasks, listeners, dialogs, context
 * and PINs are all static fields, so one flow runs at a time and each new call overwrites the
 * previous one.
 */
package cn.dorvebex.android.jsBridgeApi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import mkey.sdk.core.CryptoUtil;
import mkey.sdk.core.MKeyApi;
import mkey.sdk.core.MKeyApiCallback;

import cn.dorvebex.android.R;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.api.SignatureApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;

import com.quick.jsbridge.bridge.Callback;
import com.quick.jsbridge.bridge.IBridgeImpl;
import com.quick.jsbridge.view.IQuickFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import lsp.com.lib.PasswordInputEdt;

import org.json.JSONObject;

/**
 * 电子签名
 */
public class DigitalSignApi implements IBridgeImpl {

    public static final String RegisterName = "digitalSign";
    //获取验证码的倒计时秒数
    private static int time_limit = AppConstants.timeout;


    /**
     * One slot per server step. Each new task cancels the task in its slot first, and
     * AsyncTask.cancel(true) keeps onPostExecute from running, so a stale response never reaches
     * the current listener.
     */
    private static SignatureInitTask signatureInitTask;
    private static SignatureCodeTask signatureCodeTask;
    static SignatureVerifyTask signatureVerifyTask;
    private static SignatureStartTask signatureStartTask;
    private static SignatureCertTask signatureCertTask;
    private static SignatureLoadTask signatureLoadTask;
    private static SignatureSignTask signatureSignTask;
    /**
     * getPreNo sets it on each call. Every toast, dialog and network check uses it, including
     * those in tasks started later.
     */
    static Context mContext;
    /**
     * Created in the init listener. Every later SDK call (getCert, setPin, resetPin, sign) depends
     * on init having succeeded first.
     */
    static MKeyApi mKeyApi;
    /**
     * Created by getPreNo and dismissed by SignatureInitTask. The start and cert listeners create
     * a new one only when Destory has set it to null, and the load and sign outcomes dismiss it.
     */
    private static Dialog progressDialog;
    private static Dialog setSignPwdDialog;
    private static Dialog enterSignPwdDialog;
    /**
     * The PIN last entered in a dialog, cleared to null whenever a dialog is built. The start and
     * cert tasks send it, and mKeyApi.sign reads it again later, so it must keep its value until
     * polling ends.
     */
    static String sign_pwd;
    /**
     * The second entry in the set-PIN dialog. It must equal sign_pwd before any verify request is
     * sent.
     */
    static String confirm_pwd;
    /**
     * Success handlers passed to the tasks. loadTaskListener is built in the init listener and
     * read later by the start listener, the cert listener and the retry runnable, so init must
     * succeed before any load task starts.
     */
    private static TaskSuccessListener initTaskListener;
    private static TaskSuccessListener codeTaskListener;
    private static TaskSuccessListener startTaskListener;
    static TaskSuccessListener verifyTaskListener;
    private static TaskSuccessListener certTaskListener;
    private static TaskSuccessListener loadTaskListener;
    private static TaskSuccessListener signTaskListener;

    /**
     * Cancels each running task and dismisses all three dialogs, setting each field to null so the
     * next flow starts empty. Listeners, mKeyApi, mContext and both PIN strings keep their values.
     * It runs after a status-0 load result or after a successful upload.
     */
    private static void Destory() {
        if (signatureInitTask != null) {
            signatureInitTask.cancel(true);
            signatureInitTask = null;
        }
        if (signatureCodeTask != null) {
            signatureCodeTask.cancel(true);
            signatureCodeTask = null;
        }
        if (signatureVerifyTask != null) {
            signatureVerifyTask.cancel(true);
            signatureVerifyTask = null;
        }
        if (signatureStartTask != null) {
            signatureStartTask.cancel(true);
            signatureStartTask = null;
        }
        if (signatureCertTask != null) {
            signatureCertTask.cancel(true);
            signatureCertTask = null;
        }
        if (signatureLoadTask != null) {
            signatureLoadTask.cancel(true);
            signatureLoadTask = null;
        }
        if (signatureSignTask != null) {
            signatureSignTask.cancel(true);
            signatureSignTask = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (setSignPwdDialog != null) {
            setSignPwdDialog.dismiss();
            setSignPwdDialog = null;
        }
        if (enterSignPwdDialog != null) {
            enterSignPwdDialog.dismiss();
            enterSignPwdDialog = null;
        }
    }


    /**
     * js 调用 java 开启 签名 动作
     * @param object js 传过来的 注册参数
     * @param callback 用于 java 回调至 js
     */
    public static void getPreNo(IQuickFragment iQuickFragment,
                                final WebView webView,
                                JSONObject object, final Callback callback) {
        // The static context is overwritten before validation, even when the checks below fail and
        // return early.
        mContext = iQuickFragment.getPageControl().getContext();
        // optString gives an empty string for a missing key, so a missing preNo and an empty one
        // fail the same way.
        final String preNo = object.optString("preNo");
        if (TextUtils.isEmpty(preNo)) {
            callback.applyFail("preNo为空");
            return;
        }
        // The login token from user prefs is passed to every server task in this flow.
        final String token = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(token)) {
            callback.applyFail("用户未登录");
            return;
        }
        // Any progress dialog left by an earlier call is dismissed before the field is
        // overwritten; otherwise it would stay on screen with nothing referring to it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = DialogUtils.createProgressDialog(mContext, "");
        progressDialog.show();
        // Runs after SignatureInitTask sees success; data is the response's data object, or null
        // when that is missing.
        initTaskListener = new TaskSuccessListener() {
            @Override
            public void onTaskSuccessListener(JSONObject data) {
                if (data != null) {
                    // The server URL and contCode are applied before the SDK instance is created
                    // from appId, appCode and the userInfo JSON text.
                    MKeyApi.setServerConfig(data.optString("url"), data.optString("contCode"));
                    JSONObject userInfo = null;
                    try {
                        String appId = data.optString("appId");
                        String appCode = data.optString("appCode");
                        // getJSONObject throws when userInfo is absent. The exception is
                        // printed and the failure is reported to JS.
                        userInfo = data.getJSONObject("userInfo");
                        mKeyApi = MKeyApi.getInstance(mContext, appId, appCode, userInfo.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.applyFail("初始化失败");
                        return;
                    }
                    // Handles each load response. Status 0 ends the flow as failed, 1 polls again
                    // after 3 seconds and 2 signs the returned content. Any other status, or a
                    // null data object, does nothing and leaves the progress dialog showing.
                    loadTaskListener = new TaskSuccessListener() {
                        @Override
                        public void onTaskSuccessListener(JSONObject data) {
                            if (data != null) {
                                int status = data.optInt("status");
                                if (status == 0) {
                                    //失败
                                    progressDialog.dismiss();
                                    callback.applyFail("status为0");
                                    Destory();

                                } else if (status == 1) {
                                    //等待，3秒后重试
                                    Runnable task = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (signatureLoadTask != null) {
                                                signatureLoadTask.cancel(true);
                                            }
                                            signatureLoadTask = new SignatureLoadTask(token, loadTaskListener);
                                            signatureLoadTask.execute();
                                        }
                                    };
                                    // The runnable reads signatureLoadTask and loadTaskListener
                                    // when it runs, not when it is posted. It runs on the main
                                    // looper, with no limit on attempts while the server keeps
                                    // answering 1.
                                    new Handler(Looper.getMainLooper()).postDelayed(task, 3000);
                                } else if (status == 2) {
                                    //成功
                                    String src = data.optString("src");
                                    final String bizSn = data.optString("bizSn");
                                    String msgWrapper = data.optString("msgWrapper");
                                    // optString never returns null here: a missing msgWrapper
                                    // becomes an empty string. Only "1" marks src as Base64.
                                    if (msgWrapper.equals("1")) {
                                        try {
                                            // The decoded bytes become a String in the platform
                                            // default charset. If decoding throws, src keeps the
                                            // raw server value and is signed as it is.
                                            src = new String(Base64.decode(src, Base64.DEFAULT));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Signs with the PIN from the last dialog. The resulting
                                    // value, not src, is uploaded together with bizSn.
                                    mKeyApi.sign(src, sign_pwd, new MKeyApiCallback() {
                                        @Override
                                        public void onMKeyApiCallBack(CryptoUtil cryptoUtil) {
                                            // A signature counts only when the SDK code is "0" and
                                            // the data is non-empty. Otherwise the SDK message is
                                            // toasted, progress is dismissed and JS gets applyFail.
                                            if (cryptoUtil.getCode().equals("0") && cryptoUtil.getData() != null &&
                                                    cryptoUtil.getData().length() != 0) {
                                                // The signature text from the SDK is what
                                                // SignatureSignTask uploads.
                                                final String signedValue = cryptoUtil.getData();
                                                // Upload success completes the flow: the progress
                                                // dialog closes, JS gets applySuccess and Destory
                                                // clears all tasks and dialogs.
                                                signTaskListener = new TaskSuccessListener() {
                                                    @Override
                                                    public void onTaskSuccessListener(JSONObject data) {
                                                        progressDialog.dismiss();
                                                        callback.applySuccess();
                                                        Destory();
                                                    }
                                                };
                                                if (signatureSignTask != null) {
                                                    signatureSignTask.cancel(true);
                                                }
                                                signatureSignTask = new SignatureSignTask(bizSn,
                                                        signedValue, token, signTaskListener);
                                                signatureSignTask.execute();
                                            } else {
                                                ToastUtil.showToast(mContext, cryptoUtil.getMessage(), MessageType.NET);
                                                progressDialog.dismiss();
                                                callback.applyFail(cryptoUtil.getMessage());
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    };
                    // An anonymous class may capture only effectively final locals, and userInfo
                    // is assigned inside the try, so it is copied here first.
                    final JSONObject finalUserInfo = userInfo;
                    // The certificate check picks the dialog. Code "0" with non-empty data means a
                    // certificate exists, so only the PIN is asked for. Anything else opens the
                    // set-PIN dialog with isSetPin true, which sets a new PIN and then binds a
                    // certificate.
                    mKeyApi.getCert(new MKeyApiCallback() {
                        @Override
                        public void onMKeyApiCallBack(CryptoUtil cryptoUtil) {
                            Log.i("result1", cryptoUtil.getCode());
                            if (cryptoUtil.getCode().equals("0") && cryptoUtil.getData() != null && cryptoUtil.getData().length() != 0) {
                                enterSignPwdDialog = createEnterSignPwdDialog(mContext, preNo, token, finalUserInfo.optString("mobile"));
                                enterSignPwdDialog.show();
                            } else {
                                setSignPwdDialog = createSetSignPwdDialog(mContext, preNo, token, finalUserInfo.optString("mobile"), true);
                                setSignPwdDialog.show();
                            }
                        }
                    });
                } else {
                    // Reached when the init response had no data object.
                    callback.applyFail("初始化失败");
                }
            }
        };
        if (signatureInitTask != null) {
            signatureInitTask.cancel(true);
        }
        // The task dismisses progressDialog in onPostExecute, so the dialog must be created before
        // execute, as done above.
        signatureInitTask = new SignatureInitTask(token, initTaskListener, callback);
        signatureInitTask.execute();
    }

    /**
     * Builds the PIN dialog for a user who already has a certificate. Confirm accepts only a
     * 6-character PIN, then SignatureStartTask sends preNo, token and that PIN. Its success
     * listener closes this dialog, shows progress and starts polling with loadTaskListener. The
     * underlined text switches to the set-PIN dialog in reset mode (isSetPin false).
     */
    public static Dialog createEnterSignPwdDialog(Context context, final String preNo, final String token, final String mobile) {
        final Dialog sign_pwd_dialog = DialogUtils.createDialog(context);
        // Cleared so that a PIN typed in an earlier dialog cannot pass the checks here.
        sign_pwd = null;
        // A touch outside does not close it; only cancel, the reset link or a successful start
        // does.
        sign_pwd_dialog.setCanceledOnTouchOutside(false);
        View sign_pwd_view = LayoutInflater.from(context).inflate(R.layout.dialog_sign_pwd, null);
        PasswordInputEdt enter_input_edt = sign_pwd_view.findViewById(R.id.enter_input_edt);
        TextView set_input_edt = sign_pwd_view.findViewById(R.id.set_input_edt);
        set_input_edt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        Button confirm = sign_pwd_view.findViewById(R.id.confirm);
        Button cancel = sign_pwd_view.findViewById(R.id.cancel);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Null and empty both fail this check, and any length other than 6, such as 5
                // characters, fails the next one. trackViewOnClick is called before each return,
                // so every click is recorded exactly once.
                if (TextUtils.isEmpty(sign_pwd)) {
                    ToastUtil.showToast(mContext, "请输入签名密码", MessageType.NET);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else {
                    if (sign_pwd.length() != 6) {
                        ToastUtil.showToast(mContext, "请输入6位签名密码", MessageType.NET);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
                // Built on each click so it refers to this dialog instance.
                startTaskListener = new TaskSuccessListener() {
                    @Override
                    public void onTaskSuccessListener(JSONObject data) {
                        sign_pwd_dialog.dismiss();
                        // progressDialog is null only after Destory. Otherwise the existing
                        // dialog, which the init task dismissed, is shown again.
                        if (progressDialog == null) {
                            progressDialog = DialogUtils.createProgressDialog(mContext, "");
                        }
                        progressDialog.show();
                        if (signatureLoadTask != null) {
                            signatureLoadTask.cancel(true);
                        }
                        signatureLoadTask = new SignatureLoadTask(token, loadTaskListener);
                        signatureLoadTask.execute();
                    }
                };
                if (signatureStartTask != null) {
                    signatureStartTask.cancel(true);
                }
                // sign_pwd is read at click time, so the PIN sent is the one just checked.
                signatureStartTask = new SignatureStartTask(preNo, token, sign_pwd, startTaskListener);
                signatureStartTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // sign_pwd changes only through this listener. Until it fires, confirm sees null and asks
        // for the PIN.
        enter_input_edt.setOnInputOverListener(new PasswordInputEdt.OnInputOverListener() {
            @Override
            public void onInputOver(String password) {
                sign_pwd = password;
            }
        });
        // Opens reset mode. The set-PIN dialog with isSetPin false verifies the code with adminPin
        // true and calls resetPin instead of setPin.
        set_input_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                sign_pwd_dialog.dismiss();
                setSignPwdDialog = createSetSignPwdDialog(mContext, preNo, token, mobile, false);
                setSignPwdDialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Only dismisses. The dialog holds no JS callback, so JS gets no result for this cancel.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                sign_pwd_dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        sign_pwd_dialog.setContentView(sign_pwd_view);
        return sign_pwd_dialog;
    }

    /**
     * Builds the dialog that verifies a requested code and sets a new 6-digit PIN. With isSetPin
     * true it verifies with adminPin false and calls setPin. With false it verifies with adminPin
     * true and calls resetPin, using the verify response's data value. Both success paths go on to
     * applyCertificate, which binds a certificate and starts the load poll. The mobile field is
     * filled in and locked, and a Handler owned by this dialog drives the resend countdown.
     */
    public static Dialog createSetSignPwdDialog(Context context, final String preNo, final String token, String mobile, final boolean isSetPin) {
        final Dialog set_pwd_dialog = DialogUtils.createDialog(context);
        // Both PIN fields are cleared so values from an earlier dialog cannot satisfy the checks.
        sign_pwd = null;
        confirm_pwd = null;
        set_pwd_dialog.setCanceledOnTouchOutside(false);
        View sign_set_view = LayoutInflater.from(context).inflate(R.layout.dialog_set_sign_pwd, null);
        EditText et_mobile = sign_set_view.findViewById(R.id.et_mobile);
        final EditText et_auth_code = sign_set_view.findViewById(R.id.et_auth_code);
        final TextView tv_get_code = sign_set_view.findViewById(R.id.tv_get_code);
        PasswordInputEdt input_edt1 = sign_set_view.findViewById(R
                .id.input_edt1);
        PasswordInputEdt input_edt2 = sign_set_view.findViewById(R.id
                .input_edt2);
        Button confirm = sign_set_view.findViewById(R.id.confirm);
        Button cancel = sign_set_view.findViewById(R.id.cancel);
        // Each dialog has its own handler, so its dismiss listener removes only this dialog's
        // countdown.
        final Handler mTimeHandler = new Handler();
        // While time_limit is above 0, each tick shows the remaining seconds and disables the
        // link; otherwise it enables the link again. Either way it then decrements and reposts
        // itself after 1000 ms. It keeps ticking past 0, taking time_limit below zero, until the
        // dismiss listener removes it.
        final Runnable time_runnable = new Runnable() {
            @Override
            public void run() {
                if (time_limit > 0) {
                    tv_get_code.setEnabled(false);
                    tv_get_code.setText(mContext.getString(R.string.msg_has_send, String.valueOf(time_limit)));
                } else {
                    tv_get_code.setEnabled(true);
                    tv_get_code.setText(R.string.btn_get_code);
                }
                time_limit--;
                mTimeHandler.postDelayed(this, 1000);
            }
        };
        // Stops the countdown when the dialog closes; otherwise the runnable would keep reposting
        // itself and updating views of a closed dialog.
        set_pwd_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mTimeHandler.removeCallbacks(time_runnable);
            }
        });
        // The number comes from the mobile value in userInfo and cannot be edited.
        et_mobile.setText(mobile);
        et_mobile.setEnabled(false);
        input_edt1.setOnInputOverListener(new PasswordInputEdt.OnInputOverListener() {
            @Override
            public void onInputOver(String password) {
                sign_pwd = password;
            }
        });
        input_edt2.setOnInputOverListener(new PasswordInputEdt.OnInputOverListener() {
            @Override
            public void onInputOver(String password) {
                confirm_pwd = password;
            }
        });
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A successful code request restarts the countdown. With a timeout of 60, run()
                // shows 60 and leaves time_limit at 59, and the setText below then shows 59. One
                // second later the next tick shows 59 again and lowers it to 58.
                codeTaskListener = new TaskSuccessListener() {
                    @Override
                    public void onTaskSuccessListener(JSONObject data) {
                        time_limit = AppConstants.timeout;
                        //避免重复发送时倒计时叠加
                        mTimeHandler.removeCallbacks(time_runnable);
                        time_runnable.run();
                        tv_get_code.setText(mContext.getString(R.string.msg_has_send, String.valueOf(time_limit)));
                        tv_get_code.setEnabled(false);
                    }
                };
                if (signatureCodeTask != null) {
                    signatureCodeTask.cancel(true);
                }
                signatureCodeTask = new SignatureCodeTask(token, codeTaskListener);
                signatureCodeTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // An empty code is rejected here; any non-empty value is left for the server to
                // check.
                final String auth_code = et_auth_code.getText().toString();
                if (TextUtils.isEmpty(auth_code)) {
                    ToastUtil.showToast(mContext, "验证码错误");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Checks run in order and stop at the first failure: PIN present, PIN length 6,
                // confirmation present, confirmation length 6, then equality. For example, 123456
                // and 123465 pass both length checks but fail the last one.
                if (TextUtils.isEmpty(sign_pwd)) {
                    ToastUtil.showToast(mContext, "请输入签名密码", MessageType.NET);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (sign_pwd.length() != 6) {
                    ToastUtil.showToast(mContext, "请输入6位签名密码", MessageType.NET);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (TextUtils.isEmpty(confirm_pwd)) {
                    ToastUtil.showToast(mContext, "请输入确认密码", MessageType.NET);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (confirm_pwd.length() != 6) {
                    ToastUtil.showToast(mContext, "请输入6位确认密码", MessageType.NET);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!sign_pwd.equals(confirm_pwd)) {
                    ToastUtil.showToast(mContext, "两次密码输入不一致", MessageType.NET);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // getPreNo passes true when the SDK had no certificate; the reset link in the
                // enter dialog passes false.
                if (isSetPin) {
                    // After the code is verified the SDK PIN is set. Only code "0" closes the
                    // dialog and applies for a certificate; any other code leaves the dialog open
                    // and toasts the SDK message.
                    verifyTaskListener = new TaskSuccessListener() {
                        @Override
                        public void onTaskSuccessListener(JSONObject data) {
                            //设置密钥口令后申请证书
                            mKeyApi.setPin(sign_pwd, new MKeyApiCallback() {
                                @Override
                                public void onMKeyApiCallBack(CryptoUtil cryptoUtil) {
                                    if (cryptoUtil.getCode().equals("0")) {
                                        set_pwd_dialog.dismiss();
                                        //请求证书
                                        applyCertificate(token, preNo);
                                    } else {
                                        ToastUtil.showToast(mContext, cryptoUtil.getMessage(), MessageType.NET);
                                    }
                                }
                            });
                        }
                    };
                    if (signatureVerifyTask != null) {
                        signatureVerifyTask.cancel(true);
                    }
                    // adminPin is false in set mode.
                    signatureVerifyTask = new SignatureVerifyTask(token, auth_code, false, verifyTaskListener);
                    signatureVerifyTask.execute();
                } else {
                    //重置密码
                    verifyTaskListener = new TaskSuccessListener() {
                        @Override
                        public void onTaskSuccessListener(JSONObject data) {
                            //重置密钥口令
                            String cert = data.optString("data");
                            // Reset mode passes the data string from the verify response to
                            // resetPin along with the new PIN. The dialog closes whatever the SDK
                            // returns, and only code "0" continues to the certificate step.
                            mKeyApi.resetPin(cert, sign_pwd, new MKeyApiCallback() {
                                @Override
                                public void onMKeyApiCallBack(CryptoUtil cryptoUtil) {
                                    set_pwd_dialog.dismiss();
                                    if (cryptoUtil.getCode().equals("0")) {
                                        //请求证书
                                        applyCertificate(token, preNo);
                                    } else {
                                        ToastUtil.showToast(mContext, cryptoUtil.getMessage(), MessageType.NET);
                                    }
                                }
                            });
                        }
                    };
                    if (signatureVerifyTask != null) {
                        signatureVerifyTask.cancel(true);
                    }
                    // adminPin is true in reset mode.
                    signatureVerifyTask = new SignatureVerifyTask(token, auth_code, true, verifyTaskListener);
                    signatureVerifyTask.execute();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Dismissing also fires the listener above, which stops the countdown.
                set_pwd_dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        set_pwd_dialog.setContentView(sign_set_view);
        return set_pwd_dialog;
    }

    /**
     * Runs after a PIN is set or reset and reads the SDK certificate. With code "0" and non-empty
     * data, SignatureCertTask binds that certificate on the server with preNo, token and sign_pwd.
     * Its success shows progress and starts the load poll with loadTaskListener, joining the same
     * path as the enter dialog. A failed certificate read only shows a toast, and no JS callback
     * is made.
     */
    static void applyCertificate(final String token, final String preNo) {
        mKeyApi.getCert(new MKeyApiCallback() {
            @Override
            public void onMKeyApiCallBack(CryptoUtil cryptoUtil) {
                if (cryptoUtil.getCode().equals("0") && cryptoUtil.getData() != null && cryptoUtil.getData().length() != 0) {
                    String cert = cryptoUtil.getData();
                    certTaskListener = new TaskSuccessListener() {
                        @Override
                        public void onTaskSuccessListener(JSONObject data) {
                            // A new dialog is created only when Destory has set the field to null.
                            if (progressDialog == null) {
                                progressDialog = DialogUtils.createProgressDialog(mContext, "");
                            }
                            progressDialog.show();
                            if (signatureLoadTask != null) {
                                signatureLoadTask.cancel(true);
                            }
                            signatureLoadTask = new SignatureLoadTask(token, loadTaskListener);
                            signatureLoadTask.execute();
                        }
                    };
                    if (signatureCertTask != null) {
                        signatureCertTask.cancel(true);
                    }
                    signatureCertTask = new SignatureCertTask(preNo, token, sign_pwd, cert, certTaskListener);
                    signatureCertTask.execute();
                } else {
                    ToastUtil.showToast(mContext, cryptoUtil.getMessage(), MessageType.NET);
                }
            }
        });
    }

    /**
     * Fetches the signing config. Unlike the other tasks, it holds the JS callback and reports
     * every failure to it. It also dismisses progressDialog at the start of onPostExecute, so
     * getPreNo must create that dialog before execute.
     */
    static class SignatureInitTask extends AsyncTask<Object, Integer, String> {
        private Exception mException;
        private boolean hasNetwork = false;
        private String token = "";
        private TaskSuccessListener initTaskListener;
        private Callback callback;

        SignatureInitTask(String token, TaskSuccessListener initTaskListener, Callback callback) {
            this.token = token;
            this.initTaskListener = initTaskListener;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            // Runs before doInBackground. A network type of 0 counts as no connection, and the
            // request is then skipped.
            this.hasNetwork = NetworkUtil.getNetworkType(mContext) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            // response stays null when there is no network or the request throws. onPostExecute
            // tells these cases apart using hasNetwork and mException.
            String response = null;
            try {
                if (this.hasNetwork) {
                    response = SignatureApi.initSignature(token);
                }
            } catch (Exception e) {
                // Kept instead of thrown so the failure can be reported in onPostExecute, on the
                // main thread, where the toasts and callbacks run.
                this.mException = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // Dismissed for every outcome, since the enter or set dialog may follow.
            progressDialog.dismiss();
            // The first matching case decides the message: no network, then an exception, then an
            // empty body, then a failure reported by the server.
            if (!this.hasNetwork) {
                ToastUtil.showToast(mContext, "网络连接不可用，请稍后再试", MessageType.NET);
                callback.applyFail("网络连接不可用，请稍后再试");
                return;
            }
            if (this.mException != null) {
                ToastUtil.showToast(mContext, this.mException.getMessage(), MessageType.NET);
                callback.applyFail(this.mException.getMessage());
                return;
            }
            // An empty response shows no toast; JS is told that init failed.
            if (TextUtils.isEmpty(response)) {
                callback.applyFail("初始化失败");
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                // optBoolean returns false when success is missing, so such a body counts as
                // failure.
                boolean success = jsonObject.optBoolean("success");
                String msg = jsonObject.optString("msg");
                if (!success) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(mContext, msg, MessageType.NET);
                    } else {
                        ToastUtil.showToast(mContext, "网络异常", MessageType.NET);
                    }
                    // JS gets the same text the toast showed: the server message, or the fallback.
                    callback.applyFail(TextUtils.isEmpty(msg) ? "网络异常" : msg);
                } else {
                    if (this.initTaskListener != null) {
                        // Only the "data" object is passed on. optJSONObject gives null when it is
                        // missing, and the init listener then reports the failure to JS.
                        this.initTaskListener.onTaskSuccessListener(jsonObject.optJSONObject("data"));
                    }
                }
            } catch (Exception e) {
                // Reached when the body is not valid JSON or the listener throws, since the
                // listener runs inside this try.
                ToastUtil.showToast(mContext, "网络异常", MessageType.NET);
                callback.applyFail("网络异常");
            }
        }
    }

    /**
     * Requests a verification code. Failures only show a toast, and an empty body is ignored
     * without any message. On success the whole response goes to the listener, which restarts the
     * countdown.
     */
    static class SignatureCodeTask extends AsyncTask<Object, Integer, String> {
        private Exception mException;
        private boolean hasNetwork = false;
        private String token = "";
        private TaskSuccessListener codeTaskListener;

        SignatureCodeTask(String token, TaskSuccessListener codeTaskListener) {
            this.token = token;
            this.codeTaskListener = codeTaskListener;
        }

        @Override
        protected void onPreExecute() {
            this.hasNetwork = NetworkUtil.getNetworkType(mContext) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (this.hasNetwork) {
                    response = SignatureApi.requestCode(token);
                }
            } catch (Exception e) {
                this.mException = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if (!this.hasNetwork) {
                ToastUtil.showToast(mContext, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (this.mException != null) {
                ToastUtil.showToast(mContext, this.mException.getMessage(), MessageType.NET);
                return;
            }
            // No toast and no listener call, so the countdown does not start and the link stays
            // usable.
            if (TextUtils.isEmpty(response)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean success = jsonObject.optBoolean("success");
                String msg = jsonObject.optString("msg");
                if (!success) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(mContext, msg, MessageType.NET);
                    } else {
                        ToastUtil.showToast(mContext, "网络异常", MessageType.NET);
                    }
                    return;
                }
                if (this.codeTaskListener != null) {
                    this.codeTaskListener.onTaskSuccessListener(jsonObject);
                }
            } catch (Exception e) {
                ToastUtil.showToast(mContext, "网络异常", MessageType.NET);
            }
        }
    }

    /**
     * Checks the entered code. adminPin tells the server the mode: false when setting, true when
     * resetting. The whole response goes to the listener, which reads its data value in reset
     * mode. Failures only toast, so the set dialog stays open for another try.
     */
    static class SignatureVerifyTask extends AsyncTask<Object, Integer, String> {
        private Exception mException;
        private boolean hasNetwork = false;
        private String token = "";
        private String code = "";
        private boolean adminPin = false;
        private TaskSuccessListener verifyTaskListener;

        SignatureVerifyTask(String token, String code, boolean adminPin, TaskSuccessListener verifyTaskListener) {
            this.token = token;
            this.code = code;
            this.adminPin = adminPin;
            this.verifyTaskListener = verifyTaskListener;
        }

        @Override
        protected void onPreExecute() {
            this.hasNetwork = NetworkUtil.getNetworkType(mContext) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (this.hasNetwork) {
                    response = SignatureApi.verifyCode(token, code, adminPin);
                }
            } catch (Exception e) {
                this.mException = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if (!this.hasNetwork) {
                ToastUtil.showToast(mContext, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (this.mException != null) {
                ToastUtil.showToast(mContext, this.mException.getMessage(), MessageType.NET);
                return;
            }
            // An empty body ends here quietly and leaves the dialog open.
            if (TextUtils.isEmpty(response)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean success = jsonObject.optBoolean("success");
                String msg = jsonObject.optString("msg");
                if (!success) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(mContext, msg, MessageType.NET);
                    } else {
                        ToastUtil.showToast(mContext, "网络异常", MessageType.NET);
                    }
                    return;
                }
                if (this.verifyTaskListener != null) {
                    this.verifyTaskListener.onTaskSuccessListener(jsonObject);
                }
            } catch (Exception e) {
                ToastUtil.showToast(mContext, "网络异常", MessageType.NET);
            }
        }
    }

    /**
     * Starts a signature for preNo with the entered PIN. On success it calls the outer static
     * startTaskListener, which the latest confirm click assigned and also passed to this
     * constructor. Failures only toast and leave the enter dialog open.
     */
    static class SignatureStartTask extends AsyncTask<Object, Integer, String> {
        private Exception mException;
        private boolean hasNetwork = false;
        private String preNo = "";
        private String token = "";
        private String pin = "";
        private TaskSuccessListener certTaskListener;

        SignatureStartTask(String preNo, String token, String pin, TaskSuccessListener certTaskListener) {
            this.preNo = preNo;
            this.token = token;
            this.pin = pin;
            this.certTaskListener = certTaskListener;
        }

        @Override
        protected void onPreExecute() {
            this.hasNetwork = NetworkUtil.getNetworkType(mContext) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (this.hasNetwork) {
                    response = SignatureApi.startSignature(preNo, token, pin);
                }
            } catch (Exception e) {
                this.mException = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if (!this.hasNetwork) {
                ToastUtil.showToast(mContext, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (this.mException != null) {
                ToastUtil.showToast(mContext, this.mException.getMessage(), MessageType.NET);
                return;
            }
            // No toast is shown, and the enter dialog stays open.
            if (TextUtils.isEmpty(response)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean success = jsonObject.optBoolean("success");
                String msg = jsonObject.optString("msg");
                if (!success) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(mContext, msg, MessageType.NET);
                    } else {
                        ToastUtil.showToast(mContext, "网络异常", MessageType.NET);
                    }
                    return;
                }
                if (startTaskListener != null) {
                    startTaskListener.onTaskSuccessListener(jsonObject);
                }
            } catch (Exception e) {
                ToastUtil.showToast(mContext, "网络异常", MessageType.NET);
            }
        }
    }

    /**
     * Binds the SDK certificate on the server for preNo, using the token and PIN. Success goes to
     * the cert listener, which starts the load poll; failures only toast.
     */
    static class SignatureCertTask extends AsyncTask<Object, Integer, String> {
        private Exception mException;
        private boolean hasNetwork = false;
        private String preNo = "";
        private String token = "";
        private String pin = "";
        private String cert = "";
        private TaskSuccessListener certTaskListener;

        SignatureCertTask(String preNo, String token, String pin, String cert, TaskSuccessListener certTaskListener) {
            this.preNo = preNo;
            this.token = token;
            this.pin = pin;
            this.cert = cert;
            this.certTaskListener = certTaskListener;
        }

        @Override
        protected void onPreExecute() {
            this.hasNetwork = NetworkUtil.getNetworkType(mContext) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (this.hasNetwork) {
                    response = SignatureApi.bindCert(preNo, token, pin, cert);
                }
            } catch (Exception e) {
                this.mException = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if (!this.hasNetwork) {
                ToastUtil.showToast(mContext, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (this.mException != null) {
                ToastUtil.showToast(mContext, this.mException.getMessage(), MessageType.NET);
                return;
            }
            // An empty body ends here with no toast, and polling does not start.
            if (TextUtils.isEmpty(response)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean success = jsonObject.optBoolean("success");
                String msg = jsonObject.optString("msg");
                if (!success) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(mContext, msg, MessageType.NET);
                    } else {
                        ToastUtil.showToast(mContext, "网络异常", MessageType.NET);
                    }
                    return;
                }
                if (this.certTaskListener != null) {
                    this.certTaskListener.onTaskSuccessListener(jsonObject);
                }
            } catch (Exception e) {
                ToastUtil.showToast(mContext, "网络异常", MessageType.NET);
            }
        }
    }

    /**
     * Polls the signature state. Unlike the code, verify, start, cert and sign tasks, it passes
     * only the response's data object to its listener, and that object may be null. A failed
     * request stops polling, since only status 1 schedules another task, and shows just a toast.
     */
    static class SignatureLoadTask extends AsyncTask<Object, Integer, String> {
        private Exception mException;
        private boolean hasNetwork = false;
        private String token = "";
        private TaskSuccessListener loadTaskListener;

        SignatureLoadTask(String token, TaskSuccessListener loadTaskListener) {
            this.token = token;
            this.loadTaskListener = loadTaskListener;
        }

        @Override
        protected void onPreExecute() {
            this.hasNetwork = NetworkUtil.getNetworkType(mContext) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (this.hasNetwork) {
                    response = SignatureApi.loadSignature(token);
                }
            } catch (Exception e) {
                this.mException = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if (!this.hasNetwork) {
                ToastUtil.showToast(mContext, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (this.mException != null) {
                ToastUtil.showToast(mContext, this.mException.getMessage(), MessageType.NET);
                return;
            }
            // An empty body stops polling with no message, and the progress dialog stays shown.
            if (TextUtils.isEmpty(response)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean success = jsonObject.optBoolean("success");
                String msg = jsonObject.optString("msg");
                if (!success) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(mContext, msg, MessageType.NET);
                    } else {
                        ToastUtil.showToast(mContext, "网络异常", MessageType.NET);
                    }
                    return;
                }
                if (this.loadTaskListener != null) {
                    // optJSONObject returns null when data is missing or is not an object, and the
                    // load listener then does nothing.
                    this.loadTaskListener.onTaskSuccessListener(jsonObject.optJSONObject("data"));
                }
            } catch (Exception e) {
                ToastUtil.showToast(mContext, "网络异常", MessageType.NET);
            }
        }
    }

    /**
     * Uploads the SDK signature value with bizSn. On success the listener finishes the flow with
     * applySuccess. Failures only toast, and JS is not notified.
     */
    static class SignatureSignTask extends AsyncTask<Object, Integer, String> {
        private Exception mException;
        private boolean hasNetwork = false;
        private String token = "";
        private String bizSn = "";
        private String signValue = "";
        private TaskSuccessListener signTaskListener;

        SignatureSignTask(String bizSn, String signValue, String token, TaskSuccessListener signTaskListener) {
            this.bizSn = bizSn;
            this.signValue = signValue;
            this.token = token;
            this.signTaskListener = signTaskListener;
        }

        @Override
        protected void onPreExecute() {
            this.hasNetwork = NetworkUtil.getNetworkType(mContext) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (this.hasNetwork) {
                    response = SignatureApi.signValue(bizSn, signValue, token);
                }
            } catch (Exception e) {
                this.mException = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if (!this.hasNetwork) {
                ToastUtil.showToast(mContext, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (this.mException != null) {
                ToastUtil.showToast(mContext, this.mException.getMessage(), MessageType.NET);
                return;
            }
            // An empty body neither calls the listener nor notifies JS.
            if (TextUtils.isEmpty(response)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean success = jsonObject.optBoolean("success");
                String msg = jsonObject.optString("msg");
                if (!success) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(mContext, msg, MessageType.NET);
                    } else {
                        ToastUtil.showToast(mContext, "网络异常", MessageType.NET);
                    }
                    return;
                }
                if (this.signTaskListener != null) {
                    this.signTaskListener.onTaskSuccessListener(jsonObject);
                }
            } catch (Exception e) {
                ToastUtil.showToast(mContext, "网络异常", MessageType.NET);
            }
        }
    }

}
