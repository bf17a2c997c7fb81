/*
 * Shows a list of professions passed in by the caller and can replace it with a list fetched from
 * the server. onCreate first requires a stored user token; without one it opens the login screen
 * when an intent is available and closes. The list from the "pro3List" extra goes to a
 * LabelListAdapter, and item and empty-view clicks go to listener classes that receive this
 * activity. ProfessionLoadTask checks the network, then fetches and parses professions plus
 * research areas. It either refreshes the list or, when the list comes back empty, returns the
 * selected profession and areas to the caller and closes.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.adapter.LabelListAdapter;
import cn.dorvebex.android.account.certify.json.LicenceListParser;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.model.ProfessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加个人信息-专业背景选择
 */
public class UserInfoProfession3Activity extends BaseActivity {
    private LabelListAdapter adapter;
    private LinearLayout manualEntryLayout;
    private ArrayList<ProfessionInfo> initialProfessions;
    ArrayList<ProfessionInfo> professions;
    ProfessionLoadTask loadTask;
    private ProfessionPlaceholderTask placeholderTask;
    private ListView listView;
    private ArrayList<String> researchAreas;
    private View progressView;
    private Activity mContext;
    ProfessionInfo selectedProfession;
    private String userToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_info_tag_activity);
        mContext = this;

        // An empty string is the default, so a missing key and an empty stored value both count as
        // logged out.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(userToken)) {
            Intent intent = LoginHelper.loginIntent(mContext, null, null, null);
            // With no login intent the screen just closes; in both branches setup stops here, so
            // initViews and bindListeners never run.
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
            Bundle bundle = intent.getExtras();
            selectedProfession = (ProfessionInfo) bundle
                    .getSerializable("profession");
            initialProfessions = (ArrayList<ProfessionInfo>) bundle
                    .getSerializable("pro3List");

            // Both fields point at the same list until a finished load assigns a new list to
            // professions.
            professions = initialProfessions;
        }

        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so its result never
        // reaches this activity's views after destruction.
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
        setHeaderTitle("专业背景");
        setHeaderBack();
        setWin4TransparentStatusBar();

        listView = findViewById(R.id.id_list_view);
        adapter = new LabelListAdapter(mContext, professions);
        listView.setAdapter(adapter);
        progressView = findViewById(R.id.progress);
        manualEntryLayout = findViewById(R.id.id_empty_view_layout_root);

        adapter.setItems(professions);
        adapter.notifyDataSetChanged();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new SubProfessionItemClickListener(this));
        manualEntryLayout.setOnClickListener(new SubProfessionRefreshClickListener(this));
    }

    /**
     * Runs one professions request. The succeeded flag is set in onPreExecute on the UI thread
     * before doInBackground reads it on a worker thread. loadError carries any request exception
     * back to onPostExecute.
     */
    class ProfessionLoadTask extends AsyncTask<Object, Integer, String> {
        private boolean succeeded = false;
        private Exception loadError;
        private String requestArg;

        ProfessionLoadTask(String requestArg) {
            this.requestArg = requestArg;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                // When onPreExecute found no network, the request is skipped and null is returned.
                if (this.succeeded) {
                    response = UserApi.getProfessions(requestArg);
                }
            } catch (Exception e) {
                loadError = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // Hidden first so every exit path below leaves the spinner off.
            progressView.setVisibility(View.GONE);

            // Offline case: the empty-view layout becomes visible and no toast is shown.
            if (!succeeded) {
                manualEntryLayout.setVisibility(View.VISIBLE);
                return;
            }

            if (loadError != null) {
                ToastUtil.showToast(UserInfoProfession3Activity.this,
                        loadError.getMessage(), MessageType.NET);
                return;
            }
            // A null or empty body ends quietly, keeping the current list.
            if (TextUtils.isEmpty(response)) {
                return;
            }

            // A parse failure is reported and the screen stays open with the shown list.
            try {
                ArrayList<ProfessionInfo> data = LicenceListParser
                        .parseDegreeItems(response);
                // The field is replaced before the research array is read. A failure below
                // therefore leaves professions holding the new list while the adapter still shows
                // the old one.
                professions = data;

                researchAreas = new ArrayList<>();

                JSONObject rootObj = new JSONObject(response);
                JSONObject dataJsonObj = rootObj.optJSONObject("data");
                // If the response has no "data" object, dataJsonObj is null and this call throws a
                // NullPointerException, which the catch reports as a toast.
                JSONArray jsonArr = dataJsonObj.optJSONArray("research");

                // Example: a research array of two strings yields researchAreas with those two
                // strings in order. A missing or empty array leaves it empty but not null.
                if (jsonArr != null && jsonArr.length() > 0) {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        String res = jsonArr.getString(i);
                        researchAreas.add(res);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(UserInfoProfession3Activity.this,
                        e.getMessage(), MessageType.NET);
                return;
            }

            // A non-empty list is shown in place. A null or size-0 list ends this screen: it
            // returns RESULT_OK with edit_type 8, the selected profession and the research areas,
            // then closes.
            if (professions != null && professions.size() > 0) {
                adapter.setItems(professions);
                adapter.notifyDataSetChanged();
            } else {
                Bundle extras = new Bundle();
                extras.putInt("edit_type", 8);
                extras.putSerializable("profession", selectedProfession);
                extras.putStringArrayList("areasData", researchAreas);
                Intent intent = new Intent(mContext, UserInfoProfession2Activity.class);
                intent.putExtras(extras);
                UserInfoProfession3Activity.this.setResult(
                        Activity.RESULT_OK, intent);
                finish();
            }
        }

        /**
         * Runs on the UI thread before doInBackground. A network type of 0 counts as offline, and
         * only online runs show the spinner and hide the empty-view layout.
         */
        protected void onPreExecute() {
            succeeded = (NetworkUtil.getNetworkType(mContext) != 0);
            if (succeeded) {
                progressView.setVisibility(View.VISIBLE);
                manualEntryLayout.setVisibility(View.GONE);
            }
        }
    }

    private class ProfessionPlaceholderTask extends
            AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            throw new AbstractMethodError();
        }
    }
}
