/*
 * Shows one level of a drill-down pick list for certification details (company, profession, job
 * title or region), chosen by the int "type" extra, and hands the user's choices back to the
 * caller. onCreate reads the user, the type and the level, and takes the starting id from the
 * matching part of the user. It then inflates a layout and calls initViews, whose setupList picks
 * an adapter, click listener and title and starts a DataLoadTask. The task checks the network on
 * the UI thread, calls the matching UserApi method in the background, then parses the response
 * into the list for that type. Sometimes it adds a manual-entry row, or returns the user at once
 * when nothing is listed. Results for request codes 2, 3 and 8 arrive in onActivityResult, which
 * copies the user and related extras into this screen's own result and finishes, so choices flow
 * back up through the stack.
 */
package cn.dorvebex.android.account.certify;

import cn.dorvebex.android.R;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorvebex.android.account.certify.adapter.DegreeItemAdapter;
import cn.dorvebex.android.account.certify.adapter.LicenceItemAdapter;
import cn.dorvebex.android.account.certify.adapter.SubjectItemAdapter;
import cn.dorvebex.android.account.certify.adapter.TitleItemAdapter;
import cn.dorvebex.android.account.certify.json.LicenceListParser;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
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
 * The fields below are shared by onCreate, setupList, the load task and onActivityResult; type and
 * level decide which branch each of them takes.
 */
public class SelectActivity extends BaseCompatActivity {
    // 证件类型
    int type;
    // 身份
    private String jobTypeId;
    // id
    private String id;
    // 标题
    private String title;
    // 用户信息
    UserInfo user;
    // 证件等级
    int level = 1;
    /**
     * One adapter per list kind: titleAdapter serves type 4, areaAdapter type 2, regionAdapter
     * type 7 and specialtyAdapter types 3 and 8. setupList creates only the one for the current
     * type.
     */
    private LicenceItemAdapter titleAdapter;
    private SubjectItemAdapter areaAdapter;
    private TitleItemAdapter regionAdapter;
    private DegreeItemAdapter specialtyAdapter;
    // 职称
    ArrayList<CodeName> titleList;
    // 地区
    ArrayList<SchoolInfo> regionList;
    // 专业
    ArrayList<ProfessionInfo> specialtyList;
    // 研究领域
    private ArrayList<String> researchAreas;
    /**
     * Company rows for type 2; at level 4 they are built from plain strings with only a name set.
     */
    ArrayList<CompanyInfo> areaList;
    private LinearLayout contentLayout;
    /**
     * The running list request; setupList replaces it and onDestroy cancels it.
     */
    DataLoadTask loadTask = null;
    private View progressView;
    private ListView listView;
    /**
     * When the "from" extra equals either of these names, onCreate restarts at level 1 with no id,
     * so the list begins at its top.
     */
    private final String doctorActivityName = "DoctorCertifyUserInfoEditActivity";
    private final String studentActivityName = "StudentCertifyUserInfoEditActivity";
    private String from;
    private TextView skipView;

