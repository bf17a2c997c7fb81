/*
 * Lets a signed-in user fill in only the profile rows named in the launching intent's
 * "complete_info" extra, then submits the edits and refreshes the stored completeness flag. On
 * create, UserInfoLoadTask loads the profile and seeds userInfo (the loaded baseline) and
 * editedUserInfo (the working copy); it may then start ResearchFetchTask for the user's
 * profession. Picker screens report back through onActivityResult, which writes each choice into
 * editedUserInfo, updates the row text and sets editedFlag. SubmitUserInfoTask sends
 * editedUserInfo, then ProfileCompleteStatusTask stores the completeness result in preferences and
 * closes the screen.
 */
package cn.dorvebex.android.account.certify;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.model.CodeName;
import cn.dorvebex.android.model.CompanyInfo;
import cn.dorvebex.android.model.ProfessionInfo;
import cn.dorvebex.android.model.SchoolInfo;
import cn.dorvebex.android.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 完善用户信息
 */
public class PerfectUserInfoActivity extends BaseCompatActivity {

    /**
     * Set to this activity in onCreate; the tasks use it for their network type checks.
     */
    Context context;
    LinearLayout nameLayout;
    EditText nameEditText;

    private LinearLayout schoolLayout;
    private LinearLayout companyLayout;
    private LinearLayout researchLayout;
    private LinearLayout professionLayout;
    private LinearLayout carClassLayout;

    private Button submitButton;
    private TextView companyTextView;
    private TextView professionTextView;
    private TextView researchAreaTextView;
    private TextView carClassTextView;
    private TextView schoolTextView;

    private InputMethodManager inputMethodManager;

    private ArrayList<String> completeInfoItems;//存放需要补全的字段：姓名，单位，专业，职称，研究领域
    /**
     * Login token read from preferences in onCreate. An empty token skips the profile load;
     * otherwise the token is sent with both the load and the submit requests.
     */
    private String userToken;

    /**
     * userInfo is the profile as loaded and stays the baseline for the profession comparison in
     * case 8. editedUserInfo starts as its clone and receives every picker result. Both stay null
     * until UserInfoLoadTask succeeds.
     */
    UserInfo userInfo, editedUserInfo;
    SubmitUserInfoTask submitTask;
    /**
     * True when the research text shown belongs to the loaded profile's own profession. False
     * after the profession changes, or when fetched areas arrive for a profile with no stored
     * research.
     */
    boolean areaMatched;
    private ProfileCompleteStatusTask completeStatusTask;
    private ResearchFetchTask researchTask;

    private UserInfoLoadTask userInfoTask;
    /**
     * Lets UserInfoLoadTask start the research fetch at most once per activity instance.
     */
    private boolean firstResearchLoad = true;
    /**
     * Set to 1 once any picker result has been applied, and reset to 0 after a successful submit.
     */
    int editedFlag;
    /**
     * Research area names for the current profession. They are replaced either by the "areasData"
     * list from the profession picker or by ResearchFetchTask.
     */
    ArrayList<String> researchAreas;

