/*
 * Lets a signed-in user complete a profile with name, profession, research areas, title, school
 * and company. If a stored token exists, onCreate starts ProfileLoadTask. That task builds
 * originalUser and its clone editUser, fills the views, and once starts ResearchLoadTask with the
 * most specific profession id to find out whether research areas apply. Picker screens return
 * through onActivityResult, which writes into editUser, refreshes the matching text and sets
 * modified. checkInput validates the shown texts, and ProfileSaveTask posts editUser and on
 * success opens MainTabActivity. onDestroy cancels all three tasks.
 */
package cn.dorvebex.android.account.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model.CodeName;
import cn.dorvebex.android.model.CompanyInfo;
import cn.dorvebex.android.model.ProfessionInfo;
import cn.dorvebex.android.model.SchoolInfo;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserRegisterPerfectActivity extends BaseCompatActivity {

    /**
     * Set to this activity in onCreate. The tasks use it to check network state and to build the
     * Intent to MainTabActivity.
     */
    Context context;
    //辅助方法，关闭键盘
    private InputMethodManager imm;
    //用户token
    private String token;

    //主要业务对象
    UserInfo originalUser;
    /**
     * Clone of originalUser, made only after ProfileLoadTask parses a reply. Until then it is
     * null, so the picker results for school, company, profession and title are dropped by their
     * null checks.
     */
    UserInfo editUser;
    /**
     * Research areas offered for the current profession. Either ResearchLoadTask or the profession
     * picker's "areasData" extra fills it. It stays null until one of them runs, and
     * ProfileLoadTask reads that null to decide whether to hide the research row.
     */
    ArrayList<String> researchList;
    /**
     * True while the research row shows the server's originalUser.research. False when the row has
     * been cleared so a new choice can be made for a changed profession.
     */
    boolean researchFromServer;

    //视图控件
    private TextView titleText;

    private LinearLayout titleLayout;
    private TextView professionText;
    private LinearLayout professionLayout;
    private TextView schoolText;
    private LinearLayout schoolLayout;
    private TextView companyText;
    private LinearLayout companyLayout;
    private TextView researchText;
    private LinearLayout researchLayout;

    private TextView skipText;

    EditText nameInput;
    private Button submitButton;
    //后台任务对象
    private ProfileLoadTask profileTask;
    private ResearchLoadTask researchTask;
    ProfileSaveTask saveTask;

    /**
     * Flipped to false the first time ProfileLoadTask starts ResearchLoadTask, so the research
     * lookup runs at most once for this activity instance.
     */
    private boolean needResearchLoad = true;

    //一个标志位，标识资料是否被修改，0为未修改，1为已修改
    int modified;
    //是否是新用户模式
    private int newUserMode = 0;

    /**
     * Only request code 2 with RESULT_OK is handled. The "edit_type" extra chooses which part of
     * editUser the returned extras replace, and any other type is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode,resultCode,intent);
        switch (requestCode) {
            case 2:
                //选择界面返回
                if (resultCode == RESULT_OK) {
                    // A result without extras carries nothing to apply, so it leaves the switch
                    // early.
                    Bundle bundle = intent.getExtras();
                    if (bundle == null) {
                        break;
                    }
                    //根据修改类型做不同的操作
                    int editType = bundle.getInt("edit_type",0);
                    //提示信息内容
                    String editResult = bundle.getString("edit_result");
                    switch (editType) {
                        // School picker. A free-text schoolOther wins over the list name for
                        // display, e.g. schoolOther "Night School" shows that text even if name is
                        // also set.
                        case 5:
                            SchoolInfo schoolInfo = (SchoolInfo) bundle.getSerializable("school");
                            if (schoolInfo != null && editUser != null) {
                                //修改内容
                                editUser.schoolInfo = schoolInfo;
                                //更新视图
                                if (!TextUtils.isEmpty(editUser.schoolInfo.schoolOther)) {
                                    schoolText.setText(editUser.schoolInfo.schoolOther);
                                } else {
                                    schoolText.setText(editUser.schoolInfo.name);
                                }
                                modified = 1;
                            }
                            break;
                        case 6:
                            // Company picker. The free-text remark is shown in preference to the
                            // list name, the same rule ProfileLoadTask uses.
                            CompanyInfo companyInfo = (CompanyInfo) bundle.getSerializable("company");
                            if (companyInfo != null && editUser != null) {
                                //修改对应的属性
                                editUser.companyInfo = companyInfo;

                                if (!TextUtils.isEmpty(editUser.companyInfo.remark)) {
                                    companyText.setText(editUser.companyInfo.remark);
                                } else {
                                    companyText.setText(editUser.companyInfo.name);
                                }
                                modified = 1;
                            }
                            break;
                        case 8:
                            // Profession picker. The new profession is stored, and then the
                            // research row is reset according to the areas list sent back with it.
                            ProfessionInfo professionInfo = (ProfessionInfo) bundle.getSerializable("profession");
                            if (professionInfo != null && editUser != null) {
                                editUser.professionInfo = professionInfo;

                                professionText.setText(editUser.professionInfo.name);

                                modified = 1;
                            }
                            //设置科研领域
                            researchList = bundle.getStringArrayList("areasData");
                            // Keeps the server's research text only when the new profession equals
                            // the original one. That means the same level3Id, or, when neither has
                            // a level 3, the same level2Id. Because && binds tighter than ||, the
                            // two alternatives inside the parentheses are checked separately.
                            // Example: original level3Id 42 and new level3Id 42 restores
                            // originalUser.research. New level3Id 43 falls to the next branch and
                            // clears the row.
                            if (researchList != null && researchList.size() > 0
                                    && originalUser != null
                                    && originalUser.professionInfo != null
                                    && editUser.professionInfo != null
                                    && ( originalUser.professionInfo.level3Id != null
                                    && editUser.professionInfo.level3Id != null
                                    && originalUser.professionInfo.level3Id.longValue() == editUser.professionInfo.level3Id.longValue()
                                    || originalUser.professionInfo.level3Id == null
                                    && editUser.professionInfo.level3Id == null
                                    && originalUser.professionInfo.level2Id != null
                                    && editUser.professionInfo.level2Id != null
                                    && originalUser.professionInfo.level2Id.longValue() == editUser.professionInfo.level2Id.longValue())) {
                                researchLayout.setVisibility(View.VISIBLE);
                                researchText.setText(originalUser.research);
                                researchFromServer = true;
                            } else if (researchList != null && researchList.size() > 0) {
                                researchLayout.setVisibility(View.VISIBLE);
                                researchText.setText("");
                                researchFromServer = false;
                            } else {
                                // No areas exist for this profession, so the row is hidden. A
                                // hidden row is also skipped by checkInput's research rule.
                                researchLayout.setVisibility(View.GONE);
                                researchText.setText("");
                                researchFromServer = false;
                            }
                            break;
                        case 9:
                            // Title picker. The display prefers carClass2, then carClass, then
                            // name, taking the first one that is not empty.
                            CodeName carClassInfo = (CodeName) bundle.getSerializable("car_class");
                            if (carClassInfo != null && editUser != null) {
                                //修改对应的属性
                                editUser.carClassInfo = carClassInfo;
                                if (!TextUtils.isEmpty(editUser.carClassInfo.carClass2)) {
                                    titleText.setText(editUser.carClassInfo.carClass2);
                                } else if (!TextUtils.isEmpty(editUser.carClassInfo.carClass)) {
                                    titleText.setText(editUser.carClassInfo.carClass);
                                } else {
                                    titleText.setText(editUser.carClassInfo.name);
                                }
                                modified = 1;
                            }
                            break;
                        case 10:
                            //自己加的科研领域
                            if (intent != null) {
                                // Each entry returned by the research picker loses its last three
                                // characters. For example, an entry of length 10 keeps its first 7
                                // characters. Removing and re-adding at the same index keeps the
                                // size and order unchanged, so the loop index stays aligned with
                                // the list.
                                ArrayList<String> mAreasData = intent.getStringArrayListExtra("mAreasData");
                                for (int i=0; i< mAreasData.size(); i++) {
                                    String data = mAreasData.get(i).substring(0, mAreasData.get(i).length()-3);
                                    mAreasData.remove(i);
                                    mAreasData.add(i, data);
                                }
                                // The trimmed entries are joined into one string that becomes
                                // editUser.research and is shown in the now visible row.
                                editUser.research = PhoneValidator.joinList(mAreasData);
                                researchLayout.setVisibility(View.VISIBLE);
                                researchText.setText(editUser.research);
                                modified = 1;
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_register_perfect);
        // "is_new_user" defaults to 0 when absent. Value 1 selects new-user mode in initViews.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            newUserMode = bundle.getInt("is_new_user", 0);
        }
        context = this;
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // 如果本地存在token，提前加载用户信息
        SharedPreferences userPrefs = PrefsHolder.userPrefs;
        // An empty token means no profile is loaded. editUser then stays null and the form starts
        // blank.
        token = userPrefs.getString("user_token", "");

        if (!TextUtils.isEmpty(token)) {
            // 读取用户资料，显示在用户信息栏目中
            profileTask = new ProfileLoadTask();
            // The task runs asynchronously. Its onPostExecute is posted to the main thread and so
            // runs only after onCreate returns, by which time initViews has assigned the views it
            // fills.
            profileTask.execute();
        }
        // The views must be found before bindListeners attaches listeners to them.
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // cancel(true) makes AsyncTask skip onPostExecute. Cancelled tasks therefore do not touch
        // the views of this destroyed activity.
        super.onDestroy();
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
        if (profileTask != null) {
            profileTask.cancel(true);
            profileTask = null;
        }
        if (researchTask!= null) {
            researchTask.cancel(true);
            researchTask = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onTouchEvent only receives touches that no child view consumed. A press on empty space
        // therefore dismisses the soft keyboard when some view holds focus with a window.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null) {
                if (this.getCurrentFocus().getWindowToken() != null) {
                    hideKeyboard(imm);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Checks the shown texts in a fixed order. The first failure shows its toast and returns
     * false. The name must be at least 2 characters after trimming, and the length counts any
     * characters. A profession is required. Research is required only while its row is visible,
     * and a title is required. With the title "学生" a school or a company is enough; any other
     * title needs both. Example: title "学生", empty school and company "X" passes.
     */
    final boolean checkInput() {
        if (TextUtils.isEmpty(nameInput.getText().toString().trim()) || nameInput.getText().toString().trim().length() < 2) {
            ToastUtil.show(this, "姓名至少包含两个汉字");
            return false;
        } else if (TextUtils.isEmpty(professionText.getText().toString().trim())) {
            ToastUtil.show(this, "请选择专业");
            return false;
        } else if (researchLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(researchText.getText().toString())) {
            ToastUtil.show(this, "请选择擅长领域");
            return false;
        } else if (TextUtils.isEmpty(titleText.getText().toString().trim())) {
            ToastUtil.show(this, "请选择职称");
            return false;
        } else {
            //判断学校和单位
            String title = titleText.getText().toString().trim();
            String schoolName = schoolText.getText().toString().trim();
            String companyName = companyText.getText().toString().trim();
            if(TextUtils.equals(title,"学生")) {
                if (TextUtils.isEmpty(schoolName) && TextUtils.isEmpty(companyName)) {
                    ToastUtil.show(this, "请选择学校或单位");
                    return false;
                }
            } else {
                if (TextUtils.isEmpty(schoolName)) {
                    ToastUtil.show(this, "请选择学校");
                    return false;
                }
                if (TextUtils.isEmpty(companyName)) {
                    ToastUtil.show(this, "请选择单位");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Each listener receives this activity, and the listeners are attached to views that initViews
     * has already found.
     */
    private void bindListeners() {
        skipText.setOnClickListener(new FinishToMainListener(this));
        nameInput.addTextChangedListener(new TrimTextWatcher(this));
        //选择学校
        schoolLayout.setOnClickListener(new SchoolSelectListener(this));
        companyLayout.setOnClickListener(new CompanySelectListener(this));
        professionLayout.setOnClickListener(new ProfessionSelectListener(this));
        researchLayout.setOnClickListener(new AreasSelectClickListener(this));
        titleLayout.setOnClickListener(new CarclassSelectClickListener(this));
        submitButton.setOnClickListener(new PerfectRegisterClickListener(this));
    }

    /**
     * Must run after setContentView in onCreate, because every findViewById here resolves against
     * that layout.
     */
    private void initViews() {
        initHeader(true);
        setHeaderTitle("完善个人信息");

        skipText = findViewById(R.id.tv_btn_back);
        if (newUserMode == 1) {
            skipText.setVisibility(View.VISIBLE);
        } else {
            setHeaderBack();
        }

        //个人信息栏目，初始化视图
        schoolText = findViewById(R.id.tv_school);
        companyText = findViewById(R.id.tv_company);
        professionText = findViewById(R.id.tv_profession);
        researchText = findViewById(R.id.tv_research);
        titleText = findViewById(R.id.tv_carclass);
        nameInput = findViewById(R.id.edt_name);

        schoolLayout = findViewById(R.id.ll_school);
        companyLayout = findViewById(R.id.ll_company);
        professionLayout = findViewById(R.id.ll_profession);
        researchLayout = findViewById(R.id.ll_research);
        titleLayout = findViewById(R.id.ll_carclass);

        skipText = findViewById(R.id.tv_btn_back);

        submitButton = findViewById(R.id.btn_submit);

        skipText.setVisibility(View.VISIBLE);
    }

    /**
     * 后台任务，通过接口加载科研领域
     */
    class ResearchLoadTask extends AsyncTask<Object, Integer, String> {

        /**
         * hasNetwork is measured in onPreExecute on the main thread. When it is false,
         * doInBackground makes no request and onPostExecute shows the offline toast.
         */
        private boolean hasNetwork = false;
        private Exception loadError;
        private String researchId;

        /**
         * researchId is the profession level id string that ProfileLoadTask chose, preferring
         * level 3, then 2, then 1.
         */
        ResearchLoadTask(String researchId) {
            this.researchId = researchId;
        }

        @Override
        protected void onPreExecute() {
            hasNetwork = NetworkUtil.getNetworkState(context) != 0;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String response = null;
            try {
                if (!hasNetwork) {
                    //do nothing
                } else {
                    response = UserApi.getResearch(this.researchId);
                }
            } catch (Exception e) {
                // An exception is only stored here and shown as a toast in onPostExecute, which
                // runs on the main thread where views may be touched.
                loadError = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Results are checked in order: offline first, then the stored error, then an empty
            // reply (ignored), and only then is the JSON parsed.
            if (!hasNetwork) {
                ToastUtil.show(UserRegisterPerfectActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
            } else if (loadError != null) {
                ToastUtil.show(UserRegisterPerfectActivity.this, loadError.getMessage(), MessageType.NET);
            } else if (TextUtils.isEmpty(result)) {
                //无数据，不处理
            } else {
                try {
                    // A fresh list is assigned before parsing. It expects
                    // {"data":{"research":[...]}}. A missing array leaves the list empty. A
                    // missing data object throws, and the catch below only logs it.
                    researchList = new ArrayList<>();
                    //如果返回结果不为空，解析json数据
                    JSONObject rootJson = new JSONObject(result);
                    JSONObject dataJson = rootJson.optJSONObject("data");
                    JSONArray array = dataJson.optJSONArray("research");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i ++)  {
                            String research = array.getString(i);
                            researchList.add(research);
                        }
                    }
                    //如果原网络数据为空，但是科研领域数据不为空，设置数据之后，显示
                    if (TextUtils.isEmpty(originalUser.research)
                            && researchList.size() > 0) {
                        researchLayout.setVisibility(View.VISIBLE);
                        researchText.setText("");
                        researchFromServer = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 后台任务，通过接口加载用户信息
     *
     */
    class ProfileLoadTask extends AsyncTask<Object, Integer, String> {

        /**
         * Same network and error flow as ResearchLoadTask, but it reads the whole profile for the
         * stored token.
         */
        private boolean hasNetwork = false;
        private Exception loadError;

        @Override
        protected void onPreExecute() {
            hasNetwork = NetworkUtil.getNetworkState(context) != 0;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String response = null;
            try {
                if (!hasNetwork) {
                    //do nothing
                } else {
                    // The call is made only with a network and uses the token read in onCreate.
                    // The reply is parsed in onPostExecute.
                    response = UserApi.getUserInfo(token, null);
                }
            } catch (Exception e) {
                loadError = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!hasNetwork) {
                ToastUtil.show(UserRegisterPerfectActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
            } else if (loadError != null) {
                ToastUtil.show(UserRegisterPerfectActivity.this, loadError.getMessage(), MessageType.NET);
            } else if (TextUtils.isEmpty(result)) {
                //无数据，不处理
            } else {
                try {
                    //如果返回结果不为空，解析json数据
                    JSONObject rootJson = new JSONObject(result);

                    // 解析json数据
                    JSONObject dataJson = rootJson.optJSONObject("data");
                    //更新原始数据
                    originalUser = new UserInfo(dataJson);
                    //克隆数据
                    editUser = originalUser.clone();

                    // 显示控件并赋值
                    // 姓名、学校、科室、职称
                    if (!TextUtils.isEmpty(originalUser.schoolInfo.schoolOther)) {
                        schoolText.setText(originalUser.schoolInfo.schoolOther);
                    } else {
                        schoolText.setText(originalUser.schoolInfo.name);
                    }
                    if (!TextUtils.isEmpty(originalUser.companyInfo.remark)) {
                        companyText.setText(originalUser.companyInfo.remark);
                    } else {
                        companyText.setText(originalUser.companyInfo.name);
                    }
                    professionText.setText(originalUser.professionInfo.name);
                    if (!TextUtils.isEmpty(originalUser.carClassInfo.carClass2)) {
                        titleText.setText(originalUser.carClassInfo.carClass2);
                    } else {
                        titleText.setText(originalUser.carClassInfo.carClass);
                    }
                    nameInput.setText(originalUser.name);

                    //设置科研领域
                    if (TextUtils.isEmpty(originalUser.research)
                            && researchList == null) {
                        researchLayout.setVisibility(View.GONE);
                        researchText.setText("");
                        researchFromServer = false;
                    } else {
                        researchLayout.setVisibility(View.VISIBLE);
                        researchText.setText(originalUser.research);
                        researchFromServer = true;
                    }

                    //优先使用三级科室，其次二级科室，再次一级科室
                    String paramValue = "";
                    // Chooses the most specific non-zero profession id. Example: level3Id 0 and
                    // level2Id 17 gives "17". When every level is null or 0, paramValue stays
                    // empty and no research lookup starts.
                    if (originalUser.professionInfo != null
                            && originalUser.professionInfo.level3Id != null
                            && originalUser.professionInfo.level3Id != 0) {
                        paramValue = originalUser.professionInfo.level3Id + "";
                    } else if (originalUser.professionInfo != null
                            && originalUser.professionInfo.level2Id != null
                            && originalUser.professionInfo.level2Id != 0) {
                        paramValue = originalUser.professionInfo.level2Id + "";
                    } else if (originalUser.professionInfo != null
                            && originalUser.professionInfo.level1Id != null
                            && originalUser.professionInfo.level1Id != 0) {
                        paramValue = originalUser.professionInfo.level1Id + "";
                    }
                    // Starts the research lookup once, using the chosen id. needResearchLoad is
                    // cleared before the task starts.
                    if (!TextUtils.isEmpty(paramValue) && needResearchLoad) {
                        //第一次拉取科研领域
                        needResearchLoad = false;
                        researchTask = new ResearchLoadTask(paramValue);
                        researchTask.execute();
                    }

                } catch (Exception e) {
                    // Any parse failure, including a missing nested info object, shows a network
                    // toast. Views filled before the failure keep their new text.
                    ToastUtil.show(UserRegisterPerfectActivity.this, "网络异常", MessageType.NET);
                }
            }
        }
    }

    /**
     * 后台任务，通过接口保存用户信息
     *
     */
    class ProfileSaveTask extends AsyncTask<String, Integer, String> {

        /**
         * Follows the same pattern as the load tasks, and also keeps the submit button disabled
         * while a request is in flight.
         */
        private boolean hasNetwork = false;
        private Exception saveError;

        @Override
        protected void onPreExecute() {
            hasNetwork = NetworkUtil.getNetworkState(context) != 0;
            // The button is disabled only when a request will actually be sent. onPostExecute
            // re-enables it only on that same network branch.
            if (hasNetwork) {
                //设置提交按钮不可用
                submitButton.setEnabled(false);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                if (!hasNetwork) {
                    //do nothing
                } else {
                    // Every parameter comes from editUser, plus the token from onCreate, not from
                    // the text views. Research is the one exception and is checked below.
                    HashMap<String, Object> postParam = new HashMap<String, Object>();
                    postParam.put("token", token);

                    //姓名
                    postParam.put("name", editUser.name);

                    //邮箱
                    if (!TextUtils.isEmpty(editUser.email)) {
                        postParam.put("email", editUser.email);
                    }

                    //设置性别
                    if ("男".equals(editUser.gender)) {
                        postParam.put("gender", "0");
                    } else if ("女".equals(editUser.gender)) {
                        postParam.put("gender", "1");
                    } else {
                        postParam.put("gender", originalUser.gender);
                    }
                    //判断是选择学校，还是其它
                    if (TextUtils.isEmpty(editUser.schoolInfo.schoolOther)) {
                        //学校名称一级分类
                        postParam.put("school", editUser.schoolInfo.school);
                        //学校名称二级分类
                        postParam.put("school2", editUser.schoolInfo.school2);
                    } else {
                        //学校名称一级分类
                        postParam.put("school", editUser.schoolInfo.school);
                        //其他学校名称
                        postParam.put("school_other", editUser.schoolInfo.schoolOther);
                    }

                    //判断是选择单位，还是其它
                    if (TextUtils.isEmpty(editUser.companyInfo.remark)) {
                        //单位
                        postParam.put("company1", editUser.companyInfo.level1Code);
                        // Without a company remark all four level codes are sent. With a remark,
                        // level 4 is replaced by "company_other". The school block above works the
                        // same way, sending "school2" or "school_other".
                        postParam.put("company2", editUser.companyInfo.level2Code);
                        postParam.put("company3", editUser.companyInfo.level3Code);
                        postParam.put("company4", editUser.companyInfo.level4Code);
                    } else {
                        //单位
                        postParam.put("company1", editUser.companyInfo.level1Code);
                        postParam.put("company2", editUser.companyInfo.level2Code);
                        postParam.put("company3", editUser.companyInfo.level3Code);
                        postParam.put("company_other", editUser.companyInfo.remark);
                    }

                    //专业名称，一级科室，二级科室，三级科室
                    postParam.put("profession", editUser.professionInfo.level1Id);
                    // Level 1 and level 2 profession ids are always put, even when null.
                    // "profession3" is added only when a level 3 id exists.
                    postParam.put("profession2", editUser.professionInfo.level2Id);
                    if (editUser.professionInfo.level3Id != null) {
                        postParam.put("profession3", editUser.professionInfo.level3Id);
                    }
                    //职称
                    postParam.put("title", editUser.carClassInfo.carClass);
                    // Both title levels are sent as stored in carClassInfo.
                    postParam.put("title2", editUser.carClassInfo.carClass2);

                    //科研领域，根据修改内容做相应的调整
                    if (TextUtils.isEmpty(researchText.getText().toString())) {
                        // An empty research row, whether cleared or hidden, sends research as an
                        // empty string instead of any earlier value left in editUser.research.
                        editUser.research = "";
                    }
                    postParam.put("research", editUser.research);

                    // The reply is parsed in onPostExecute. Any exception is kept in saveError.
                    response = UserApi.saveUserInfo(postParam, null);
                }
            } catch (Exception e) {
                saveError = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Offline means the button was never disabled, so only the toast is needed.
            if (!hasNetwork) {
                ToastUtil.show(UserRegisterPerfectActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
            } else {
                //按钮已修改为可用
                submitButton.setEnabled(true);
                if (saveError != null) {
                    ToastUtil.show(UserRegisterPerfectActivity.this, saveError.getMessage(), MessageType.NET);
                } else if (TextUtils.isEmpty(result)) {
                    //do nothing
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        // error msg
                        String err_msg = json.optString("err_msg");
                        // optString returns an empty string for a missing key. A present err_msg
                        // is shown, and the user stays on this screen.
                        if (!TextUtils.isEmpty(err_msg)) {
                            ToastUtil.show(UserRegisterPerfectActivity.this, json.getString("err_msg"));
                            return;
                        }
                        // success msg
                        String success_msg = json.optString("success_msg");
                        // A server success_msg is preferred. Otherwise a default success toast is
                        // shown.
                        if (!TextUtils.isEmpty(success_msg)) {
                            ToastUtil.show(UserRegisterPerfectActivity.this, success_msg);
                        } else {
                            ToastUtil.show(UserRegisterPerfectActivity.this, "修改成功");
                        }
                        //成功，返回首页
                        startActivity(new Intent(context, MainTabActivity.class));
                        finish();
                    } catch (Exception e) {
                        // Malformed JSON shows the exception message instead of navigating.
                        ToastUtil.show(UserRegisterPerfectActivity.this, e.getMessage());
                    }
                }
            }
        }
    }
}
