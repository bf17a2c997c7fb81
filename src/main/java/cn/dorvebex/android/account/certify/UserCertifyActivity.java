/*
 * Certification entry screen: it shows either the user's certified or under-review status, or the
 * profession options that start a certification flow. The user comes from the launching intent or,
 * failing that, from FetchUserTask, which may instead hand off to a server-supplied certify URL.
 * CertifyContentTask loads the explanatory HTML and an optional link whenever the user is unknown
 * or neither certified nor under review. Both tasks update the views and the user field from
 * onPostExecute and are cancelled in onDestroy.
 */
package cn.dorvebex.android.account.certify;

import cn.dorvebex.android.R;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.caseCommunication.widget.HtmlView;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.model.CertifyStatus;
import cn.dorvebex.android.model.UserInfo;

import com.baidu.mobstat.StatService;
import com.chenenyu.router.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

/**
 * Routed as "user_certify". Shows the user's certification status and the profession choices.
 * Takes an optional serialized user in "dorvebex_user" and an optional "certify_from_spread" tag,
 * which is passed on to the next screen.
 */
@Route("user_certify")
public class UserCertifyActivity extends BaseCompatActivity {

    /**
     * Set from the intent or by FetchUserTask, and null until one of them supplies it. That is why
     * startStudentCertify and startDoctorCertify return early on null.
     */
    private UserInfo user;
    private FetchUserTask loadUserTask;
    /**
     * Login token from user preferences, empty when absent, passed unchanged to both server calls.
     */
    private String userToken;
    /**
     * Tag from the intent, forwarded unchanged to whichever certification screen is opened next.
     */
    private String certifyFromSpread;
    /**
     * The six profession option images. Each gets its own listener in bindClickListeners, and all
     * six are disabled while a review is pending.
     */
    private ImageView optionOne;
    private ImageView optionTwo;
    private ImageView optionThree;
    private ImageView optionFour;
    private ImageView optionFive;
    private ImageView optionSix;
    private TextView statusText;

    // 认证步骤图标
    private ImageView stepOneIcon;
    private ImageView stepTwoIcon;
    private ImageView stepThreeIcon;

    private ScrollView contentScroll;
    private HtmlView contentHtmlView;
    private TextView urlLink;
    /**
     * Visible only while FetchUserTask runs; its onPostExecute hides it on every outcome.
     */
    private View progressView;

    /**
     * Kept so onDestroy can cancel it, like loadUserTask.
     */
    private CertifyContentTask loadCertifyTask;

