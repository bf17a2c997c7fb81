/*
 * Edits a doctor's profile while certifying and starts the submission that follows. onCreate takes
 * the passed user and extras, then starts UserInfoLoadTask, which fetches the profile with the
 * stored token, works out areaId, fills the views and, once per page, starts ResearchLoadTask for
 * the research areas of the profession. Field clicks open child pages. onActivityResult merges
 * their answers into user and the views, first by request code for OK results, then by the raw
 * result code that the edit pages return. submitWithType and continueWithCheckUser lead either to
 * finishCertify or to openLicenceEdit.
 */
package cn.dorvebex.android.account.certify;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.model.CardInfo;
import cn.dorvebex.android.model.CodeName;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.login.task.ThirdPartyQueryTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 医生"个人资料"编辑Activity
 */
public class DoctorCertifyUserInfoEditActivity extends BaseCompatActivity {
    /**
     * Sent as the "from" extra to child pages; it is the same text as CompanySelectActivity's
     * doctorSource, which makes that page reset its level and query.
     */
    private final String tag = "DoctorCertifyUserInfoEditActivity";
    // 用户信息
    UserInfo user;
    // 姓名
    TextView nameView;
    // 邮箱
    private TextView emailView;
    // 手机
    private TextView mobileView;
    // 公司
    TextView companyView;
    // 专业
    TextView departmentView;
    TextView specialtyView;
    // 研究领域布局View
    LinearLayout areasLayout;
    // 研究领域TextView
    TextView areasView;
    /**
     * Dismissed in onDestroy so it does not outlive the page.
     */
    Dialog optionDialog;
    // 确认按钮
    Button submitButton;
    /**
     * Read from user prefs with "" as default; used for the profile request and appended to the
     * reward URL in finishCertify.
     */
    private String token;
    private Dialog loadingDialog;
    // 用户信息加载异步操作类
    private UserInfoLoadTask userInfoTask;
    // 研究领域数据加载异步操作类
    private ResearchLoadTask researchTask;
    /**
     * Read by continueWithCheckUser, so it must be non-null before that is called; its two upload
     * flags decide the next step.
     */
    CardInfo checkUser;
    // 研究领域集合数据
    ArrayList<String> areasData;
    // 研究领域是否已选
    boolean areaSelected;
    private ImageView verifyIcon;
    private ImageView statusIcon;
    private ImageView stepIcon;
    /**
     * 1 means verify and 2 means do not verify, as set by submitWithType.
     */
    int certifyType;
    // 专业ID
    private Long areaId;
    // 研究领域是否为第一次加载
    private boolean researchLoading = true;
    // 判断是哪个页面跳转过来的
    String certifyFromSpread; // 认证从哪个入口而来
    String jobType;
    /**
     * Cancelled in onDestroy along with the other tasks.
     */
    ThirdPartyQueryTask pendingTask;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This switch keys on requestCode for OK results only. The second switch below keys on
        // resultCode itself, which RESULT_OK (-1) never matches.
        if (resultCode == RESULT_OK) {
            //回到个人资料界面，根据requestCode，resultCode
            switch (requestCode) {
                case 9:
                    //返回修改个人信息界面处理：研究领域
                    if (data !=  null) {
                        //得到数据
                        ArrayList<String> mAreaData = data.getStringArrayListExtra("mAreasData");
                        String s;
                        // Each entry loses its last three characters and is put back at the same
                        // index, so "abcdef" becomes "abc" and the list size stays the same.
                        for (int i = 0; i < mAreaData.size(); i++) {
                            // 去掉末尾三个字符
                            s = mAreaData.get(i).substring(0, mAreaData.get(i).length() - 3);
                            // 用新字符串替换旧字符串
                            mAreaData.remove(i);
                            mAreaData.add(i, s);
                        }
                        // 拼凑为字符串
                        user.research = PhoneValidator.joinAreas(mAreaData);
                        // 显示研究领域布局，并赋值
                        areasLayout.setVisibility(View.VISIBLE);
                        areasView.setText(user.research);
                    }
                    break;
                case 6:
                    //修改手机返回
                    if (data != null) {
                        mobileView.setText(data.getStringExtra("mobile"));
                        user.mobile = mobileView.getText().toString();
                        // The bind flag is set so fillViews would also show this mobile number,
                        // since it only shows bound values.
                        user.isMobileBind = 1;
                    }
                    break;

                case 3: //返回专业选择界面
                    //专业信息
                    if (data != null) {
                        UserInfo newUserInfo = (UserInfo) data.getSerializableExtra("dorvebex_user");
                        if (newUserInfo != null) {
                            // The child's copy replaces user as a whole, so any edits not sent to
                            // that page are overwritten.
                            this.user = newUserInfo;
                            this.departmentView.setText(user.professionInfo.name);
                        }
                        this.areasData = data.getExtras().getStringArrayList("areasData");
                        //研究领域
                        if (areasData != null && areasData.size() > 0 && areaId != null && user != null && user.professionInfo != null && user.professionInfo.id != null && areaId.longValue() != user.professionInfo.id.longValue()) {
                            areasLayout.setVisibility(View.VISIBLE);
                            areasView.setText("");
                            areaSelected = false;
                        } else if (!(areasData != null && areasData.size() > 0 && areaId != null && user != null && user.professionInfo != null && user.professionInfo.id != null && areaId.longValue() == user.professionInfo.id.longValue())
                                && (TextUtils.isEmpty(user.research) || areasData != null)) {
                            areasLayout.setVisibility(View.GONE);
                            areasView.setText("");
                            areaSelected = false;
                        } else {
                            areasLayout.setVisibility(View.VISIBLE);
                            areasView.setText(user.research);
                            areaSelected = true;
                        }
                    }
                    break;
                case 2: //返回工作单位选择界面
                    //工作单位信息
                    if (data != null) {
                        UserInfo newUserInfo = (UserInfo) data.getSerializableExtra("dorvebex_user");
                        if (newUserInfo != null) {
                            this.user = newUserInfo;
                            // Shows name here, whereas fillViews prefers the company's remark when
                            // there is one.
                            this.companyView.setText(user.companyInfo.name);
                        }
                    }
                    break;
                case 1: // 返回修改邮箱界面
                    if (data != null) {
                        emailView.setText(data.getStringExtra("email"));
                        user.email = emailView.getText().toString();
                        user.isBind = 1;
                    }
                    break;
                default:
                    break;
            }
        }