    /**
     * Taken from the launching intent and forwarded into result bundles; onActivityResult
     * overwrites them with the values the child returned.
     */
    String jobType;
    String certifyFromSpread;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are copied into this screen; the result code then decides below
        // whether this screen also closes.
        if (resultCode == RESULT_OK) {
            Intent intent;
            switch (requestCode) {
                // For request code 2 the child's level decides. Level 0, also the default when the
                // extra is missing, hands the user to this screen's caller and closes this screen;
                // any other level only updates the fields and keeps it open.
                case 2:
                    if (data != null) {
                        user = (UserInfo) data.getSerializableExtra("dorvebex_user");
                        level = data.getIntExtra("level", 0);
                        if (level == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("dorvebex_user", user);
                            Intent resultIntent = new Intent();
                            resultIntent.putExtras(bundle);
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }
                    }
                    break;
                case 3://医生
                    // Expects non-null data with extras here; the user, spread flag, job type and
                    // research areas are copied into a fresh bundle that becomes this screen's
                    // result.
                    Bundle extrasCase3 = data.getExtras();
                    user = (UserInfo) extrasCase3.getSerializable("dorvebex_user");
                    certifyFromSpread = extrasCase3.getString("certify_from_spread");
                    jobType = extrasCase3.getString("job_type");
                    researchAreas = extrasCase3.getStringArrayList("areasData");
                    Bundle bundleCase3 = new Bundle();
                    bundleCase3.putSerializable("dorvebex_user", user);
                    bundleCase3.putString("certify_from_spread",certifyFromSpread);
                    bundleCase3.putString("job_type",jobType);
                    bundleCase3.putStringArrayList("areasData",researchAreas);
                    // setResult does not start the class named here; the caller receives the
                    // intent with its extras. Above level 1 it names this activity, at level 1 the
                    // doctor edit screen.
                    if (level > 1) {
                        intent = new Intent(context,
                               SelectActivity.class);
                    } else {
                        intent = new Intent(
                                context,
                                DoctorCertifyUserInfoEditActivity.class);
                    }
                    level -= 1;
                    intent.putExtras(bundleCase3);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                // Same as case 3, but at level 1 the result intent names the student edit screen.
                case 8://学生
                    Bundle extrasCase8 = data.getExtras();
                    user = (UserInfo) extrasCase8.getSerializable("dorvebex_user");
                    certifyFromSpread = extrasCase8.getString("certify_from_spread");
                    jobType = extrasCase8.getString("job_type");
                    researchAreas = extrasCase8.getStringArrayList("areasData");

                    Bundle bundleCase8 = new Bundle();
                    bundleCase8.putSerializable("dorvebex_user", user);
                    bundleCase8.putString("certify_from_spread",certifyFromSpread);
                    bundleCase8.putString("job_type",jobType);
                    bundleCase8.putStringArrayList("areasData",researchAreas);
                    if (level > 1) {
                        intent = new Intent(context,
                                SelectActivity.class);
                    } else {
                        intent = new Intent(
                                context,
                                StudentCertifyUserInfoEditActivity.class);
                    }
                    level -= 1;
                    intent.putExtras(bundleCase8);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
        // Result code 101 marks the user as certifying, passes 101 on and closes. A parent
        // SelectActivity receiving it does the same, so the whole chain of pick screens closes.
        if (resultCode == 101) {// 认证中
            user.isCertifying = "Y";
            setResult(resultCode);
            finish();
        } else {
            // Any other code becomes this screen's result code without closing it.
            setResult(resultCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Intent intent = getIntent();
        // 获取证件类型
        if (intent != null) {
            // A missing type defaults to Integer.MAX_VALUE, which matches no case here or in
            // setupList, so the plain layout is used and no list is loaded.
            this.type = intent.getIntExtra("type", Integer.MAX_VALUE);
            // 获取用户信息
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Any of these extras may be absent; when user stays null no starting id is taken.
                user = (UserInfo) bundle.getSerializable("dorvebex_user");
                certifyFromSpread = bundle.getString("certify_from_spread");
                jobType = bundle.getString("job_type");
            }
            from = intent.getStringExtra("from");
            if (user != null) {
                // Types 3 and 8 both read the profession id. Only type 2 also sets jobTypeId,
                // which getCompanyList receives alongside the id.
                switch (type) {
                    case 2:// 单位名称
                        // Assumes the nested info objects are non-null whenever user is. The code
                        // that the previous level's tap kept becomes the targetId of the list request.
                        if (user.companyInfo.code != null) {
                            id = user.companyInfo.code.toString();
                        }
                        jobTypeId = user.companyInfo.shortName;
                        break;
                    case 3:// 专业
                        if (user.professionInfo.id != null) {
                            id = user.professionInfo.id.toString();
                        }
                        break;
                    case 4:// 职称
                        if (user.carClassInfo.id != null) {
                            id = user.carClassInfo.id.toString();
                        }
                        break;
                    case 7:// 地区
                        if (user.schoolInfo.id != null) {
                            id = user.schoolInfo.id.toString();
                        }
                        break;
                    case 8://专业
                        if (user.professionInfo.id != null) {
                            id = user.professionInfo.id.toString();
                        }
                        break;
                }
            } else {
                id = null;
            }
            // Coming from a doctor or student edit screen restarts the drill-down at the top
            // whatever id was found; otherwise the level extra, default 1, says how deep this
            // screen is.
            if (doctorActivityName.equals(from) || studentActivityName.equals(from)) {
                level = 1;
                id = null;
            } else {
                level = intent.getIntExtra("level", 1);
            }
        }
        // Type 2 has its own layout, and bindClickListeners wires skip_text only for this type.
        if (type == 2) {
            setContentView(R.layout.activity_select_2);
        } else {
            setContentView(R.layout.activity_select);
        }
        // initViews must run first: it finds contentLayout and skipView, which bindClickListeners
        // uses.
        initViews();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onPostExecute from touching views after the activity is gone; AsyncTask
        // calls onCancelled instead.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * The refresh tap goes on contentLayout, which onPostExecute makes visible only when no
     * network was found.
     */
    private void bindClickListeners() {
        // 刷新的点击事件
        contentLayout.setOnClickListener(new SelectRefreshClick(this));
        if (type == 2) {
            // findViewById returns null when the inflated layout has no skip_text, hence the
            // check.
            if (skipView != null)
                skipView.setOnClickListener(new SelectCompanySearchClick(this));
        }
    }

    /**
     * Builds the adapter for the current type over its list field, which is still null on the
     * first call and is filled later through setItems. It then starts a DataLoadTask for id and
     * sets the item click listener. initViews shows the title chosen here only after this returns.
     * Any other type sets nothing, leaving title null and loading no data.
     */
    final void setupList() {
        switch (type) {
            case 2:
                title = "选择地区";
                areaAdapter = new SubjectItemAdapter(context, areaList);
                listView.setAdapter(areaAdapter);
                // 设置列表需显示的数据
                loadTask = new DataLoadTask(id);
                loadTask.execute();
                listView.setOnItemClickListener(new SelectItemClick(this));
                break;
            case 3:
                title = "选择专业";
                specialtyAdapter = new DegreeItemAdapter(context, specialtyList);
                listView.setAdapter(specialtyAdapter);
                // 设置列表需显示的数据
                loadTask = new DataLoadTask(id);
                loadTask.execute();
                listView.setOnItemClickListener(new SelectSpecialtyItemClick(this));
                break;
            case 4:
                title = "选择职称";
                titleAdapter = new LicenceItemAdapter(context, titleList);
                listView.setAdapter(titleAdapter);
                // 设置列表需显示的数据
                loadTask = new DataLoadTask(id);
                loadTask.execute();
                listView.setOnItemClickListener(new JobTitleItemClickListener(this));
                break;
            case 7:
                title = "选择地区";
                regionAdapter = new TitleItemAdapter(context, regionList);
                listView.setAdapter(regionAdapter);
                // 设置列表需显示的数据
                loadTask = new DataLoadTask(id);
                loadTask.execute();
                listView.setOnItemClickListener(new RegionItemClickListener(this));
                break;
            // Type 8 shares the profession adapter and title with type 3 but uses its own click
            // listener.
            case 8:
                title = "选择专业";
                specialtyAdapter = new DegreeItemAdapter(context, specialtyList);
                listView.setAdapter(specialtyAdapter);
                // 设置列表需显示的数据
                loadTask = new DataLoadTask(id);
                loadTask.execute();
                listView.setOnItemClickListener(new SpecialtyItemClickListener(this));
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: views are looked up before setupList starts the task, and the header title is
     * set only after setupList has chosen it.
     */
    private void initViews() {
        initHeader();
        listView = findViewById(R.id.list);
        progressView = findViewById(R.id.progress);
        contentLayout = findViewById(R.id.content);
        skipView = findViewById(R.id.skip_text);
        setupList();
        initBackButton();
        setHeaderTitle(title);
    }

    /**
     * Loads one level of choices for the current type. succeeded means a network was present when
     * the task started, not that the request worked, and error holds any exception from the
     * background call. targetId is the id of the item picked one level up, or null at the top.
     */
    class DataLoadTask extends AsyncTask<Object, Integer, String> {
        private boolean succeeded = false;
        private Exception error;
        private String targetId;

        DataLoadTask(String targetId) {
            this.targetId = targetId;
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is hidden in every outcome. Without a network the content layout becomes
            // visible, and tapping it runs the refresh listener.
            progressView.setVisibility(View.GONE);
            if (succeeded) {
                // An exception from the API call is shown as a toast and nothing else changes; a
                // null or empty response changes nothing either.
                if (error != null) {
                    ToastUtil.showToast(SelectActivity.this, error.getMessage(),
                            MessageType.NET);
                } else if (TextUtils.isEmpty(result)) {

                } else {
                    switch (type) {
                        case 2:
                            try {
                                // At level 4 the response is an object whose data_list holds plain
                                // strings, and each becomes a CompanyInfo with only its name set.
                                // Other levels are parsed by parseSubjectItems.
                                if (level == 4) {
                                    JSONObject responseObject = new JSONObject(
                                            result);
                                    String errStr = responseObject
                                            .optString("err_msg");
                                    // A non-empty err_msg empties areaList, then throws and is
                                    // shown below.
                                    if (!TextUtils.isEmpty(errStr)) {
                                        areaList = new ArrayList<CompanyInfo>();
                                        throw new Exception(errStr);
                                    }
                                    JSONArray data = responseObject
                                            .optJSONArray("data_list");
                                    // An absent or empty data_list returns at once, leaving
                                    // areaList and the adapter as they were.
                                    if (data == null || data.length() == 0)
                                        return;
                                    ArrayList<CompanyInfo> answerList = new ArrayList<CompanyInfo>();
                                    for (int i = 0; i < data.length(); i++) {
                                        String route = data.optString(i);
                                        CompanyInfo item = new CompanyInfo();
                                        item.name = route;
                                        answerList.add(item);
                                    }
                                    areaList = answerList;
                                } else {
                                    areaList = LicenceListParser.parseSubjectItems(result);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showToast(SelectActivity.this, e.getMessage(), MessageType.NET);
                            }
                            // At level 5 a row named "Other (fill in manually)", with id and code
                            // -1, is appended after the parsed rows. It is added even when parsing
                            // failed, in which case areaList keeps its earlier content.
                            if (level == 5) {
                                if (areaList == null)
                                    areaList = new ArrayList<CompanyInfo>();
                                CompanyInfo item = new CompanyInfo();
                                item.id = -1L;
                                item.code = -1L;
                                item.name = "其他（手动填写）";
                                areaList.add(item);
                            }
                            areaAdapter.setItems(areaList);
                            areaAdapter.notifyDataSetChanged();
                            break;
                        case 3:
                            try {
                                // specialtyList holds the choices to list and researchAreas the
                                // strings under data.research; both come from the same response.
                                specialtyList = LicenceListParser
                                        .parseDegreeItems(result);
                                researchAreas = new ArrayList<String>();
                                JSONObject root = new JSONObject(result);
                                JSONObject data = root.optJSONObject("data");
                                // If "data" is absent this throws NullPointerException, which is
                                // caught and shown, and the screen stays as it was.
                                JSONArray research = data.optJSONArray("research");
                                if (research != null && research.length() > 0) {
                                    for (int i = 0; i < research.length(); i++) {
                                        String area = research.getString(i);
                                        researchAreas.add(area);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showToast(SelectActivity.this, e.getMessage(), MessageType.NET);
                                return;
                            }
                            // When parseDegreeItems gives null nothing is listed. Instead, at
                            // level 3 the sub id is cleared, then the user, spread flag, job type
                            // and research areas go back to the caller and this screen closes.
                            if (specialtyList != null) {
                                specialtyAdapter.setItems(specialtyList);
                                specialtyAdapter.notifyDataSetChanged();
                            } else {
                                if (level == 3)
                                    user.professionInfo.subId = null;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("dorvebex_user", user);
                                bundle.putString("certify_from_spread",certifyFromSpread);
                                bundle.putString("job_type",jobType);
                                bundle.putStringArrayList("areasData", researchAreas);
                                Intent intent = new Intent(context,
                                        SelectActivity.class);
                                intent.putExtras(bundle);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                            break;
                        case 4:
                            try {
                                titleList = LicenceListParser.parseLicenceItems(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showToast(SelectActivity.this, e.getMessage(), MessageType.NET);
                            }
                            // If parsing failed, titleList keeps its earlier value (null on the
                            // first load), and that is what the adapter receives.
                            titleAdapter.setItems(titleList);
                            titleAdapter.notifyDataSetChanged();
                            break;
                        case 7:
                            try {
                                regionList = LicenceListParser.parseTitleItems(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showToast(SelectActivity.this, e.getMessage(), MessageType.NET);
                            }
                            // Below the top level a row with id and code -1 for manual entry ends
                            // the region list; level 1 gets none.
                            if (level > 1) {
                                if (regionList == null)
                                    regionList = new ArrayList<SchoolInfo>();
                                SchoolInfo item = new SchoolInfo();
                                item.id = (long) -1;
                                item.code = (long) -1;
                                item.name = "其他（手动填写）";
                                regionList.add(item);
                            }
                            regionAdapter.setItems(regionList);
                            regionAdapter.notifyDataSetChanged();
                            break;
                        case 8:
                            try {
                                specialtyList = LicenceListParser
                                        .parseDegreeItems(result);
                                researchAreas = new ArrayList<String>();
                                JSONObject root = new JSONObject(result);
                                JSONObject data = root.optJSONObject("data");
                                JSONArray research = data.optJSONArray("research");
                                if (research != null && research.length() > 0) {
                                    for (int i = 0; i < research.length(); i++) {
                                        String area = research.getString(i);
                                        researchAreas.add(area);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showToast(SelectActivity.this, e.getMessage(), MessageType.NET);
                                return;
                            }

                            // When parseDegreeItems gives null the choice is returned at once.
                            // Unlike type 3, the bundle holds only the user and research areas, so
                            // the caller gets no spread flag or job type, and the intent names the
                            // student edit screen.
                            if (specialtyList != null) {
                                specialtyAdapter.setItems(specialtyList);
                                specialtyAdapter.notifyDataSetChanged();
                            } else {
                                if (level == 3) {
                                    user.professionInfo.subId = null;
                                }

                                Bundle bundle = new Bundle();
                                bundle.putSerializable("dorvebex_user", user);
                                bundle.putStringArrayList("areasData",researchAreas);
                                Intent intent = new Intent(context,
                                        StudentCertifyUserInfoEditActivity.class);
                                intent.putExtras(bundle);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                            break;
                    }
                }
            } else {
                contentLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. A network type of 0 counts as offline,
            // which makes doInBackground skip the request and return null.
            succeeded = NetworkUtil.getNetworkType(context) != 0;
            if (succeeded) {
                progressView.setVisibility(View.VISIBLE);
                // contentLayout is hidden while loading and is shown again only in the offline
                // branch of onPostExecute.
                contentLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(Object... args) {
            // Runs off the UI thread. The result stays null when offline or when the call throws,
            // and the exception is kept in error for onPostExecute on the UI thread.
            String result = null;
            try {
                if (succeeded) {
                    switch (type) {
                        case 2:
                            // Only the company list also takes jobTypeId, the short name read from
                            // the user in onCreate.
                            result = UserApi.getCompanyList(targetId, jobTypeId);
                            break;
                        case 3:
                            result = UserApi.getProfessionList(targetId);
                            break;
                        case 4:
                            result = UserApi.getTitleList(targetId);
                            break;
                        case 7:
                            result = UserApi.getRegionList(targetId);
                            break;
                        // Types 3 and 8 call the same profession endpoint; they differ only in how
                        // onPostExecute returns the result.
                        case 8:
                            result = UserApi.getProfessionList(targetId);
                            break;
                    }
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }
    }

    /**
     * The header back view may be absent from the layout. When present it is shown, and tapping it
     * runs SelectBackClick.
     */
    @Override
    protected void initBackButton() {
        View backView = findViewById(R.id.header_back);
        if (backView != null) {
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new SelectBackClick(this));
        }
    }
}