    /**
     * Acts only on request code 2 with RESULT_OK. The "edit_type" extra picks the branch: 5
     * school, 6 company, 8 profession, 9 the "car_class" entry, 10 research areas; any other value
     * is ignored. Every branch writes into editedUserInfo, so it relies on UserInfoLoadTask having
     * finished first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            //编辑类型
            switch (bundle.getInt("edit_type", 0)) {

                //去选择学校
                case 5: {

                    SchoolInfo schoolInfo = (SchoolInfo) bundle.getSerializable(
                            "school");
                    if (schoolInfo != null) {
                        editedUserInfo.schoolInfo = schoolInfo;
                        // A custom name in schoolOther is shown instead of the catalogue name
                        // whenever it is not empty.
                        if (!TextUtils.isEmpty(editedUserInfo.schoolInfo.schoolOther)) {
                            schoolTextView.setText(editedUserInfo.schoolInfo.schoolOther);
                        } else {
                            schoolTextView.setText(editedUserInfo.schoolInfo.name);
                        }
                        editedFlag = 1;
                    }
                    break;
                }

                //去选择单位
                case 6: {

                    CompanyInfo companyInfo = (CompanyInfo) bundle.getSerializable(
                            "company");
                    if (companyInfo != null) {
                        editedUserInfo.companyInfo = companyInfo;
                        // The company remark is shown instead of the company name whenever the
                        // remark is not empty.
                        if (!TextUtils.isEmpty(editedUserInfo.companyInfo.remark)) {
                            companyTextView.setText(
                                    editedUserInfo.companyInfo.remark);
                        } else {
                            companyTextView.setText(
                                    editedUserInfo.companyInfo.name);
                        }
                        editedFlag = 1;
                    }
                    break;
                }

                //去选择专业
                case 8: {

                    ProfessionInfo professionInfo = (ProfessionInfo) bundle.getSerializable(
                            "profession");
                    if (professionInfo != null) {
                        editedUserInfo.professionInfo = professionInfo;
                        professionTextView.setText(editedUserInfo.professionInfo.name);
                        editedFlag = 1;
                    }
                    // Read even when no profession came back, so the research row below depends on
                    // the areas list alone.
                    researchAreas = bundle.getStringArrayList("areasData");
                    //如果能够获取到专业，在根据专业获取领域,
                    if (researchAreas != null && researchAreas.size() > 0) {
                        // Keeps the loaded research text only when the new profession matches the
                        // loaded one. Both must have a level3Id and it must be equal, or neither
                        // may have a level3Id and their level2Ids must be equal. E.g. a loaded
                        // level2 3 with no level3 against a picked level2 3 with level3 7 falls to
                        // the else branch and clears the text.
                        if (userInfo != null && editedUserInfo != null) {
                            if (userInfo.professionInfo != null &&
                                    editedUserInfo.professionInfo != null) {
                                // longValue() compares the numbers; comparing the boxed Long
                                // objects with == would compare references.
                                if (userInfo.professionInfo.level3Id != null
                                        && editedUserInfo.professionInfo.level3Id != null &&
                                        userInfo.professionInfo.level3Id.longValue() ==
                                                editedUserInfo.professionInfo.level3Id.longValue()) {
                                    //如果登陆后拉取用户的信息有领域，则直接展示
                                    researchLayout.setVisibility(View.VISIBLE);
                                    researchAreaTextView.setText(userInfo.research);
                                    areaMatched = true;

                                } else if (userInfo.professionInfo.level3Id == null
                                        && editedUserInfo.professionInfo.level3Id == null &&
                                        userInfo.professionInfo.level2Id != null
                                        && editedUserInfo.professionInfo.level2Id != null
                                        && userInfo.professionInfo.level2Id.longValue() ==
                                        editedUserInfo.professionInfo.level2Id.longValue()) {
                                    //如果登陆后拉取用户的信息有领域，则直接展示
                                    researchLayout.setVisibility(View.VISIBLE);
                                    researchAreaTextView.setText(userInfo.research);
                                    areaMatched = true;

                                } else {
                                    // Different profession: the row stays visible but empty, so
                                    // validateInput refuses to submit until a research area is
                                    // chosen again.
                                    researchLayout.setVisibility(View.VISIBLE);
                                    researchAreaTextView.setText("");
                                    areaMatched = false;
                                }
                            } else {
                                // With no profession on either side, or no baseline at all below,
                                // the same visible-but-empty state applies.
                                researchLayout.setVisibility(View.VISIBLE);
                                researchAreaTextView.setText("");
                                areaMatched = false;
                            }
                        } else {
                            researchLayout.setVisibility(View.VISIBLE);
                            researchAreaTextView.setText("");
                            areaMatched = false;
                        }
                    } else {
                        //如果没获取到研究领域，需要隐藏，并清除缓存
                        researchLayout.setVisibility(View.GONE);
                        researchAreaTextView.setText("");
                        areaMatched = false;
                    }
                    break;
                }

                //去选择具体职称
                case 9: {

                    CodeName carClassInfo = (CodeName) bundle.getSerializable(
                            "car_class");
                    if (carClassInfo != null) {
                        editedUserInfo.carClassInfo = carClassInfo;
                        // The display falls back from carClass2 to carClass to name, using the
                        // first one that is not empty.
                        if (!TextUtils.isEmpty(editedUserInfo.carClassInfo.carClass2)) {
                            carClassTextView.setText(
                                    editedUserInfo.carClassInfo.carClass2);
                        } else if (!TextUtils.isEmpty(editedUserInfo.carClassInfo.carClass)) {
                            carClassTextView.setText(editedUserInfo.carClassInfo.carClass);
                        } else {
                            carClassTextView.setText(editedUserInfo.carClassInfo.name);
                        }
                        editedFlag = 1;
                    }
                    break;
                }
                //去选择研究领域
                case 10:
                    if (data != null) {
                        ArrayList<String> mAreasData =
                                data.getStringArrayListExtra("mAreasData");
                        //去掉领域拼接的id
                        for (int i = 0; i < mAreasData.size(); i++) {
                            // Drops the last three characters of each entry and puts the result
                            // back at the same index, so order is kept. E.g. an 8-character entry
                            // keeps its first 5. Each entry needs at least three characters, or
                            // substring throws.
                            String msg = mAreasData.get(i).substring(0,
                                    mAreasData.get(i).length() - 3);
                            mAreasData.remove(i);
                            mAreasData.add(i, msg);
                        }
                        // The joined string is both shown in the row and later sent by
                        // SubmitUserInfoTask.
                        editedUserInfo.research = PhoneValidator.join(
                                mAreasData);
                        researchLayout.setVisibility(View.VISIBLE);
                        researchAreaTextView.setText(editedUserInfo.research);
                        editedFlag = 1;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the rows to complete, starts the profile load, builds the views, then shows only the
     * requested rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certify_perfect_user_info);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            //这里需要操作的项传过来
            completeInfoItems = bundle.getStringArrayList("complete_info");
        }

        //context对象
        context = PerfectUserInfoActivity.this;

        inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        userToken = PrefsHolder.userPrefs.getString("user_token", "");

        //有登录凭证时加载用户信息
        if (!TextUtils.isEmpty(userToken)) {
            // Started before initViews. onPostExecute runs on the main thread only after onCreate
            // returns, so the views it touches exist by then.
            userInfoTask = new UserInfoLoadTask();
            userInfoTask.execute();
        }

        // 初始化布局组件
        initViews();
        //事件绑定
        bindListeners();

        // With nothing to complete the screen closes at once. A load task that was already started
        // is cancelled in onDestroy.
        if (completeInfoItems == null || completeInfoItems.size() == 0) {
            finish();
        } else {
            // Unknown keys are ignored. "profession" also opens the research row, because research
            // depends on the profession. Rows not named here, such as the school row, keep the
            // visibility the layout gives them.
            for (int i = 0; i < completeInfoItems.size(); i++) {
                if (completeInfoItems.get(i).equals("name")) {
                    nameLayout.setVisibility(View.VISIBLE);
                } else if (completeInfoItems.get(i).equals("company")) {
                    companyLayout.setVisibility(View.VISIBLE);
                } else if (completeInfoItems.get(i).equals("profession")) {
                    professionLayout.setVisibility(View.VISIBLE);
                    researchLayout.setVisibility(View.VISIBLE);
                } else if (completeInfoItems.get(i).equals("carclass")) {
                    carClassLayout.setVisibility(View.VISIBLE);
                } else if (completeInfoItems.get(i).equals("research")) {
                    researchLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Cancels each task still referenced, so none delivers a result to a destroyed activity. The
     * ProfileCompleteStatusTask started after a submit is never stored in completeStatusTask, so
     * it is not cancelled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (submitTask != null) {
            submitTask.cancel(true);
            submitTask = null;
        }
        if (userInfoTask != null) {
            userInfoTask.cancel(true);
            userInfoTask = null;
        }
        if (researchTask != null) {
            researchTask.cancel(true);
            researchTask = null;
        }
        if (completeStatusTask != null) {
            completeStatusTask.cancel(true);
            completeStatusTask = null;
        }
    }

    /**
     * On a touch-down that reaches the activity itself, hides the soft keyboard if the focused
     * view is attached to a window. The event is still passed to the base class.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (PerfectUserInfoActivity.this.getCurrentFocus() !=
                    null) {
                if (PerfectUserInfoActivity.this.getCurrentFocus()
                        .getWindowToken() != null) {
                    hideSoftInput(
                            inputMethodManager);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Checks the visible rows in a fixed order and stops at the first empty one with a toast, so
     * hidden rows never block submission. The name needs at least two characters after trimming,
     * so " A " fails. The research text is checked without trimming.
     */
    final boolean validateInput() {
        if (nameLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(nameEditText.getText().toString().trim()) || nameEditText.getText().toString().trim().length() < 2) {
                ToastUtil.showToast(PerfectUserInfoActivity.this, "姓名至少包含两个汉字");
                return false;
            }
        }
        if (companyLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(companyTextView.getText().toString().trim())) {
                ToastUtil.showToast(PerfectUserInfoActivity.this, "请选择单位");
                return false;
            }
        }
        if (professionLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(professionTextView.getText().toString().trim())) {
                ToastUtil.showToast(PerfectUserInfoActivity.this, "请选择专业");
                return false;
            }
        }
        if (researchLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(researchAreaTextView.getText().toString())) {
                ToastUtil.showToast(PerfectUserInfoActivity.this, "请选择擅长领域");
                return false;
            }
        }
        if (carClassLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(carClassTextView.getText().toString().trim())) {
                ToastUtil.showToast(PerfectUserInfoActivity.this, "请选择职称");
                return false;
            }
        }
        return true;
    }

    /**
     * Must run after initViews, since every listener is attached to a view found there. Each
     * listener is given this activity.
     */
    private void bindListeners() {
        // 输入姓名事件
        nameEditText.addTextChangedListener(new PerfectUserInfoTextWatcher(this));

        // 去学校
        schoolLayout.setOnClickListener(new PerfectUserInfoSchoolClickListener(this));

        // 去单位
        companyLayout.setOnClickListener(new PerfectUserInfoCompanyClickListener(this));

        // 专业
        professionLayout.setOnClickListener(new PerfectUserInfoProfessionClickListener(this));

        // 擅长领域
        researchLayout.setOnClickListener(new PerfectUserInfoAreasClick(this));

        // 职称
        carClassLayout.setOnClickListener(new PerfectUserInfoCarClassClick(this));
        //提交
        submitButton.setOnClickListener(new PerfectUserInfoSubmitClick(this));
    }



    /**
     * Resolves every row view used by validation, the picker results and the tasks; onCreate calls
     * it before bindListeners.
     */
    private void initViews() {
        // 头部
        showHeaderBack(true);
        // 设置 title
        setHeaderTitle("完善个人信息");
        initHeader();

        schoolTextView = findViewById(R.id.tv_school);
        companyTextView = findViewById(R.id.tv_company);
        professionTextView = findViewById(R.id.tv_profession);
        researchAreaTextView = findViewById(R.id.tv_research);
        carClassTextView = findViewById(R.id.tv_carclass);

        nameEditText = findViewById(R.id.et_name);
        nameLayout = findViewById(R.id.layout_name);
        schoolLayout = findViewById(R.id.layout_school);
        companyLayout = findViewById(R.id.layout_company);
        professionLayout = findViewById(R.id.layout_profession);
        researchLayout = findViewById(R.id.layout_research);
        carClassLayout = findViewById(R.id.layout_carclass);
        submitButton = findViewById(R.id.btn_submit);
    }

    /**
     * Fetches the research areas for one profession level id. When the loaded profile has no
     * research yet, it opens an empty research row so the user makes a fresh choice. Offline it
     * sends no request and stays silent.
     */
    class ResearchFetchTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        /**
         * Holds the level id string passed in by UserInfoLoadTask, which is sent to
         * getProfessions.
         */
        private String userId;
        private Exception error;

        ResearchFetchTask(String useId) {
            this.userId = useId;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                ToastUtil.showToast(PerfectUserInfoActivity.this,
                        error.getMessage(),
                        MessageType.NET);
                return;
            }
            // Covers the offline case, where doInBackground returned null without an error.
            if (TextUtils.isEmpty(result)) return;
            try {
                // Replaced before parsing, so a parse failure leaves an empty or partial list
                // rather than the previous one.
                researchAreas = new ArrayList<>();
                JSONObject json = new JSONObject(result);
                json = json.optJSONObject("data");
                JSONArray researchJson = json.optJSONArray("research");
                if (researchJson != null && researchJson.length() > 0) {
                    for (int i = 0; i < researchJson.length(); i++) {
                        String area = researchJson.getString(i);
                        researchAreas.add(area);
                    }
                }
                // Research that was already loaded is left as it is. Only a profile without
                // research, together with a non-empty area list, resets the row.
                if (TextUtils.isEmpty(userInfo.research) && researchAreas.size() > 0) {
                    //如果登陆后拉取的信息没有相应的领域，则根据新提供的专业取出对应的领域
                    researchLayout.setVisibility(View.VISIBLE);
                    researchAreaTextView.setText("");
                    areaMatched = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // Checked on the main thread before the request; a network type of 0 counts as
            // offline.
            networkAvailable =
                    NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    result = UserApi.getProfessions(userId);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }
    }

    /**
     * Loads the current user's profile with userToken and sets userInfo and editedUserInfo. If the
     * research row is visible, it then starts ResearchFetchTask for the deepest profession level
     * id that is set.
     */
    class UserInfoLoadTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private Exception error;

        @Override
        protected void onPostExecute(String result) {
            // Offline gets its own toast; an exception thrown by the request is shown with its
            // message.
            if (networkAvailable) {
                if (error != null) {
                    ToastUtil.showToast(PerfectUserInfoActivity.this, error.getMessage(),
                            MessageType.NET);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    userInfo = new UserInfo(json.optJSONObject("data"));
                    // Picker edits go into the clone, while userInfo stays the baseline for the
                    // comparison in onActivityResult.
                    editedUserInfo = userInfo.clone();

                    // Only fetched when onCreate showed the research row, i.e. "profession" or
                    // "research" was requested.
                    if (researchLayout.getVisibility() == View.VISIBLE) {
                        // Prefers level3Id, then level2Id, then level1Id, skipping null and 0.
                        // Appending the Long to "" makes the string; e.g. level3Id 0 and level2Id
                        // 42 give "42". With no usable id the string stays empty and no fetch
                        // starts.
                        String levelId = "";
                        if (userInfo.professionInfo != null &&
                                userInfo.professionInfo.level3Id != null &&
                                userInfo.professionInfo.level3Id != 0L) {
                            levelId =
                                    levelId + userInfo.professionInfo.level3Id;
                        } else if (userInfo.professionInfo != null &&
                                userInfo.professionInfo.level2Id != null &&
                                userInfo.professionInfo.level2Id != 0L) {
                            levelId =
                                    levelId + userInfo.professionInfo.level2Id;
                        } else if (userInfo.professionInfo != null &&
                                userInfo.professionInfo.level1Id != null &&
                                userInfo.professionInfo.level1Id != 0L) {
                            levelId =
                                    levelId + userInfo.professionInfo.level1Id;
                        }
                        if (!TextUtils.isEmpty(levelId)
                                && firstResearchLoad) {
                            firstResearchLoad = false;
                            //更新研究领域文本内容
                            researchTask = new ResearchFetchTask(levelId);
                            researchTask.execute();
                        }
                    }
                } catch (Exception e) {
                    // Any JSON or model failure in the block above ends with a generic network
                    // toast.
                    ToastUtil.showToast(PerfectUserInfoActivity.this, "网络异常",
                            MessageType.NET);
                }
            } else {
                ToastUtil.showToast(PerfectUserInfoActivity.this, "网络连接不可用，请稍后再试",
                        MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            networkAvailable =
                    NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    result = UserApi.getUserInfo(userToken, null);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }
    }

    /**
     * Asks the server whether the profile is complete for the user id stored in preferences,
     * stores 1 or 0 under "is_user_profile_complete", and closes the activity. Unlike the other
     * tasks it does no network check, and its failures are only logged.
     */
    class ProfileCompleteStatusTask extends AsyncTask<Object, Integer, String> {
        private Exception error;

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                Log.e(TAG, error.toString());
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                String msg = json.optString("err_msg");
                // A server error message is shown and the activity stays open.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showToast(PerfectUserInfoActivity.this, msg);
                    return;
                }
                json = json.getJSONObject("data");
                String complete = json.optString("is_complete");
                // Only the exact string "Y" counts as complete; any other value, or a missing
                // field, stores 0.
                boolean isUserProfileComplete =
                        "Y".equals(complete);
                SharedPreferences.Editor editor =
                        PrefsHolder.userPrefs.edit();
                editor.putInt("is_user_profile_complete",
                        (isUserProfileComplete ? 1 : 0));
                // apply writes in the background, so the stored value may land after finish has
                // been called.
                editor.apply();
                finish();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                SharedPreferences userSettings =
                        PrefsHolder.userPrefs;
                // user_id is stored as a string. A missing value becomes id 0; a non-numeric one
                // throws and is kept in error.
                long id = Long.parseLong(
                        userSettings.getString("user_id", "0"));
                result = UserApi.checkUserInfoComplete(id);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }
    }

    /**
     * Sends editedUserInfo with userToken. The submit button is disabled while a request is in
     * flight and enabled again on every result, so it cannot be tapped again meanwhile.
     */
    class SubmitUserInfoTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private Exception error;

        @Override
        protected void onPostExecute(String result) {
            // Re-enabled first, so every exit path below, errors included, leaves the button
            // usable.
            submitButton.setEnabled(true);
            if (networkAvailable) {
                if (error != null) {
                    ToastUtil.showToast(PerfectUserInfoActivity.this, error.getMessage(),
                            MessageType.NET);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    String msg = json.optString("err_msg");
                    // A non-empty err_msg means the edit was rejected: the message is shown, and
                    // the edits and the screen are kept.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(PerfectUserInfoActivity.this, msg);
                        return;
                    }
                    msg = json.optString("success_msg");
                    if (TextUtils.isEmpty(msg)) {
                        msg = "修改成功";
                    }
                    ToastUtil.showToast(PerfectUserInfoActivity.this, msg);
                    // Clears the edit marker, starts the completeness check and closes the screen
                    // right away. The check keeps running and updates preferences after the
                    // activity is gone.
                    editedFlag = 0;
                    new ProfileCompleteStatusTask().execute();
                    finish();
                } catch (Exception e) {
                    ToastUtil.showToast(PerfectUserInfoActivity.this, "网络异常",
                            MessageType.NET);
                }
            } else {
                ToastUtil.showToast(PerfectUserInfoActivity.this, "网络连接不可用，请稍后再试",
                        MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            networkAvailable =
                    NetworkUtil.getNetworkType(
                            context) != 0;
            // The button is disabled only when a request will actually run. Offline it stays
            // enabled, and onPostExecute shows the offline toast.
            if (networkAvailable) {
                submitButton.setEnabled(false);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    result = UserApi.editUserInfo(userToken,
                            editedUserInfo, null);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }
    }

}
