/*
 * Lists CompanyInfo entries loaded from the server and returns the outcome of a follow-up screen.
 * onCreate reads the current company and the from extra, sets up the views and listeners, then
 * starts LoadCompanyTask. The task fetches the list with null arguments, parses it into
 * CompanyInfo items and refreshes the adapter, or shows the retry layout when offline. Clicks on
 * items, on the retry layout and, when the layout has one, on the right header text go to handler
 * objects that receive this activity. When a child screen returns RESULT_OK, its extras are tagged
 * with edit_type 6 and sent back as this screen's result.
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
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.adapter.NamedListAdapter;
import cn.dorvebex.android.account.certify.json.LicenceListParser;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.model.CompanyInfo;

import java.util.ArrayList;

public class UserInfoCompany1Activity extends BaseActivity {

    Activity mContext;
    //用户选择的单位
    CompanyInfo selectedCompany;

    /**
     * Taken from the from extra alongside the company.
     */
    String source;
    //单位列表
    ArrayList<CompanyInfo> companies;
    //加载单位数据异步
    LoadCompanyTask loadTask;
    private ListView listView;
    private View progressView;
    private LinearLayout retryLayout;
    private NamedListAdapter adapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any child that returns RESULT_OK ends this screen. A
        // result without extras gets a new bundle so edit_type can still be added; for example, an
        // empty child result comes back holding only edit_type 6.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("edit_type", 6);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_userinfo_company1);

        mContext = this;

        Intent intent = getIntent();
        if (intent!=null) {
            Bundle bundle = intent.getExtras();
            // getExtras returns null when the intent carries no extras, so callers must pass a
            // bundle.
            selectedCompany = (CompanyInfo) bundle.getSerializable("company");
            source = bundle.getString("from");
        }

        initViews();
        bindListeners();

        // Started after initViews has found progressView and retryLayout, because execute runs
        // onPreExecute at once on this thread and that method changes both.
        loadTask = new LoadCompanyTask(null);
        loadTask.execute();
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
        setHeaderBack();
        setWin4TransparentStatusBar();
        listView = findViewById(R.id.company_listview);
        // companies is still null here; loaded items reach the adapter through setItems.
        adapter = new NamedListAdapter(mContext, companies);
        listView.setAdapter(adapter);
        progressView = findViewById(R.id.progress);
        retryLayout = findViewById(R.id.retry_layout);
    }

    private void bindListeners() {
        //单位项点击事件
        listView.setOnItemClickListener(new Company1ItemClickListener(this));
        retryLayout.setOnClickListener(new Company1SearchClickListener(this));
        // findViewById returns null when the layout has no right_txt view, so that handler is
        // attached only when the view exists.
        TextView addView = findViewById(R.id.right_txt);
        if (addView !=null) {
            addView.setOnClickListener(new Company1CertifyClickListener(this));
        }
    }


    class LoadCompanyTask extends AsyncTask<Object, Integer, String>
    {
        private String companyId;
        LoadCompanyTask(String companyId) {
            this.companyId = companyId;

        }
        private boolean networkAvailable = false;
        private Exception exception;

        @Override
        protected String doInBackground(Object... arg0)
        {
            String result = null;
            try {
                if (networkAvailable) {
                    // Sends null for both arguments; any exception is kept for onPostExecute
                    // because this runs off the main thread.
                    result = UserApi.getHospitals(companyId, null);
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

            // A network type of 0 skips the request and leaves the spinner hidden; onPostExecute
            // then shows the retry layout.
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
            // Cleared first, so every outcome below ends without the spinner.
            progressView.setVisibility(View.GONE);
            //调用处理接口
            if (!networkAvailable) {
                retryLayout.setVisibility(View.VISIBLE);
                return;
            }

            // An error only shows a toast; the retry layout appears only in the offline case.
            if (exception!=null) {
                ToastUtil.showTypedToast(UserInfoCompany1Activity.this, exception.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                // On a parse failure companies keeps its earlier value, null on the first load,
                // and that value still reaches the adapter.
                companies = LicenceListParser.parseSubjectItems(result);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showTypedToast(UserInfoCompany1Activity.this, e.getMessage(), MessageType.NET);
            }

            // notifyDataSetChanged redraws the list with the items just set.
            adapter.setItems(companies);
            adapter.notifyDataSetChanged();

        }
    }

}
