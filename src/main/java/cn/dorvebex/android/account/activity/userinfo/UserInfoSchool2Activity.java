/*
 * Shows schools fetched for the selected school and adds a manual-entry row at the end of the
 * list. onCreate requires a stored user token; without one it opens login when an intent is
 * available and closes. It then reads the "school" extra and starts SchoolWithOtherLoadTask. That
 * task checks the network, calls UserApi.getSchools and parses the reply. It appends an entry with
 * id -1 labelled for manual input before loading the list into a TagListAdapter. Item and
 * empty-view clicks go to listener classes that receive this activity, and any started screen
 * returning RESULT_OK with extras has them forwarded as this screen's result.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.adapter.TagListAdapter;
import cn.dorvebex.android.account.certify.json.LicenceListParser;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.model.SchoolInfo;

import java.util.ArrayList;

/**
 * 添加个人信息-学校
 */
public class UserInfoSchool2Activity extends BaseActivity {
    private LinearLayout manualEntryLayout;
    private TagListAdapter adapter;
    ArrayList<SchoolInfo> schools;
    SchoolWithOtherLoadTask loadTask;
    private ListView listView;
    SchoolInfo selectedSchool;
    Context mContext;
    private SchoolPlaceholderTask placeholderTask;
    private View progressView;
    private String userToken;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any screen started from here that returns RESULT_OK
        // with extras ends this screen too.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The extras are copied unchanged into a new result intent for this screen's
                // caller.
                Intent intent = new Intent(mContext, UserInfoSchool1Activity.class);
                intent.putExtras(bundle);
                UserInfoSchool2Activity.this.setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_info_tag_activity);
        mContext = this;

        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // An empty token stops setup before the extra is read or any view is looked up.
        if (TextUtils.isEmpty(userToken)) {
            Intent intent = LoginHelper.loginIntent(mContext, null, null, null);
            if (intent == null) {
                finish();
                return;
            }

            startActivity(intent);
            finish();
            return;
        }

        Intent intent = getIntent();
        if (intent != null) {
            // selectedSchool must be present, because initViews reads its school field to build
            // the request.
            selectedSchool = (SchoolInfo) (intent.getExtras()).getSerializable("school");
        }

        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        if (this.placeholderTask != null) {
            this.placeholderTask.cancel(true);
            this.placeholderTask = null;
        }
    }

    private void initViews() {
        setHeaderTitle("学校");
        setHeaderBack();
        setWin4TransparentStatusBar();

        listView = findViewById(R.id.id_list_view);
        adapter = new TagListAdapter(mContext, schools);
        listView.setAdapter(adapter);
        progressView = findViewById(R.id.progress);
        manualEntryLayout = findViewById(R.id.id_empty_view_layout_root);

        // The selected school's school value, converted with String.valueOf, becomes the request
        // argument.
        loadTask = new SchoolWithOtherLoadTask(String.valueOf(selectedSchool.school));
        loadTask.execute();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new SchoolSearchItemClickListener(this));
        manualEntryLayout.setOnClickListener(new SchoolSearchRefreshClickListener(this));
    }

    private class SchoolPlaceholderTask extends
            AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            throw new AbstractMethodError();
        }
    }

    class SchoolWithOtherLoadTask extends AsyncTask<Object, Integer, String> {
        private boolean succeeded = false;
        private Exception loadError;
        private String requestArg;

        SchoolWithOtherLoadTask(String requestArg) {
            this.requestArg = requestArg;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (this.succeeded) {
                    // Skipped when onPreExecute found no network, returning null.
                    response = UserApi.getSchools(this.requestArg);
                }
            } catch (Exception e) {
                loadError = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            progressView.setVisibility(View.GONE);

            // Offline: only the empty-view layout is shown, with no toast.
            if (!succeeded) {
                manualEntryLayout.setVisibility(View.VISIBLE);
                return;
            }

            if (loadError != null) {
                ToastUtil.showToast(UserInfoSchool2Activity.this, loadError.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                ArrayList<SchoolInfo> data = LicenceListParser.parseTitleItems(response);

                // A null parse result becomes an empty list so the manual row is still added.
                // Example: three parsed schools give four rows, the last with id -1.
                if (data == null) {
                    data = new ArrayList<SchoolInfo>();
                }
                SchoolInfo other = new SchoolInfo();
                other.id = -1L;
                other.name = "其他（手动填写）";
                data.add(other);

                schools = data;
            } catch (Exception e) {
                // On a parse exception, schools keeps its earlier value (null on the first load)
                // and no manual row is added, while the empty-view layout becomes visible.
                e.printStackTrace();
                manualEntryLayout.setVisibility(View.VISIBLE);
            }

            // Runs after both a successful parse and a parse failure.
            adapter.setItems(schools);
            adapter.notifyDataSetChanged();
        }

        /**
         * Runs on the UI thread before doInBackground. Network type 0 counts as offline, and only
         * online runs show the spinner and hide the empty-view layout.
         */
        protected void onPreExecute() {
            succeeded = NetworkUtil.getNetworkType(mContext) != 0;
            if (succeeded) {
                progressView.setVisibility(View.VISIBLE);
                manualEntryLayout.setVisibility(View.GONE);
            }
        }
    }
}
