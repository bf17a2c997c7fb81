/*
 * First step of binding or changing a phone number. MobileCheckTask, held in sendTask, asks the
 * server to send a code to newMobile. Depending on the reply, it opens a captcha dialog, shows an
 * error, or starts UserMobileCodeFillActivity with request code 6. When that page returns OK, this
 * page either opens the gift authorization URL carrying the user token or hands the new number
 * back to its caller, and it closes in both cases. type chooses the wording in initViews as well
 * as this final branch, and it defaults to edit when the intent gives none.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.fragment.WebViewDialogFragment;
import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.CryptoUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.intent.LoginHelper;

import org.json.JSONObject;

/**
 * 用户绑定手机号页面
 */
public class UserMobileEditActivity extends BaseCompatActivity {

    private long userId;
    private String userToken;

    private TextView titleView;
    private TextView mobileHintView;
    EditText mobileInput;
    /**
     * Static, so one handler serves every instance of this page. enableNextButton posts its
     * runnables through it.
     */
    private static Handler handler = new Handler();
    TextView nextButton;

    /**
     * The number already bound, taken from the intent and possibly empty. It chooses the title and
     * hint wording and is prefilled into the input for bind.
     */
    String mobile;
    /**
     * The number being checked. MobileCheckTask reads it on its background thread, so it must be
     * set before that task is executed.
     */
    String newMobile;
    String type;

