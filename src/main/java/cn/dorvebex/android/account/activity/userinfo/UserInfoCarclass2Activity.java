/*
 * Shows the titles under a parent title that the caller chose. onCreate sends a logged-out user to
 * login and closes, then reads the chosen parent from the carclass extra. initViews builds the
 * list around the still-null data and starts LoadCarclassTask with the parent's code as text. The
 * task shows a spinner, fetches and parses the items into the adapter, or shows the retry layout
 * when offline. Item and retry clicks go to handler objects that receive this activity.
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
import cn.dorvebex.android.account.adapter.TextListAdapter;
import cn.dorvebex.android.account.certify.json.LicenceListParser;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.model.CodeName;

import java.util.ArrayList;

/**
 * 个人资料二级职称选择
 *
 */
public class UserInfoCarclass2Activity extends BaseActivity{
    Context mContext;
    /**
     * Read only to check whether the user is logged in.
     */
    private String token;
    //职称列表
    ArrayList<CodeName> carclasses;
    //加载职称数据异步
    LoadCarclassTask loadTask;
    private ListView listView;
    private View progressView;
    private LinearLayout retryLayout;

    private TextListAdapter adapter;

    CodeName selectedCarclass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_userinfo_carclass);

        mContext = this;

        token = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(token)) {
            Intent intent = LoginHelper.getLoginIntent(mContext, null, null, null);
            // A null login intent just closes the screen; finish followed by return keeps view
            // setup from running.
            if (intent != null) {
                startActivity(intent);
            }
            finish();
            return;
        }

        Intent intent = getIntent();
        if (intent!=null) {
            Bundle bundle = intent.getExtras();
            // The carclass extra is required: initViews reads selectedCarclass.code, and getExtras
            // returns null when nothing was passed.
            selectedCarclass = (CodeName)bundle.getSerializable("carclass");
        }

        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放网络请求
        if (loadTask !=null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void initViews(){
        setHeaderTitle("职称");
        setHeaderBack();
        setWin4TransparentStatusBar();
        listView = findViewById(R.id.userinfo_carclass_listview);
        // carclasses is still null here; the loaded items reach the adapter through setItems.
        adapter = new TextListAdapter(mContext, carclasses);
        listView.setAdapter(adapter);
        progressView = findViewById(R.id.progress);
        retryLayout = findViewById(R.id.retry_layout);

        // Started after the progress and retry views are found, because execute runs onPreExecute
        // at once and that method changes both. String.valueOf turns the parent code into the id
        // text; for example, a code of 12 becomes "12".
        loadTask = new UserInfoCarclass2Activity.LoadCarclassTask(String.valueOf(selectedCarclass.code));
        loadTask.execute();
    }

    private void bindListeners(){
        listView.setOnItemClickListener(new CarClassSelectItemClickListener(this));
        retryLayout.setOnClickListener(new CarSearchClickListener(this));
    }


    class LoadCarclassTask extends AsyncTask<Object, Integer, String>
    {
        private String carclassId;
        LoadCarclassTask(String carclassId) {
            this.carclassId = carclassId;

        }
        private boolean networkAvailable = false;
        private Exception exception;

        @Override
        protected String doInBackground(Object... arg0)
        {
            String result = null;
            try {
                if (networkAvailable) {
                    // Runs only when onPreExecute saw a connection; any exception is stored for
                    // onPostExecute.
                    result = UserApi.getCarClasses(carclassId);
                }
            } catch (Exception e) {
                exception = e;
            }

            return result;
        }

        @Override
        protected void onPreExecute()
        {
            int networkType = NetworkUtil.getNetworkType(mContext);

            // A network type of 0 skips the request; the retry layout then appears in
            // onPostExecute.
            if (networkType == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                progressView.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Hidden first, so each outcome ends with the spinner gone.
            progressView.setVisibility(View.GONE);
            //调用处理接口
            if (!networkAvailable) {
                retryLayout.setVisibility(View.VISIBLE);
                return;
            }

            // Errors only show a toast; the retry layout stays hidden, so retry is offered only
            // when offline.
            if (exception!=null) {
                ToastUtil.showTypedToast(UserInfoCarclass2Activity.this, exception.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                // On a parse error carclasses keeps its earlier value, null on the first load, and
                // that value still goes to the adapter.
                carclasses = LicenceListParser.parseLicenceItems(result);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showTypedToast(UserInfoCarclass2Activity.this, e.getMessage(), MessageType.NET);
            }

            // notifyDataSetChanged redraws the list with the items just set.
            adapter.setItems(carclasses);
            adapter.notifyDataSetChanged();

        }
    }
}
