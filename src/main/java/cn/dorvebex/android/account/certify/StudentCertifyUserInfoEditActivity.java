/*
 * Runs the step of medical student real-name certification where the user checks and edits their
 * name, school, major, email, mobile and research area, then moves on to licence upload or a
 * finishing screen. onCreate takes the user, the spread source and any area list from the intent
 * extras, then starts UserInfoTask. That task's result fills the views and, on first load, starts
 * ResearchAreasTask for the deepest non-zero profession level. onActivityResult merges each child
 * screen's answer into userInfo and the views, and fillViews and the major-selection branch apply
 * one three-way rule to decide whether the area row is shown and whether areaValid holds. Running
 * tasks are cancelled and open dialogs dismissed in onDestroy.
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

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.login.task.ThirdPartyQueryTask;
import cn.dorvebex.android.model.CardInfo;
import cn.dorvebex.android.model.ProfessionInfo;
import cn.dorvebex.android.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 医学生实名认证
 */
public class StudentCertifyUserInfoEditActivity extends BaseCompatActivity {
    /**
     * Sent as the "from" extra in openAreaSelect so the selection screen knows which page opened
     * it.
     */
    private final String TAG = "StudentCertifyUserInfoEditActivity";

    /**
     * Read from preferences with an empty default; when it is empty, onCertifyComplete leaves the
     * token off the reward URL.
     */
    private String userToken;
    /**
     * Taken from the intent extras when present, otherwise from the server reply, and updated in
     * place by each child screen's result.
     */
    UserInfo userInfo;
    private Dialog loadingDialog;
    private UserInfoTask userInfoTask;
    ThirdPartyQueryTask researchTask;
    /**
     * Server profession id: level3Id when it is non-null and non-zero, else level2Id, which may be
     * null. It is compared with userInfo.professionInfo.id to tell whether the chosen major still
     * matches the one the area list belongs to.
     */
    private Long areaId;
    private ImageView ivStep1;
    private ImageView ivStep2;
    private ImageView ivStep3;
    TextView tvRealName;

    TextView tvSchool;
    TextView tvDepartment;
    private TextView tvEmail;   // 个人信息页面中邮箱
    private TextView tvMobile;
    LinearLayout areaLayout;
    /**
     * 专业领域
     */
    TextView tvArea;
    Button btnSubmit;

    /**
     * Set to 1 or 2 by submitWithType; it stays 0 until then.
     */
    int status;
    Dialog confirmDialog;
    String certifyFromSpread;
    /**
     * 专业领域数据
     */
    ArrayList<String> areasData;
    /**
     * 专业领域添加了的标记
     */
    boolean areaValid;