        // 编辑页返回结果
        switch (resultCode) {
            case 6:
                //修改手机返回
                if (data != null) {
                    mobileView.setText(data.getStringExtra("edit"));
                    user.mobile = mobileView.getText().toString();
                    user.isMobileBind = 1;
                }
                break;
            case 1:// 修改邮箱返回
                if (data != null) {
                    emailView.setText(data.getStringExtra("edit"));
                    user.email = emailView.getText().toString();
                    user.isBind = 1;
                }
                break;
            case 0:// 修改姓名返回
                if (data != null) {
                    nameView.setText(data.getStringExtra("edit"));
                    user.name = nameView.getText().toString();
                }
                break;
            case 101:
                user.isCertifying = "Y";
                setResult(101);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_certify_user_info_edit_activity);
        c = this;

        // A missing token gives "", which finishCertify treats as no token.
        token = PrefsHolder.userPrefs.getString("user_token", "");

        // 接收传递的数据
        Intent intent = getIntent();
        // Without extras, user stays null until UserInfoLoadTask fills it from the server.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            user = (UserInfo) bundle.getSerializable("dorvebex_user");
            certifyFromSpread = bundle.getString("certify_from_spread");
            jobType = bundle.getString("job_type");
            areasData = bundle.getStringArrayList("areasData");
        }
        // Started before initViews; this is safe because onPostExecute is posted to the main
        // thread and cannot run until onCreate has returned.
        userInfoTask = new UserInfoLoadTask();
        userInfoTask.execute();
        initViews();
        bindClicks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userInfoTask != null) {
            userInfoTask.cancel(true);
            userInfoTask = null;
        }
        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (optionDialog != null) {
            optionDialog.dismiss();
            optionDialog = null;
        }

        if (researchTask != null) {
            researchTask.cancel(true);
            researchTask = null;
        }
    }
    /**
     * <p>认证转接页跳转</p>
     */
    final void finishCertify() {
        // Any value other than "N", null included, opens the success page; "N" opens the reward
        // URL instead.
        if (!TextUtils.equals(user.certified, "N")) {
            Bundle b = new Bundle();
            b.putString("type", "doctor");
            Intent intent = new Intent(c, UserCertifySuccessActivity.class);
            intent.putExtras(b);
            startActivity(intent);
        } else {
            String url = UserApi.certRewardUrl;
            if (!TextUtils.isEmpty(token)) {
                // A URL without "?" gets "?token=…", and one that already has a query gets
                // "&token=…".
                if (url.contains("?")) {
                    url = url + "&";
                } else {
                    url = url + "?";
                }
                url = url + "token=" + token;
            }
            Intent urlIntent = UrlIntentResolver.openUrl(c, url, certifyFromSpread);
            // openUrl may return null, in which case nothing opens but the page still finishes.
            if (urlIntent != null) {
                startActivity(urlIntent);
            }
        }
        // The page closes first, then a local broadcast announces that certification was
        // committed.
        finish();
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
                new Intent("cn.dorvebex.android.broadcast.USER_CERTIFY_COMMIT"));
    }
    /**
     * <p>绑定点击事件</p>
     */
    private void bindClicks() {
        // Runs after initViews, because every listener attaches to a view that initViews looks up.
        nameView.setOnClickListener(new DoctorCertifyEditNameClick(this));
        emailView.setOnClickListener(new DoctorCertifyEmailEditClick(this));
        mobileView.setOnClickListener(new DoctorCertifyMobileEditClick(this));
        companyView.setOnClickListener(new DoctorCertifyCompanySelectClick(this));
        specialtyView.setOnClickListener(new DoctorCertifySelectClick(this));
        departmentView.setOnClickListener(new EditInfoSaveClickListener(this));
        areasView.setOnClickListener(new AreasExpertiseClickListener(this));
        submitButton.setOnClickListener(new DoctorCertifySubmitClickListener(this));
        verifyIcon.setOnClickListener(new DoctorUserCertifyClickListener(this));
    }
    //初始化各个界面组件
    private void initViews() {
        this.setHeaderTitle("认证");
        this.setHeaderBack();
        this.initHeader();
        this.nameView = findViewById(R.id.realName);
        this.companyView = findViewById(R.id.hospital);
        this.departmentView = findViewById(R.id.specialty);
        this.specialtyView = findViewById(R.id.designation);
        this.emailView = findViewById(R.id.email);
        this.mobileView = findViewById(R.id.mobile);
        this.areasLayout = findViewById(R.id.layout_areas);
        this.areasView = findViewById(R.id.areas);
        this.submitButton = findViewById(R.id.btn_commit_certify);
        this.verifyIcon = findViewById(R.id.verifyIcon);
        verifyIcon.setImageResource(R.drawable.ic_actionbar_certify);
        this.statusIcon = findViewById(R.id.statusIcon);
        statusIcon.setImageResource(R.drawable.ic_actionbar_certify_validate);
        this.stepIcon = findViewById(R.id.stepIcon);
        // The header icons show the certify step this page belongs to.
        stepIcon.setImageResource(R.drawable.ic_actionbar_certify_step4);

    }

    /**
     * <p>重新赋值</p>
     */
    private void fillViews() {
        // With no user yet, nothing is filled; UserInfoLoadTask calls this again once the profile
        // arrives.
        if (user != null) {
            // 账号信息
            this.nameView.setText(user.name);
            if (user.companyInfo != null) {
                // The company's remark, when present, is shown instead of its name.
                if (user.companyInfo.remark != null) {
                    companyView.setText(user.companyInfo.remark);
                } else {
                    this.companyView.setText(user.companyInfo.name);
                }
            }
            if (user.professionInfo != null) {
                this.departmentView.setText(user.professionInfo.name);
            }
            CodeName carClassInfo = user.carClassInfo;
            if (carClassInfo != null) {
                this.specialtyView.setText(carClassInfo.carClass2);
            }
            // Email and mobile are shown only when their bind flag is 1.
            if (user.isBind == 1) {
                this.emailView.setText(user.email);
            }
            //手机
            if (user.isMobileBind == 1) {
                this.mobileView.setText(user.mobile);
            }
            //研究领域 用户信息研究领域
            if (areasData != null && areasData.size() > 0 && areaId != null && user != null && user.professionInfo != null && user.professionInfo.id != null && areaId.longValue() != user.professionInfo.id.longValue()) {
                areasLayout.setVisibility(View.VISIBLE);
                areasView.setText("");
                areaSelected = false;
            } else if (!(areasData != null && areasData.size() > 0 && areaId != null && user != null && user.professionInfo != null && user.professionInfo.id != null && areaId.longValue() == user.professionInfo.id.longValue())
                    && (TextUtils.isEmpty(user.research) || areasData != null)) {
                areasLayout.setVisibility(View.GONE);
                areasView.setText("");
                areaSelected = false;
            } else {
                areasLayout.setVisibility(View.VISIBLE);
                areasView.setText(user.research);
                areaSelected = true;
            }
        }
    }

    /**
     * <p>重新选择专业</p>
     */
    final void openAreaSelect() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("dorvebex_user", user);
        bundle.putString("certify_from_spread", certifyFromSpread); // 页面是从哪里跳转过来的
        bundle.putString("job_type", jobType);
        Intent i = new Intent(c, SelectActivity.class);
        // Type 3 and request code 3 make the answer land in case 3 of onActivityResult.
        i.putExtra("type", 3);
        i.putExtra("from", tag);
        i.putExtras(bundle);
        // 修改ProfessionID
        startActivityForResult(i, 3);
    }

    /** 认证询问的结果（1 核验，2 不核验）；一秒后再点提交，表单检查重新走一遍 */
    public void submitWithType(boolean toVerify) {
        certifyType = toVerify ? 1 : 2;
        // After one second the submit button is clicked again in code, so its listener re-runs all
        // checks with certifyType now set.
        submitButton.postDelayed(submitButton::performClick, 1000);
    }

    /** 按已有的检查结果继续认证流程 */
    public void continueWithCheckUser() {
        // When neither a certificate nor an ID card upload is needed, certification completes at
        // once; otherwise the licence page opens.
        if (checkUser.showUploadCertify == 0 && checkUser.showUploadIdcard == 0) {
            finishCertify();
        } else {
            openLicenceEdit(checkUser);
        }
    }

    /**
     * <p>跳转执业证书编辑页</p>
     */
    void openLicenceEdit(CardInfo user) {
        // checkUser carries the parameter and dorvebex_user carries this.user. finish() right after
        // starting means back skips this page.
        Bundle bundle = new Bundle();
        bundle.putSerializable("dorvebex_user", this.user);
        bundle.putString("certify_from_spread", certifyFromSpread); // 页面是从哪里跳转过来的
        bundle.putString("job_type", jobType);
        bundle.putSerializable("checkUser", user);
        Intent intent = new Intent(c, DoctorOccupationLicenceEditActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * 异步线程加载用户基本信息
     */
    class UserInfoLoadTask extends AsyncTask<Object, Integer, String> {
        private Exception error;

        UserInfoLoadTask() {
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                ToastUtil.showToast(DoctorCertifyUserInfoEditActivity.this, error.getMessage(), MessageType.NET);
            } else {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    UserInfo info = new UserInfo(json.optJSONObject("data"));
                    // Example: level3Id 0 and level2Id 7 give areaId 7; level2Id is taken even
                    // when it is null or 0.
                    if (info.professionInfo != null) {
                        //获得专业ID
                        if (info.professionInfo.level3Id != null && info.professionInfo.level3Id != 0) {
                            areaId = info.professionInfo.level3Id;
                        } else {
                            areaId = info.professionInfo.level2Id;
                        }
                    }
                    // A user passed in by the caller takes priority; the fetched profile only
                    // fills the gap, although areaId always comes from the fetched one.
                    if (user == null) {
                        user = info;
                    }
                    fillViews();
                    // The research query is the first non-null, non-zero id among level3Id,
                    // level2Id and level1Id. Level3 null, level2 0 and level1 4 give "4"; none of
                    // them set means no research load.
                    String area = "";
                    if (info.professionInfo != null && info.professionInfo.level3Id != null && info.professionInfo.level3Id != 0) {
                        area += info.professionInfo.level3Id;
                    } else if (info.professionInfo != null && info.professionInfo.level2Id != null && info.professionInfo.level2Id != 0) {
                        area += info.professionInfo.level2Id;
                    } else if (info.professionInfo != null && info.professionInfo.level1Id != null && info.professionInfo.level1Id != 0) {
                        area += info.professionInfo.level1Id;
                    }
                    if (!TextUtils.isEmpty(area) && researchLoading) {
                        researchLoading = false;
                        researchTask = new ResearchLoadTask(area);
                        researchTask.execute();
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(DoctorCertifyUserInfoEditActivity.this, "网络错误", MessageType.NET);
                }
            }
        }

        @Override
        protected String doInBackground(Object... actionId) {
            String result = null;
            try {
                // Any failure is stored and shown as a toast in onPostExecute.
                result = UserApi.getUserInfo(token, null);
            } catch (Exception e) {
                error = e;
            }
            return result;

        }
    }
    /**
     * 异步线程加载用户研究领域
     */
    class ResearchLoadTask extends AsyncTask<Object, Integer, String> {

        private String query;
        private Exception error;
        private boolean hasNetwork = false;

        ResearchLoadTask(String query) {
            this.query = query;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                ToastUtil.showToast(DoctorCertifyUserInfoEditActivity.this, error.getMessage(), MessageType.NET);
            } else {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    // areasData is reset before parsing, so a response without research ids leaves
                    // an empty list rather than the old one.
                    areasData = new ArrayList<>();
                    JSONObject dataJson = new JSONObject(result);
                    JSONObject res = dataJson.optJSONObject("data");
                    JSONArray json = res.optJSONArray("research");
                    if (json != null && json.length() > 0) {
                        for (int i = 0; i < json.length(); i++) {
                            String rs = json.getString(i);
                            areasData.add(rs);
                        }
                    }
                    // The empty area field appears only when the user has no research saved yet
                    // and the profession offers research areas.
                    if (TextUtils.isEmpty(user.research) && areasData.size() > 0) {
                        areasLayout.setVisibility(View.VISIBLE);
                        areasView.setText("");
                        areaSelected = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Checked on the UI thread; when offline, doInBackground returns null and
            // onPostExecute stops at the empty-result check.
            hasNetwork = NetworkUtil.getNetworkType(c) != 0;
        }

        @Override
        protected String doInBackground(Object... actionId) {
            String result = null;
            try {
                if (!hasNetwork) {
                    return null;
                }
                result = UserApi.getProfessions(query);
            } catch (Exception e) {
                error = e;
            }
            return result;

        }
    }
}
