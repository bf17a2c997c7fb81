/*
 * Shows a list of titles loaded from the server and passes a follow-up screen's result back to the
 * caller. initViews builds the adapter around the still-null list and starts LoadCarclassTask with
 * no id. The task shows a spinner, fetches and parses the list and refreshes the adapter, or shows
 * the retry layout when offline. Item and retry clicks go to handler objects that receive this
 * activity. When a child screen ends with RESULT_OK, its extras are passed straight back as this
 * screen's result and the screen finishes.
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
import cn.dorvebex.android.account.activity.UserInfoActivity;
import cn.dorvebex.android.account.adapter.TextListAdapter;
import cn.dorvebex.android.account.certify.json.LicenceListParser;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.model.CodeName;

import java.util.ArrayList;

/**
 * 个人资料职称选择
 *
 */
public class UserInfoCarclass1Activity extends BaseActivity {

    Activity mContext;

    //职称列表
    ArrayList<CodeName> carclasses;
    //加载职称数据异步
    LoadCarclassTask loadTask;
    private ListView listView;
    private View progressView;
    private LinearLayout retryLayout;

    private TextListAdapter adapter;

    /**
     * Taken from the carclass extra in onCreate.
     */
    CodeName selectedCarclass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_userinfo_carclass);

        mContext = this;

        Intent intent = getIntent();
        if (intent!=null) {
            Bundle bundle = intent.getExtras();
            // getExtras returns null when the intent has no extras, so callers must pass a bundle
            // here.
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
        // carclasses is still null at this point; the adapter gets the real items through setItems
        // once loading finishes.
        adapter = new TextListAdapter(mContext, carclasses);
        listView.setAdapter(adapter);
        progressView = findViewById(R.id.progress);
        retryLayout = findViewById(R.id.retry_layout);

        // Started only after progressView and retryLayout are found, because execute runs
        // onPreExecute at once on this thread and that method changes both views. A null id is
        // sent for this list.
        loadTask = new LoadCarclassTask(null);
        loadTask.execute();
    }

    private void bindListeners(){
        //职称列表项点击事件
        listView.setOnItemClickListener(new CarClassItemClickListener(this));
        retryLayout.setOnClickListener(new CarClassRefreshClickListener(this));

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
                    // Runs only when onPreExecute saw a connection; any exception is kept for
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

            // Offline, neither the spinner nor the retry layout changes here; onPostExecute then
            // shows the retry layout.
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
            // Hidden first, so every outcome below ends with the spinner gone.
            progressView.setVisibility(View.GONE);
            //调用处理接口
            if (!networkAvailable) {
                retryLayout.setVisibility(View.VISIBLE);
                return;
            }

            // An error only shows a toast; the retry layout stays hidden, so retry is offered only
            // in the offline case.
            if (exception!=null) {
                ToastUtil.showTypedToast(UserInfoCarclass1Activity.this, exception.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                // If parsing throws, carclasses keeps its earlier value, null on the first load,
                // and that value still goes to the adapter below.
                carclasses = LicenceListParser.parseLicenceItems(result);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showTypedToast(UserInfoCarclass1Activity.this, e.getMessage(), MessageType.NET);
            }

            adapter.setItems(carclasses);
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any child that returns RESULT_OK ends this screen; the
        // intent naming UserInfoActivity only carries the extras as the result and does not start
        // that activity.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent(mContext, UserInfoActivity.class);
            Bundle bundle = data.getExtras();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