    /**
     * RESULT_OK is -1, which matches no case in the second switch, so at most one of the two
     * switches acts on a given result. The first keys on the request code, the second on the
     * result code the child screen sets.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            Bundle extras;
            String strvalue;
            switch (requestCode) {
                case 6:
                    if (data != null) {
                        strvalue = data.getStringExtra("mobile");
                        tvMobile.setText(strvalue);
                        userInfo.mobile = tvMobile.getText().toString();
                        // Marks the mobile as bound, so fillViews shows it on a later refill.
                        userInfo.isMobileBind = 1;
                    }
                    break;
                case 8:
                    if (data != null) {
                        // The returned user replaces the whole field, not just its profession.
                        UserInfo userInfo = (UserInfo) data.getSerializableExtra("dorvebex_user");
                        if (userInfo != null) {
                            this.userInfo = userInfo;
                            tvDepartment.setText(this.userInfo.professionInfo.name);
                        }
                        extras = data.getExtras();
                        // Replaces areasData with the list the select screen returned; a missing
                        // list leaves it null, which steers the branches below.
                        areasData = extras.getStringArrayList("areasData");
                        // Example: areaId 12, a newly chosen profession id 15 and three loaded
                        // areas take this branch, so the row shows blank and must be filled again.
                        if (areasData != null && areasData.size() > 0 && areaId != null && this.userInfo != null
                                && this.userInfo.professionInfo != null && this.userInfo.professionInfo.id != null
                                && areaId.longValue() != this.userInfo.professionInfo.id.longValue()) {
                            areaLayout.setVisibility(View.VISIBLE);
                            tvArea.setText("");
                            areaValid = false;
                        } else if (
                                (areasData != null && areasData.size() > 0 && areaId != null && this.userInfo != null
                                        && this.userInfo.professionInfo != null && this.userInfo.professionInfo.id != null
                                        && areaId.longValue() == this.userInfo.professionInfo.id.longValue())
                                        || (!TextUtils.isEmpty(this.userInfo.research) && areasData == null)
                                ) {
                            // Reached when the major still matches areaId, or when research text
                            // is saved but no area list exists; the stored research is shown and
                            // counts as valid.
                            areaLayout.setVisibility(View.VISIBLE);
                            tvArea.setText(this.userInfo.research);
                            areaValid = true;
                        } else {
                            // No loaded areas, or an unknown areaId or profession id: the row is
                            // hidden and the area is not valid.
                            areaLayout.setVisibility(View.GONE);
                            tvArea.setText("");
                            areaValid = false;
                        }
                    }
                    break;
                case 1:
                    if (data != null) {
                        tvEmail.setText(data.getStringExtra("email"));
                        userInfo.email = tvEmail.getText().toString();
                        userInfo.isBind = 1;
                    }
                    break;
                case 9:
                    if (data != null) {
                        ArrayList<String> arraylist = data.getStringArrayListExtra("mAreasData");
                        // Each entry loses its last three characters and is put back at the same
                        // index, so list size and order stay the same. An entry of 10 characters
                        // keeps its first 7, and every entry must be at least three characters
                        // long.
                        for (int i = 0; i < arraylist.size(); i++) {
                            String charactor = arraylist.get(i).substring(0, arraylist.get(i).length() - 3);
                            arraylist.remove(i);
                            arraylist.add(i, charactor);
                        }
                        // 专业领域
                        userInfo.research = PhoneValidator.join(arraylist);
                        areaLayout.setVisibility(View.VISIBLE);
                        tvArea.setText(userInfo.research);
                    }

                    break;
            }
        }

        // RESULT_CANCELED has the value 0, so case 0 acts on a cancelled result too, but only when
        // that result carries data.
        switch (resultCode) {
            case 0:
                if (data != null) {
                    tvRealName.setText(data.getStringExtra("edit"));
                    userInfo.name = data.getStringExtra("edit");
                }
                break;
            case 1:
                if (data != null) {
                    tvEmail.setText(data.getStringExtra("edit"));
                    userInfo.email = tvEmail.getText().toString();
                    userInfo.isBind = 1;
                }
                break;
            case 6:
                if (data != null) {
                    tvMobile.setText(data.getStringExtra("edit"));
                    userInfo.mobile = data.getStringExtra("edit");
                    userInfo.isMobileBind = 1;
                }
                break;

            // Needs no data: the user is marked as certifying and code 101 is passed back to the
            // caller before this screen closes.
            case 101:
                userInfo.isCertifying = "Y";
                setResult(resultCode);
                finish();
                break;
        }
    }

    /**
     * UserInfoTask starts before the views are looked up. onPostExecute is delivered on the main
     * thread, so it cannot run until onCreate has returned and initViews has set the fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_certify_userinfo_edit);
        c = this;


        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userInfo = (UserInfo) bundle.getSerializable("dorvebex_user");
            certifyFromSpread = bundle.getString("certify_from_spread");

            // A list passed in here lets fillViews decide the area row before any
            // ResearchAreasTask reply replaces it.
            this.areasData = bundle.getStringArrayList("areasData");
        }

        userInfoTask = new UserInfoTask();
        userInfoTask.execute();

        this.initViews();
        // Must follow initViews, since it sets listeners on the views that initViews looks up.
        this.bindClickListeners();
    }

    /**
     * cancel(true) keeps AsyncTask from calling onPostExecute afterwards, so neither task touches
     * the views of a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.userInfoTask != null) {
            userInfoTask.cancel(true);
            userInfoTask = null;
        }
        if (this.researchTask != null) {
            researchTask.cancel(true);
            researchTask = null;
        }
        if (this.loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (this.confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        if (this.researchAreasTask != null) {
            researchAreasTask.cancel(true);
            researchAreasTask = null;
        }
    }

    /**
     * Network errors are caught in the background thread and only reported from onPostExecute on
     * the main thread.
     */
    class UserInfoTask extends AsyncTask<Object, Integer, String> {
        private Exception exception;