    MobileCheckTask sendTask;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 6 is the code-fill page started by MobileCheckTask. Other request codes,
        // including 999 from the gift flow, are left to super.
        if(requestCode == 6){
            if(resultCode== RESULT_OK){
                // type is never null here, because onCreate replaces an empty value with edit
                // before any task can start.
                if(type.equals("gift_bind")){
                    String url = GiftApi.authUrl;
                    if(!TextUtils.isEmpty(userToken)){
                        // Parameters are joined with a question mark or an ampersand depending on
                        // whether authUrl already has a query. A base without one becomes
                        // base?token=T&source=ymt_app&app_name=A&from_spread=accountManage. An
                        // empty token leaves authUrl unchanged.
                        if(url.contains("?")){
                            url = url+"&";
                        } else {
                            url = url+"?";
                        }
                        url = url+"token="+userToken;
                        url = url+"&source=ymt_app";
                        url = url+"&app_name="+BaseApi.APP_NAME;
                        url = url+"&from_spread=accountManage";
                    }
                    Intent intent = UrlIntentResolver.resolveUrlIntent(context, null, null, url, null, "");
                    // finish() below runs right after this call, so this page closes while the
                    // resolved screen opens.
                    startActivityForResult(intent, 999);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("mobile",newMobile);
                    Intent i = new Intent();
                    i.putExtras(bundle);
                    setResult(Activity.RESULT_OK, i);
                }
                // Both branches close the page once the code step returned OK. Any other result
                // code keeps this page open.
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_mobile_edit);
        context = this;
        // Without a token, the login screen is opened if LoginHelper provides an intent, and this
        // page closes either way.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if(TextUtils.isEmpty(userToken)){
            Intent intent = LoginHelper.loginIntent(context, null, null, null);
            if (intent != null) {
                startActivity(intent);
            }
            finish();
            return;
        }
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null) {
            mobile = bundle.getString("mobile");
            type = bundle.getString("type");
        }
        // An empty or missing type becomes edit, which is why later equals calls on type are not
        // null-guarded.
        if(TextUtils.isEmpty(type)){
            type="edit";
        }
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(sendTask!=null){
            sendTask.cancel(true);
            sendTask = null;
        }
    }

    private void bindListeners() {
        nextButton.setOnClickListener(new MobileSubmitClickListener(this));
    }

    /**
     * 初始化界面元素
     */
    private void initViews() {
        initHeader();
        initHeaderBack();
        String title = "填写手机号";
        String hint = getResources().getString(R.string.mobile_bind_hint_first);
        // The wording depends on whether a number is already bound. With none, gift_bind gets the
        // gift hint and any other type gets the fill hint. With one, edit, bind and gift_bind each
        // get their own text, and any other type keeps the first-bind hint with its own title.
        if(TextUtils.isEmpty(mobile)){
            if("gift_bind".equals(type)){
                hint = getResources().getString(R.string.mobile_bind_gift);
                title = "绑定手机号";
            } else {
                hint = getResources().getString(R.string.mobile_fill_hint);
                title = "填写手机号";
            }
        } else {
            if("edit".equals(type)){
                hint = getResources().getString(R.string.mobile_edit_hint);
                title = "更换手机号";
            } else if("bind".equals(type)){
                hint = getResources().getString(R.string.mobile_bind_hint_first);
                title = "绑定手机号";
            } else if("gift_bind".equals(type)){
                hint = getResources().getString(R.string.mobile_bind_gift);
                title = "绑定手机号";
            } else {
                title = "更换手机号码";
            }
        }
        setHeaderTitle(title);

        nextButton = findViewById(R.id.header_btn_edit);
        nextButton.setText("下一步");
        nextButton.setVisibility(View.VISIBLE);
        titleView = findViewById(R.id.mobile_title);
        mobileHintView = findViewById(R.id.mobile_lable);
        mobileInput = findViewById(R.id.mobile_edit);

        titleView.setText(hint);
        // The current-number label is hidden when there is no number, and for bind, where the
        // number is prefilled into the input instead. Otherwise the number is formatted into
        // mobile_bind_hint_update.
        if(TextUtils.isEmpty(mobile) || "bind".equals(type)){
            mobileHintView.setVisibility(View.GONE);
        } else {
            mobileHintView.setText(String.format(getResources().getString(R.string.mobile_bind_hint_update), mobile));
        }
        if("bind".equals(type)) {
            mobileInput.setText(mobile);
        }
    }

    /**
     * The constructor maps gift_bind to bind, so both the server request and the code-fill page
     * receive bind for it. A null type would throw here.
     */
    class MobileCheckTask extends AsyncTask<String, Integer, String>{

        private Exception error;
        private boolean network = false;
        private String mobileType;

        MobileCheckTask(String type) {
            super();
            if(type.equals("gift_bind")){
                this.mobileType = "bind";
            } else {
                this.mobileType = type;
            }
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 takes the offline path. In that case the next button is never
            // disabled, and onPostExecute shows only the offline toast.
            int isNet = NetworkUtil.getNetworkType(context);
            if(isNet!=0){
                network = true;
                nextButton.setEnabled(false);
            } else {
                network = false;
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            String res = null;
            try {
                if (network) {
                    res = UserApi.getMobileCode(userId, newMobile, mobileType);
                }
            } catch (Exception e) {
                error = e;
            }
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            if(!network){
                ToastUtil.showToast(UserMobileEditActivity.this, "网络连接不可用，请稍后再试",
                        MessageType.NET);
                return;
            }
            // For every online reply, the button is re-enabled before the reply is inspected,
            // whether it succeeds or fails.
            nextButton.setEnabled(true);
            if (error != null) {
                ToastUtil.showToast(UserMobileEditActivity.this, error.getMessage(),
                        MessageType.NET);
            } else {
                if(TextUtils.isEmpty(res)){
                    return;
                }
                try {
                    JSONObject root = new JSONObject(res);
                    String result_code = root.optString("result_code");
                    // A result_code of 30003 opens a captcha dialog for newMobile instead of
                    // moving on. data is read with optString and parsed again, so it works whether
                    // the reply sends an object or a JSON-encoded string. An absent data value
                    // makes the parse throw and lands in the catch toast.
                    if("30003".equals(result_code)){
                        JSONObject data = new JSONObject(root.optString("data"));
                        String mUrl = data.optString("url");
                        showCaptchaDialog(mUrl, newMobile);
                    } else {
                        String errMsg = root.optString("err_msg");
                        if (!TextUtils.isEmpty(errMsg)) {
                            nextButton.setEnabled(true);
                            ToastUtil.showToast(UserMobileEditActivity.this, root.optString("err_msg"));
                        } else {
                            // Passes newMobile and the mapped mobileType, so for gift_bind the
                            // code-fill page submits bind.
                            Bundle bundle = new Bundle();
                            bundle.putString("mobile", newMobile);
                            bundle.putString("type", mobileType);
                            Intent i = new Intent(context, UserMobileCodeFillActivity.class);
                            i.putExtras(bundle);
                            startActivityForResult(i, 6);
                        }
                    }
                } catch (Exception e) {
                    // Shows the parse error message; the button was already re-enabled above.
                    ToastUtil.showToast(UserMobileEditActivity.this, e.getMessage());
                }
            }
        }
    }

    /**
     * A true status schedules OpenCodeFillRunnable after 100 ms, and a false status posts
     * EnableNextButtonRunnable at once. Both run through the static handler on its looper.
     */
    public void enableNextButton(boolean status) {
        if(status) {
            handler.postDelayed(new OpenCodeFillRunnable(this), 100);
        } else {
            handler.post(new EnableNextButtonRunnable(this));
        }
    }
    /**
     * Does nothing unless PhoneValidator accepts mobile. The dialog receives the url, the raw type
     * (so gift_bind stays unmapped here, unlike in MobileCheckTask), mobile, userId, the timestamp
     * and an MD5 sign.
     */
    public void showCaptchaDialog(String url, final String mobile) {
        if(!PhoneValidator.isMobile(mobile))
            return;
        // The timestamp is in whole seconds; the same value goes into the sign and into the
        // dialog.
        long timestamp = System.currentTimeMillis()/1000;
        // The user id digits are reversed, so 1234 gives 4321 and 1200 gives 0021 with its leading
        // zeros kept. The sign input is that text followed by the timestamp, the fixed salt
        // literal and APP_NAME.
        StringBuffer sf = new StringBuffer(String.valueOf(userId));
        String sign = sf.reverse().toString() + timestamp + "YOUR_SIGN_SALT" + BaseApi.APP_NAME;
        sign = CryptoUtil.md5(sign);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Any dialog already tagged dialog_action is removed in the same transaction, so a
        // repeated captcha request replaces the old dialog. addToBackStack lets the back key pop
        // the transaction.
        Fragment previous = getSupportFragmentManager().findFragmentByTag("dialog_action");
        if (previous != null)
            fragmentTransaction.remove(previous);
        fragmentTransaction.addToBackStack(null);
        DialogFragment dialogFragment = WebViewDialogFragment.newInstance(url, type, mobile,
                userId, timestamp, sign);
        dialogFragment.show(fragmentTransaction, "dialog_action");
    }
}