    /**
     * On any return from a child screen, a user already under review ("Y") or with a certifyFlg
     * closes this screen with 101. Otherwise the screen closes only if the child itself reported
     * 101, after marking the user as under review.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (user != null && (user.isCertifying.equals("Y") || !TextUtils.isEmpty(user.certifyFlg))) {
            setResult(101);
            finish();
        } else {
            if (resultCode == 101) {
                // 用户在审核或者已经认证了
                user.isCertifying = "Y";
                setResult(resultCode);
                finish();
            }
        }
    }

    /**
     * Order matters: views are found before bindClickListeners and updateStatusView use them, and
     * the tasks start last because their callbacks write to those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_certify);

        mContext = this;
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            certifyFromSpread = extras.getString("certify_from_spread");
            // A failed cast is swallowed and leaves user null, so the screen falls back to
            // fetching the user from the server.
            try {
                user = (UserInfo) extras.getSerializable("dorvebex_user");
            } catch (Exception e) {

            }
        }

        initViews();
        bindClickListeners();

        // With a user from the intent the status is drawn at once. Otherwise the progress view
        // stays up until FetchUserTask finishes.
        if (user == null) {
            // 没有传递用户信息，需要从服务器获取用户信息
            progressView.setVisibility(View.VISIBLE);
            loadUserTask = new FetchUserTask();
            loadUserTask.execute();
        } else {
            updateStatusView();
        }

        // 获取界面配置信息
        if (user == null || (user.computeCertifyStatus() != CertifyStatus.CERTIFIED && !"Y".equals(user.isCertifying))) {
            // An unknown user always triggers the content load. If the fetched user turns out
            // certified or under review, CertifyContentTask shows the content only when it is
            // non-empty.
            loadCertifyTask = new CertifyContentTask();
            loadCertifyTask.execute();
        }
    }

    /**
     * AsyncTask skips onPostExecute once cancelled, so cancelling here keeps callbacks that touch
     * views or start activities from running after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (loadUserTask != null) {
            loadUserTask.cancel(true);
            loadUserTask = null;
        }

        if (loadCertifyTask != null) {
            loadCertifyTask.cancel(true);
            loadCertifyTask = null;
        }
    }

    /**
     * Final and package-visible, so other classes in this package can call it. It does nothing
     * while user is null. Otherwise it opens the student info screen with the user and tag, closes
     * this screen and logs the identity click to both analytics services.
     */
    final void startStudentCertify() {
        if (user == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putSerializable("dorvebex_user", user);
        bundle.putString("certify_from_spread", certifyFromSpread);

        Intent intent = new Intent(mContext, StudentCertifyUserInfoEditActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
        StatService.onEvent(mContext, AnalyticsEvents.certifyIdentityClick, "user_certify", 1);
        SensorsDataAPI.sharedInstance(mContext).track(AnalyticsEvents.certifyIdentityClick, null);
    }

    /**
     * Works like startStudentCertify but opens the doctor info screen and also passes jobType
     * under "job_type", the key the licence screen's listener later forwards again.
     */
    final void startDoctorCertify(String jobType) {
        if (user == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putSerializable("dorvebex_user", user);
        bundle.putString("certify_from_spread", certifyFromSpread);
        bundle.putString("job_type", jobType);

        Intent intent = new Intent(mContext, DoctorCertifyUserInfoEditActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
        StatService.onEvent(mContext, AnalyticsEvents.certifyIdentityClick, "user_certify", 1);
        SensorsDataAPI.sharedInstance(mContext).track(AnalyticsEvents.certifyIdentityClick, null);
    }

    /**
     * Must run after initViews, since all six option fields are null until then. Each listener is
     * given this activity.
     */
    private void bindClickListeners() {
        optionOne.setOnClickListener(new UserCertifyDoctorListener(this));
        optionThree.setOnClickListener(new ProfessionNurseClickListener(this));
        optionFour.setOnClickListener(new ProfessionApothecaryClickListener(this));
        optionFive.setOnClickListener(new ProfessionTechnicianClickListener(this));
        optionSix.setOnClickListener(new UserCertifyOtherClickListener(this));
        optionTwo.setOnClickListener(new UserCertifySubmitClickListener(this));
    }

    /**
     * The step icons get their "_t" drawables here, while the success screen sets the "_n" set on
     * the same three ids.
     */
    private void initViews() {
        setTitleText("认证");
        initActions();
        initHeader();

        optionOne = this.findViewById(R.id.option_one_2);
        optionTwo = this.findViewById(R.id.option_two_2);
        optionThree = this.findViewById(R.id.option_three_2);
        optionFour = this.findViewById(R.id.option_four);
        optionFive = this.findViewById(R.id.option_five);
        optionSix = this.findViewById(R.id.option_six);
        statusText = this.findViewById(R.id.status_text_2);

        stepOneIcon = this.findViewById(R.id.step_one_icon);
        stepOneIcon.setImageResource(R.drawable.account_user_certify_step_1_t);
        stepTwoIcon = this.findViewById(R.id.step_two_icon);
        stepTwoIcon.setImageResource(R.drawable.account_user_certify_step_2_t);
        stepThreeIcon = this.findViewById(R.id.step_three_icon);
        stepThreeIcon.setImageResource(R.drawable.account_user_certify_step_3_t);

        contentScroll = findViewById(R.id.content_scroll);
        contentHtmlView = findViewById(R.id.content_view_2);
        urlLink = findViewById(R.id.url_link);

        progressView = findViewById(R.id.progress);
    }

    /**
     * Needs a non-null user. A certified user sees the label for their certifyFlg, with any
     * unlisted flag getting the final fallback label, and the content is hidden. A user under
     * review ("Y") sees a waiting message, all six options are disabled and the content is hidden.
     * Anyone else sees the content area.
     */
    private void updateStatusView() {
        if (user.computeCertifyStatus() == CertifyStatus.CERTIFIED) {
            if (TextUtils.equals(user.certifyFlg, "doctor")) {
                statusText.setText("已通过认证：医生");
            } else if (TextUtils.equals(user.certifyFlg, "student")) {
                statusText.setText("已通过认证：学生");
            } else if (TextUtils.equals(user.certifyFlg, "nurse")) {
                statusText.setText("已通过认证：护士");
            } else if (TextUtils.equals(user.certifyFlg, "apothecary")) {
                statusText.setText("已通过认证：药师");
            } else if (TextUtils.equals(user.certifyFlg, "technician")) {
                statusText.setText("已通过认证：技师");
            } else if (TextUtils.equals(user.certifyFlg, "other")) {
                statusText.setText("已通过认证：其他");
            } else {
                statusText.setText("已通过认证：专家");
            }

            statusText.setVisibility(View.VISIBLE);
            contentScroll.setVisibility(View.GONE);
        } else if ("Y".equals(user.isCertifying)) {
            statusText.setText("认证审核中，请等待");
            statusText.setVisibility(View.VISIBLE);
            optionOne.setEnabled(false);
            optionTwo.setEnabled(false);
            optionThree.setEnabled(false);
            optionFour.setEnabled(false);
            optionFive.setEnabled(false);
            optionSix.setEnabled(false);
            contentScroll.setVisibility(View.GONE);
        } else {
            contentScroll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取用户信息
     *
     */
    class FetchUserTask extends AsyncTask<Object, Integer, String> {
        /**
         * Captures the failure on the background thread so onPostExecute can report it on the main
         * thread.
         */
        private Exception error;

        @Override
        protected String doInBackground(Object... params) {
            try {
                return UserApi.getUserInfo(userToken, null);
            } catch (Exception e) {
                error = e;
            }

            return null;
        }

        /**
         * The progress view is hidden first, so it goes away on error, on empty results and on
         * success alike. An empty result shows nothing. A non-empty certifyUrl hands off to the
         * intent UrlIntentResolver builds (tagged "other") and closes this screen; if no intent is
         * built, the status view is not updated.
         */
        protected void onPostExecute(String result) {
            progressView.setVisibility(View.GONE);
            if (error != null) {
                ToastUtil.showToast(UserCertifyActivity.this, error.getMessage(), MessageType.NET);
            } else if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    user = new UserInfo(json.optJSONObject("data"));

                    if (user != null && !TextUtils.isEmpty(user.certifyUrl)) {
                        // 有跳转地址 就跳转
                        Intent intent = UrlIntentResolver.buildUserCertifyIntent(mContext, user,"other");
                        if (intent != null) {
                            mContext.startActivity(intent);
                            finish();
                        }
                    } else {
                        updateStatusView();
                    }
                } catch (Exception e) {
                    // Malformed JSON, or any failure while building the user or the intent, ends
                    // in a generic network toast.
                    ToastUtil.showToast(UserCertifyActivity.this, "网络异常", MessageType.NET);
                }
            }
        }

    }


    /**
     * 获取认证页面的信息
     *
     */
    class CertifyContentTask extends AsyncTask<Object, Integer, String> {
        /**
         * Package-visible reference to the outer activity. The link listener built in
         * onPostExecute is given this task rather than the activity.
         */
        final UserCertifyActivity activity = UserCertifyActivity.this;
        private Exception error;

        @Override
        protected String doInBackground(Object... params) {
            String json = null;

            try {
                json = UserApi.getCertifyWelfareText(userToken);
            } catch (Exception e) {
                error = e;
            }

            return json;
        }

        /**
         * A missing or empty "data" object leaves all views unchanged, and missing keys read as
         * empty. A user who is certified or under review gets the scroll only if content is
         * non-empty. Anyone else, including a user still null because FetchUserTask has not
         * finished, always gets it shown. The link appears only for a non-empty "url".
         */
        protected void onPostExecute(String result) {
            if (error != null) {
                ToastUtil.showToast(UserCertifyActivity.this, error.getMessage(), MessageType.NET);
            } else if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject jsonObject = json.optJSONObject("data");
                    if (jsonObject != null && jsonObject.length() > 0) {
                        String content = jsonObject.optString("content");
                        if (user != null && (user.computeCertifyStatus() == CertifyStatus.CERTIFIED || "Y".equals(user.isCertifying))) {
                            if (!TextUtils.isEmpty(content)) {
                                contentScroll.setVisibility(View.VISIBLE);
                            } else {
                                contentScroll.setVisibility(View.GONE);
                            }
                        } else {
                            contentScroll.setVisibility(View.VISIBLE);
                        }

                        String url = jsonObject.optString("url");

                        if (!TextUtils.isEmpty(content)) {
                            contentHtmlView.setHtml(content);
                        }

                        if (!TextUtils.isEmpty(url)) {
                            urlLink.setVisibility(View.VISIBLE);
                            urlLink.setOnClickListener(new UserCertifyLinkClickListener(this,url));
                        } else {
                            urlLink.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(UserCertifyActivity.this, "网络异常", MessageType.NET);
                }
            }
        }
    }

}
