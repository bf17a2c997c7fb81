/*
 * Shows a school list fetched from the server and passes a final choice back to its caller.
 * onCreate reads the selected school from the "school" extra, builds the list and immediately
 * starts SchoolLoadTask. The task checks the network, calls UserApi.getSchools and loads the
 * parsed schools into a TagListAdapter. Item and empty-view clicks go to listener classes that
 * receive this activity. When a screen started with request code 2 returns RESULT_OK with extras,
 * those extras are forwarded unchanged as this screen's result and it closes.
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
import cn.dorvebex.android.account.activity.UserInfoActivity;
import cn.dorvebex.android.account.adapter.TagListAdapter;
import cn.dorvebex.android.account.certify.json.LicenceListParser;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.model.SchoolInfo;

import java.util.ArrayList;

/**
 * 添加个人信息-学校
 */
public class UserInfoSchool1Activity extends BaseCompatActivity {
    private TagListAdapter adapter;
    private LinearLayout manualEntryLayout;
    ArrayList<SchoolInfo> schools;
    SchoolLoadTask loadTask;
    SchoolInfo selectedSchool;
    Context context;
    private ListView listView;
    private View progressView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and non-OK results are ignored and leave this screen open, as does a
        // result without extras.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The extras are copied into a new result intent, so whatever the inner screen
                // returned reaches this screen's caller as-is.
                Intent intent = new Intent(context, UserInfoActivity.class);

                intent.putExtras(bundle);
                UserInfoSchool1Activity.this.setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_info_tag_activity);
        context = this;

        Intent intent = getIntent();
        if (intent != null) {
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
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new SchoolItemClickListener(this));
        manualEntryLayout.setOnClickListener(new SchoolRefreshClickListener(this));
    }

    private void initViews() {
        setHeaderTitle("学校");
        initStatusBar();
        setHeaderBack();

        listView = findViewById(R.id.id_list_view);
        // schools is still null here; the adapter gets real data only when the load task calls
        // setItems.
        adapter = new TagListAdapter(context, schools);
        listView.setAdapter(adapter);
        progressView = findViewById(R.id.progress);
        manualEntryLayout = findViewById(R.id.id_empty_view_layout_root);

        // The fetch starts on every creation, with null as the request argument.
        loadTask = new SchoolLoadTask(null);
        loadTask.execute();
    }

    class SchoolLoadTask extends AsyncTask<Object, Integer, String> {
        private boolean succeeded = false;
        private Exception loadError;
        private String requestArg;

        SchoolLoadTask(String requestArg) {
            this.requestArg = requestArg;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                // Skipped when onPreExecute found no network, returning null.
                if (this.succeeded) {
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

            // Offline: only the empty-view layout is shown.
            if (!succeeded) {
                manualEntryLayout.setVisibility(View.VISIBLE);
                return;
            }

            if (loadError != null) {
                ToastUtil.showToast(UserInfoSchool1Activity.this, loadError.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(response)) {
                return;
            }

            // On a parse failure schools keeps its previous value (null on the first load) and the
            // empty-view layout is shown. The adapter is still refreshed below with that value.
            try {
                ArrayList<SchoolInfo> data = LicenceListParser.parseTitleItems(response);
                schools = data;
            } catch (Exception e) {
                e.printStackTrace();
                manualEntryLayout.setVisibility(View.VISIBLE);
            }

            adapter.setItems(schools);
            adapter.notifyDataSetChanged();
        }

        /**
         * Runs on the UI thread before doInBackground. Network type 0 counts as offline, and only
         * online runs show the spinner and hide the empty-view layout.
         */
        protected void onPreExecute() {
            succeeded = NetworkUtil.getNetworkType(context) != 0;
            if (succeeded) {
                progressView.setVisibility(View.VISIBLE);
                manualEntryLayout.setVisibility(View.GONE);
            }
        }
    }
}
