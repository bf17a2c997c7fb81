/*
 * Lists the second-level professions under the level-1 profession passed in, and resolves a tapped
 * item either to a deeper list or to a final choice. Like the edit screen, it opens login and
 * finishes when no user token is stored. Otherwise onCreate reads "profession", and initViews
 * loads the children of selectedProfession.level1Id through LoadProfessionListTask, using the same
 * progress and retry handling as the first-level screen. LoadSubProfessionTask fetches the
 * children and research areas of one item. If the item has children it opens
 * UserInfoProfession3Activity for a result; if not, it writes the item's name into
 * selectedProfession and returns it with the research names. onActivityResult passes deeper OK
 * results up, and onDestroy cancels every task field that is set.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
 * 选择专业背景
 */

public class UserInfoProfession2Activity extends BaseActivity {
    private Context mContext;

    // 当前选中专业背景
    ProfessionInfo selectedProfession;

    ArrayList<ProfessionInfo> professions;

    private View progressView;
    private LinearLayout retryView;
    private LabelListAdapter adapter;
    /**
     * Read only to decide between the login redirect and normal setup.
     */
    private String userToken;
    // 研究方向列表
    private ArrayList<String> areaNames;

    private PlaceholderTask task;
    // 加载一级列表任务
    LoadProfessionListTask loadTask;
    LoadSubProfessionTask subTask;

    // 专业背景listview
    private ListView listView;

    /*
     * 下级页面返回之后的处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the first-level screen, this one closes on any OK result, even one without
        // extras; in that case no result is set here.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Carries the next screen's bundle up unchanged.
                Intent i = new Intent(mContext, UserInfoProfession1Activity.class);
                i.putExtras(bundle);
                setResult(RESULT_OK, i);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_pro1);
        mContext = this;

        SharedPreferences sp = PrefsHolder.userPrefs;
        userToken = sp.getString("user_token", "");
        if (TextUtils.isEmpty(userToken)) {
            Intent loginIntent = LoginHelper.loginIntent(mContext, null, null, null, null);
            if (loginIntent != null) {
                startActivity(loginIntent);
            }
            finish();
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                // selectedProfession has to be present: initViews reads its level1Id right away.
                selectedProfession = (ProfessionInfo) bundle.getSerializable("profession");
            }
            initViews();
            bindListeners();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (subTask != null) {
            subTask.cancel(true);
            subTask = null;
        }
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    private void initViews() {
        setHeaderTitle("专业背景");
        setHeaderBack();
        setWin4TransparentStatusBar();
        listView = findViewById(R.id.user_info_pro_list_view);
        adapter = new LabelListAdapter(mContext, professions);
        listView.setAdapter(adapter);
        progressView = findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
        retryView = findViewById(R.id.retry_view);
        // The level-1 id is turned into a string, which serves as the parent id for this list.
        loadTask = new LoadProfessionListTask(String.valueOf(selectedProfession.level1Id));
        loadTask.execute();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new ProfessionDetailItemClickListener(this));
        retryView.setOnClickListener(new ProfessionRefreshClickListener(this));
    }

    class LoadProfessionListTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private String professionId;
        private Exception error;

        LoadProfessionListTask(String professionId) {
            this.professionId = professionId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    result = UserApi.getProfessions(professionId);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Same rule as the first-level screen: type 0 means offline, and progress is shown
            // only when a request is sent.
            networkAvailable = NetworkUtil.getNetworkType(mContext) != 0;
            if (networkAvailable) {
                progressView.setVisibility(View.VISIBLE);
                retryView.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressView.setVisibility(View.GONE);
            if (!networkAvailable) {
                retryView.setVisibility(View.VISIBLE);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(UserInfoProfession2Activity.this, error.getMessage(), MessageType.NET);
                return;
            }
            // An empty reply leaves the list unchanged.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                // On a parse failure professions keeps its previous value, and that value is still
                // handed to the adapter.
                professions = LicenceListParser.parseDegreeItems(result);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(UserInfoProfession2Activity.this, e.getMessage(), MessageType.NET);
            }
            adapter.setItems(professions);
            adapter.notifyDataSetChanged();
        }
    }

    private class PlaceholderTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... ids) {
            throw new AbstractMethodError();
        }

    }

    /**
     * Resolves one tapped item. Unlike the list task, it does no network check and shows no
     * progress; a failed request arrives as an exception and is shown as a toast.
     */
    class LoadSubProfessionTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        // 子项实体
        private ProfessionInfo subPro;

        /**
         * subPro is the tapped entry; its code is sent as the parent id and its name is used when
         * the entry has no children.
         */
        LoadSubProfessionTask(ProfessionInfo subPro) {
            this.subPro = subPro;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                // The item's code is sent as the parent id, so the reply holds that item's
                // children.
                result = UserApi.getProfessions(String.valueOf(subPro.code));
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                ToastUtil.showToast(UserInfoProfession2Activity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            // Stays null if parsing fails, but that path returns early.
            ArrayList<ProfessionInfo> pro3List = null;
            try {
                pro3List = LicenceListParser.parseDegreeItems(result);
                // areaNames is reset before parsing. If "data" is missing, the exception is
                // reported below and nothing is sent on.
                areaNames = new ArrayList<>();
                JSONObject mJsonObject = new JSONObject(result);
                JSONObject objData = mJsonObject.optJSONObject("data");
                JSONArray objResearch = objData.optJSONArray("research");
                // Each research entry is read by index as a string; a missing or empty array
                // leaves areaNames empty.
                if (objResearch != null && objResearch.length() > 0) {
                    for (int a = 0; a < objResearch.length(); a++) {
                        String name = objResearch.getString(a);
                        areaNames.add(name);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(UserInfoProfession2Activity.this, e.getMessage(), MessageType.NET);
                return;
            }
            // Any children mean another level: the current selection and the parsed children are
            // passed on, and with request code 2 the OK result returns through onActivityResult
            // above.
            if (pro3List != null && pro3List.size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("profession", selectedProfession);
                bundle.putSerializable("pro3List", pro3List);
                Intent i = new Intent(mContext, UserInfoProfession3Activity.class);
                i.putExtras(bundle);
                startActivityForResult(i, 2);
            } else {
                // No children: the tapped item is the final choice. Its name goes into the shared
                // selectedProfession object in place, and level3Id is cleared so no stale
                // third-level id is kept.
                selectedProfession.level3Id = null;
                selectedProfession.name = subPro.name;
                //把所选的专业背景返回主页面
                Intent i = new Intent(mContext, UserInfoProfession1Activity.class);
                Bundle b = new Bundle();
                // edit_type 8, the profession and the research names are returned together; the
                // first-level screen's onActivityResult copies this bundle up to its own caller.
                b.putInt("edit_type", 8);
                b.putSerializable("profession", selectedProfession);
                b.putStringArrayList("areasData", areaNames);
                i.putExtras(b);
                setResult(RESULT_OK, i);
                finish();
            }
        }
    }

}