        protected String doInBackground(Object... params) {
            String result = null;
            try {
                result = UserApi.getUserInfo(userToken, null);
            } catch (Exception e) {
                exception = e;
            }
            return result;
        }

        protected void onPostExecute(String result) {
            // A request failure shows its message and stops, leaving the views as they were.
            if (exception != null) {
                ToastUtil.showToast(StudentCertifyUserInfoEditActivity.this, exception.getMessage(), MessageType.NET);
                return;
            }
            // An empty or null reply is ignored without any message.
            if (TextUtils.isEmpty(result))
                return;

            try {
                JSONObject jsonObject = new JSONObject(result);
                jsonObject = jsonObject.optJSONObject("data");
                UserInfo tUserInfo = new UserInfo(jsonObject);
                if (tUserInfo.professionInfo != null) {
                    // Example: level3Id 0 and level2Id 7 give areaId 7; level3Id 12 gives 12.
                    if (tUserInfo.professionInfo.level3Id == null || tUserInfo.professionInfo.level3Id == 0)
                        areaId = tUserInfo.professionInfo.level2Id;
                    else
                        areaId = tUserInfo.professionInfo.level3Id;
                }

                // A user passed in the extras wins over the server copy, but areaId is still taken
                // from the server.
                if (userInfo == null) {
                    userInfo = tUserInfo;
                }
                fillViews();

                // 领域：有三级取三级，三级没有取二级，二级没有取一级
                String areaCode = "";

                // The deepest non-zero level wins: level3Id null, level2Id 0 and level1Id 4 give
                // "4". If every level is missing or zero, areaCode stays empty and no area request
                // is made.
                if (tUserInfo != null && tUserInfo.professionInfo != null && tUserInfo.professionInfo.level3Id != null && tUserInfo.professionInfo.level3Id != 0) {
                    areaCode = "" + tUserInfo.professionInfo.level3Id;
                } else if (tUserInfo != null && tUserInfo.professionInfo != null && tUserInfo.professionInfo.level2Id != null && tUserInfo.professionInfo.level2Id != 0) {
                    areaCode = "" + tUserInfo.professionInfo.level2Id;
                } else if (tUserInfo != null && tUserInfo.professionInfo != null && tUserInfo.professionInfo.level1Id != null && tUserInfo.professionInfo.level1Id != 0) {
                    areaCode = "" + tUserInfo.professionInfo.level1Id;
                }

                // 只在首次加载时请求一次研究领域数据
                if (!TextUtils.isEmpty(areaCode) && firstLoad) {
                    // Cleared before starting, so a later parse on this instance does not request
                    // again.
                    firstLoad = false;
                    researchAreasTask = new ResearchAreasTask(areaCode);
                    researchAreasTask.execute();
                }
            } catch (Exception e) {
                // Any exception while parsing or filling the views ends in this generic network
                // toast.
                ToastUtil.showToast(StudentCertifyUserInfoEditActivity.this, "网络异常", MessageType.NET);
            }
        }
    }

    /**
     * True until UserInfoTask starts its first area request.
     */
    private boolean firstLoad = true;
    private ResearchAreasTask researchAreasTask;

    /**
     * 获取专业领域
     */
    class ResearchAreasTask extends AsyncTask<Object, Integer, String> {

        private Exception exception;
        private String userId;
        private boolean networkAvailable = false;

        /**
         * Receives the area code chosen in UserInfoTask, which doInBackground passes to
         * UserApi.getProfessions.
         */
        ResearchAreasTask(String userId) {
            this.userId = userId;
        }

        protected void onPreExecute() {
            // Checked on the main thread before the background work runs; network type 0 counts as
            // offline.
            this.networkAvailable = (NetworkUtil.getNetworkType(c) != 0);

        }

        protected String doInBackground(Object... params) {
            String result = null;
            try {
                // When offline, no request is made and the null result is then ignored in
                // onPostExecute.
                if (networkAvailable)
                    result = UserApi.getProfessions(userId);
            } catch (Exception e) {
                exception = e;
            }
            return result;
        }

