/*
 * Shows a list of workplaces for the user to pick during certification and passes the chosen user
 * back to the caller. onCreate reads the list type, user, entry-source strings and depth level
 * from the intent, then derives the query id from the user's company or school. initViews calls
 * loadCompanies, which only for type 2 wires the adapter and starts CompanyLoadTask; that task
 * fetches on a background thread and fills the adapter on the UI thread. onActivityResult relays a
 * deeper page's result upward: request 2 returning OK finishes with the returned user, and result
 * code 101 closes this page too.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.certify.adapter.SubjectItemAdapter;
import cn.dorvebex.android.account.certify.json.LicenceListParser;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.model.CompanyInfo;
import cn.dorvebex.android.model.UserInfo;

import java.util.ArrayList;

/**
 * 通用列表选择页
 */
public class CompanySelectActivity extends BaseCompatActivity {

    /**
     * Backing list for the adapter; null until the first successful parse and replaced wholesale
     * by each parse.
     */
    ArrayList<CompanyInfo> companies;
    private SubjectItemAdapter adapter;
    private ListView listView;
    private View progressView;
    private LinearLayout contentLayout;
    private TextView manualEntry;
    /**
     * Kept so onDestroy can cancel the request; a cancelled AsyncTask gets onCancelled instead of
     * onPostExecute, so it no longer touches this page's views.
     */
    private CompanyLoadTask loadTask;
    /**
     * Compared in onCreate with doctorSource and studentSource; a match resets level to 1 and
     * drops userId, so those pages start from the top of the list.
     */
    String fromSource;
    private final String doctorSource = "DoctorCertifyUserInfoEditActivity";
    private final String studentSource = "StudentCertifyUserInfoEditActivity";
    /**
     * Read from the "type" extra with Integer.MAX_VALUE as default, which falls into every default
     * branch, so nothing is loaded.
     */
    int selectType;
    UserInfo userInfo;
    String certifyFromSpread;
    String jobType;
    /**
     * Query passed to the list API: the company's codeAlt for type 2, the school id for type 7,
     * otherwise null.
     */
    private String userId;
    /**
     * Depth in the nested list; comes from the "level" extra (default 1). At 5 a manual-entry row
     * is appended after loading.
     */
    int level = 1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                // A deeper page finished with OK, so this page's depth drops by one before it
                // forwards that page's user and closes.
                --level;
                if (data != null) {
                    UserInfo user = (UserInfo) data.getSerializableExtra("dorvebex_user");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dorvebex_user", user);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
        // Any result code other than 101 is passed on unchanged as this page's own result.
        if (resultCode != 101) {
            setResult(resultCode);
        } else {
            // Result code 101 marks the user as certifying, forwards 101 and closes this page as
            // well, so the whole chain unwinds.
            userInfo.isCertifying = "Y";
            setResult(resultCode);
            CompanySelectActivity.this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_certify_company_select_activity);
        this.c = this;
        // 接收传递的数据
        Intent intent = getIntent();
        if (intent != null) {
            selectType = intent.getIntExtra("type", Integer.MAX_VALUE);
            Bundle bundle = intent.getExtras();
            userInfo = (UserInfo) bundle.getSerializable("dorvebex_user");
            if (bundle != null) {
                certifyFromSpread = bundle.getString("certify_from_spread");
                jobType = bundle.getString("job_type");
            }
            fromSource = intent.getStringExtra("from");
            //根据不同的类别进行不同的初始化
            switch (selectType) {
                case 3://专业
                    break;
                case 4:
                    break;
                case 2:
                    //工作单位
                    if (userInfo != null) {
                        if (userInfo.companyInfo.codeAlt != null) {
                            userId = userInfo.companyInfo.codeAlt.toString();
                        }
                    }
                    break;
                case 8:
                    break;
                case 7:
                    //毕业院校
                    if (userInfo != null) {
                        if (userInfo.schoolInfo.id != null)
                            userId = userInfo.schoolInfo.id.toString();
                    }
                    break;
                default:
                    break;
            }
            // Either edit page as caller always starts a fresh selection, whatever level was
            // passed in.
            if (doctorSource.equals(fromSource) || studentSource.equals(fromSource)) {
                level = 1;
                userId = null;
            } else {
                level = intent.getIntExtra("level", 1);
            }
        }
        // initViews must run first, because bindClicks attaches listeners to contentLayout and
        // manualEntry, which initViews looks up.
        this.initViews();
        this.bindClicks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * 事件绑定
     */
    private void bindClicks() {
        // contentLayout replaces the progress view when the load task finds no network, so this
        // listener receives taps in the offline state.
        contentLayout.setOnClickListener(new CompanySelectRefreshClick(this));
        manualEntry.setOnClickListener(new CompanySelectSearchClick(this));
    }

    /**
     * <p>加载列表数据</p>
     */
    final void loadCompanies() {
        //根据不同的类别进行不同的初始化
        switch (selectType) {
            case 2: //工作单位
                // companies is still null on the first call; the adapter's items are set later
                // through setItems in onPostExecute.
                this.adapter = new SubjectItemAdapter(c, companies);
                listView.setAdapter(adapter);
                loadTask = new CompanyLoadTask(userId);
                loadTask.execute();
                // The item click listener is attached right after the load starts, so taps can
                // arrive before the rows have been filled.
                listView.setOnItemClickListener(new CompanySelectItemClick(this));
                break;
            default:
                break;
        }
    }

    //初始化各个界面组件
    private void initViews() {
        // listView, progressView and contentLayout must be found before loadCompanies, since the
        // task's onPreExecute toggles them at once; manualEntry is only needed by bindClicks
        // afterwards.
        this.initHeader();
        this.listView = findViewById(R.id.listView);
        this.progressView = findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
        this.contentLayout = findViewById(R.id.search_layout);
        this.loadCompanies();
        this.initNextButton();
        this.manualEntry = findViewById(R.id.manual_entry);
    }

    protected void initNextButton() {
        View btnSubmit = findViewById(R.id.btn_submit);
        // The layout may not contain btn_submit, so the button is only shown and wired when it is
        // found.
        if (btnSubmit != null) {
            btnSubmit.setVisibility(View.VISIBLE);
            btnSubmit.setOnClickListener(new CompanySelectNextListener(this));
        }
    }

    /**
     *  列表数据请求
     */
    class CompanyLoadTask extends AsyncTask<Object, Integer, String> {

        /**
         * Id sent to the API, taken from userId when the task was created.
         */
        private String query;
        /**
         * Caught on the background thread and shown as a toast in onPostExecute.
         */
        private Exception error;
        /**
         * Set in onPreExecute on the UI thread and read by both later steps, so a request is never
         * attempted offline.
         */
        private boolean hasNetwork = false;

        CompanyLoadTask(String query) {
            this.query = query;
        }

        @Override
        protected void onPostExecute(String result) {
            progressView.setVisibility(View.GONE);
            if (!hasNetwork) {
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                if (error != null) {
                    ToastUtil.showToast(CompanySelectActivity.this, error.getMessage(), MessageType.NET);
                } else {
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    if (selectType == 2) {//工作单位
                        try {
                            // If parsing throws, companies keeps its previous value, which may be
                            // null, and a toast explains the error.
                            companies = LicenceListParser.parseSubjectItems(result);

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(CompanySelectActivity.this, e.getMessage(), MessageType.NET);
                        }
                        // 第5级列表末尾追加手动填写选项
                        if (level == 5) {
                            if (companies == null) {
                                companies = new ArrayList<>();
                            }
                            CompanyInfo company = new CompanyInfo();
                            company.codeAlt = (long) -1;
                            company.code = (long) -1;
                            company.name = "其他（手动填写）";
                            companies.add(company);
                        }
                        // adapter is non-null here, because loadCompanies creates it before
                        // starting the task for type 2.
                        adapter.setItems(companies);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 counts as no network; only when some network exists is the
            // progress view shown in place of contentLayout.
            hasNetwork = NetworkUtil.getNetworkType(c) != 0;
            if (hasNetwork) {
                progressView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(Object... actionId) {
            String result = null;
            try {
                if (!hasNetwork) {
                    return null;
                }
                //根据不同的列表类型来进行网路请求
                switch (selectType) {
                    case 2: //工作单位
                        result = UserApi.getHospitals(query, null);
                        break;
                    case 3://专业
                        result = UserApi.getProfessions(query);
                        break;
                    case 4:
                        result = UserApi.getCarClasses(query);
                        break;
                    case 7://毕业院校
                        result = UserApi.getSchools(query);
                        break;
                    case 8:
                        result = UserApi.getProfessions(query);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }
    }
}
