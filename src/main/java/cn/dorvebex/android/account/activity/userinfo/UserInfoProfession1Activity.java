/*
 * Shows a list of profession backgrounds loaded from the server and passes a completed choice back
 * to its caller. onCreate reads the "profession" extra, attaches an adapter to the list before any
 * data arrives, starts LoadProfessionTask, and binds an item-click listener and a retry listener.
 * The task checks the network and shows progress in onPreExecute, calls UserApi.getProfessions in
 * the background, and in onPostExecute either shows the retry view, toasts an error, or parses the
 * items into the adapter. onActivityResult forwards an OK bundle from the next screen as this
 * screen's result and finishes.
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
import cn.dorvebex.android.account.adapter.LabelListAdapter;
import cn.dorvebex.android.account.certify.json.LicenceListParser;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.model.ProfessionInfo;

import java.util.ArrayList;

/**
 * 选择专业背景
 */
public class UserInfoProfession1Activity extends BaseActivity {
    Context mContext;
    // 当前选中专业背景
    ProfessionInfo selectedProfession;
    ArrayList<ProfessionInfo> professions;

    private View progressView;
    private LinearLayout retryView;
    private LabelListAdapter adapter;

    // 加载列表任务
    LoadProfessionTask loadTask;

    // 专业背景listview
    private ListView listView;

    /*
     * 下级页面返回之后的处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result keeps this screen open, and so does an OK result that carries no extras.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The bundle is copied unchanged, so the caller receives the keys set by the next
                // screen.
                Intent i = new Intent(mContext, UserInfoActivity.class);
                i.putExtras(bundle);
                setResult(RESULT_OK, i);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_pro1);
        mContext = this;

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            selectedProfession = (ProfessionInfo) bundle.getSerializable("profession");
        }
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void initViews() {
        setHeaderTitle("专业背景");
        setHeaderBack();
        setWin4TransparentStatusBar();
        listView = findViewById(R.id.user_info_pro_list_view);
        // professions is still null here; the items reach the adapter when the load finishes.
        adapter = new LabelListAdapter(mContext, professions);
        listView.setAdapter(adapter);
        progressView = findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
        retryView = findViewById(R.id.retry_view);
        // A null id is passed, so getProfessions is called with null.
        loadTask = new LoadProfessionTask(null);
        loadTask.execute();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new ProfessionItemClickListener(this));
        retryView.setOnClickListener(new ProfessionLoadClickListener(this));
    }

    class LoadProfessionTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private String professionId;
        private Exception error;

        LoadProfessionTask(String professionId) {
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
            // Network type 0 counts as offline. Progress is shown and retry hidden only when a
            // request will actually be sent.
            networkAvailable = NetworkUtil.getNetworkType(mContext) != 0;
            if (networkAvailable) {
                progressView.setVisibility(View.VISIBLE);
                retryView.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Progress is hidden on every path, including offline.
            progressView.setVisibility(View.GONE);
            if (!networkAvailable) {
                retryView.setVisibility(View.VISIBLE);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(UserInfoProfession1Activity.this, error.getMessage(), MessageType.NET);
                return;
            }
            // An empty reply leaves the list as it was.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                // If parsing throws, professions keeps its previous value (null on the first
                // load), and that value is still passed to the adapter below.
                professions = LicenceListParser.parseDegreeItems(result);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(UserInfoProfession1Activity.this, e.getMessage(), MessageType.NET);
            }
            adapter.setItems(professions);
            adapter.notifyDataSetChanged();
        }
    }
}