        protected void onPostExecute(String result) {
            if (exception != null) {
                ToastUtil.showToast(StudentCertifyUserInfoEditActivity.this, exception.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                // Replaced before parsing, so even an empty or unparsable reply leaves areasData
                // non-null. fillViews treats a non-null empty list as having no areas and hides
                // the row.
                areasData = new ArrayList<>();

                JSONObject resultObj = new JSONObject(result);
                JSONObject data = resultObj.optJSONObject("data");

                JSONArray array = data.optJSONArray("research");

                if(array != null && array.length() >0) {
                    for(int i=0; i<array.length(); i++){
                        String areaItem = array.getString(i);
                        areasData.add(areaItem);
                    }
                }

                // 添加了专业领域，则区域显示
                if (TextUtils.isEmpty(userInfo.research) && areasData.size() > 0) {
                    areaLayout.setVisibility(View.VISIBLE);
                    tvArea.setText("");
                    areaValid = false;
                }

            } catch (Exception e) {
                // Parse errors are only logged; no toast is shown.
                e.printStackTrace();
            }
        }
    }

    /**
     * Any certified value other than "N", null included, takes the success path; "N" opens the
     * reward page instead.
     */
    final void onCertifyComplete() {
        // 如果实名认证成功
        if (!TextUtils.equals(userInfo.certified, "N")) {
            Bundle b = new Bundle();
            // 此处用来区分“卫生保健人员”。“医学生”
            b.putString("type", "student");
            Intent intent = new Intent(c, UserCertifySuccessActivity.class);
            intent.putExtras(b);
            startActivity(intent);
        } else {
            String url = UserApi.certRewardUrl;
            if (!TextUtils.isEmpty(userToken)) {
                // A URL without a query gets "?token=" plus the token appended; one that already
                // has a query gets "&token=" instead.
                if (url.contains("?")) {
                    url += "&";
                } else {
                    url += "?";
                }
                url += "token=" + userToken;
            }

            Intent intent = UrlIntentResolver.openUrl(c, url, certifyFromSpread);
            // A null intent opens nothing, but the activity still finishes.
            if (intent != null) {
                startActivity(intent);
            }
        }
        // finish only schedules the close, so the broadcast below is still sent.
        finish();

        // 提交完成，发送认证提交广播
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("cn.dorvebex.android.broadcast.USER_CERTIFY_COMMIT"));
    }


    /**
     * Each listener gets this activity as its only argument.
     */
    private void bindClickListeners() {
        // 姓名
        this.tvRealName.setOnClickListener(new StudentEditTextClickListener(this));
        // 邮箱
        this.tvEmail.setOnClickListener(new StudentEmailEditClickListener(this));
        // 手机
        this.tvMobile.setOnClickListener(new StudentMobileEditClickListener(this));
        // 学校
        this.tvSchool.setOnClickListener(new StudentSpecialtySelectClickListener(this));
        // 专业
        this.tvDepartment.setOnClickListener(new StudentCertifyInfoClickListener(this));
        // 专业领域
        this.tvArea.setOnClickListener(new StudentAreasExpertiseClickListener(this));

        this.btnSubmit.setOnClickListener(new SubmitCertifyClickListener(this));

        this.ivStep1.setOnClickListener(new OpenUserCertifyClickListener(this));
    }

    /**
     * Header setup runs before the view lookups, and the second step icon gets the active
     * drawable.
     */
    private void initViews() {
        this.setHeaderTitle("认证");
        this.setHeaderBack();
        this.initHeader();
        this.tvRealName = this.findViewById(R.id.tv_real_name);

        this.tvSchool = this.findViewById(R.id.tv_school);
        this.tvDepartment = this.findViewById(R.id.tv_department);
        this.tvEmail = this.findViewById(R.id.tv_email);

        this.tvMobile = findViewById(R.id.tv_mobile);
        this.areaLayout = findViewById(R.id.area_layout);
        this.tvArea = findViewById(R.id.tv_area);

        this.btnSubmit = this.findViewById(R.id.btn_submit);

        this.ivStep1 = this.findViewById(R.id.iv_step_1);
        this.ivStep1.setImageResource(R.drawable.ic_good_user_step_1);

        this.ivStep2 = this.findViewById(R.id.iv_step_2);
        this.ivStep2.setImageResource(R.drawable.ic_good_user_step_active_2);

        this.ivStep3 = this.findViewById(R.id.iv_step_3);
        this.ivStep3.setImageResource(R.drawable.ic_good_user_step_end_3);
    }

    /**
     * Returns early when there is no user; otherwise it copies the user into the views.
     */
    private void fillViews() {
        if (this.userInfo == null)
            return;

        this.tvRealName.setText(this.userInfo.name);

        // 学校名称：如果displayName字段为空，显示name，否则显示displayName
        if (!TextUtils.isEmpty(userInfo.schoolInfo.displayName)) {
            this.tvSchool.setText(userInfo.schoolInfo.displayName);
        } else {
            this.tvSchool.setText(userInfo.schoolInfo.name);
        }

        if (this.userInfo.professionInfo != null)
            this.tvDepartment.setText(this.userInfo.professionInfo.name);

        // Email and mobile are shown only when their bind flag is 1.
        if (userInfo.isBind == 1) {
            tvEmail.setText(userInfo.email);
        }
        if (userInfo.isMobileBind == 1) {
            tvMobile.setText(userInfo.mobile);
        }

        // 如果当前没有，且请求到数据，则显示请选择专业。
        if (areasData != null && areasData.size() > 0 && areaId != null && userInfo != null &&
                userInfo.professionInfo != null && userInfo.professionInfo.id != null && areaId.longValue() != userInfo.professionInfo.id.longValue()) {
            // Uses the same three-way rule as the major-selection result. Loaded areas with a
            // major that differs from areaId give a blank row to fill. A matching major, or saved
            // research with no area list, shows the research as valid, and anything else hides the
            // row.
            areaLayout.setVisibility(View.VISIBLE);
            tvArea.setText("");
            areaValid = false;
        } else if (
                (areasData != null && areasData.size() > 0 && areaId != null && userInfo != null &&
                        userInfo.professionInfo != null && userInfo.professionInfo.id != null && areaId.longValue() == userInfo.professionInfo.id.longValue())
                        || (!TextUtils.isEmpty(userInfo.research) && areasData == null)
                ) {
            areaLayout.setVisibility(View.VISIBLE);
            tvArea.setText(userInfo.research);
            areaValid = true;
        } else {
            areaLayout.setVisibility(View.GONE);
            tvArea.setText("");
            areaValid = false;
        }
    }

    /** 认证询问的结果（1 核验，2 不核验）；一秒后再点提交，表单检查重新走一遍 */
    public void submitWithType(boolean toVerify) {
        status = toVerify ? 1 : 2;
        // performClick fires the SubmitCertifyClickListener bound in bindClickListeners, on the
        // main thread once the delay has passed.
        btnSubmit.postDelayed(btnSubmit::performClick, 1000);
    }

    /** 按已有的检查结果继续认证流程 */
    public void continueWithCheckUser() {
        // Both flags 0 means neither a certificate nor an ID card needs uploading, so the flow
        // ends here; otherwise the licence screen opens. checkUser must be set before this call.
        if (checkUser.showUploadCertify == 0 && checkUser.showUploadIdcard == 0) {
            onCertifyComplete();
        } else {
            startLicenceEdit(checkUser);
        }
    }

    /**
     * Hands the user, the spread source and the check result on, then finishes so this screen is
     * not left behind the licence screen.
     */
    void startLicenceEdit(CardInfo checkUser) {

        Bundle b = new Bundle();
        b.putSerializable("dorvebex_user", this.userInfo);

        b.putString("certify_from_spread", certifyFromSpread);

        b.putSerializable("checkUser", checkUser);
        Intent intent = new Intent(c, StudentLicenceEditActivity.class);
        intent.putExtras(b);
        startActivity(intent);

        finish();
    }

    /**
     * Read by continueWithCheckUser to choose between finishing and the licence screen.
     */
    CardInfo checkUser;

    /**
     * 进入专业选择页面
     */
    final void openAreaSelect() {
        // Request code 8 routes the answer to the case 8 branch of onActivityResult, which takes
        // the returned user and area list.
        Bundle b = new Bundle();
        b.putSerializable("dorvebex_user", userInfo);
        Intent intent = new Intent(c, SelectActivity.class);
        intent.putExtra("type", 8);
        // 当前从此页面过去的
        intent.putExtra("from", TAG);
        intent.putExtras(b);
        startActivityForResult(intent, 8);
    }
}
