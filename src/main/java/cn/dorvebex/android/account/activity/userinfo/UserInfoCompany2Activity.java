/*
 * Shows the second step of a company picker: a list of areas fetched under the first-level code of
 * the CompanyInfo passed in the "company" extra. onCreate reads the extras, builds the list and
 * its listeners, and then starts CityLoadTask. The task checks the network on the UI thread, calls
 * UserApi.getHospitals on a worker thread and hands the parsed reply to the adapter. A RESULT_OK
 * from any screen this one opens is passed back up with the same extras, so the whole chain of
 * steps closes at once.
 */
package cn.dorvebex.android.account.activity.userinfo;

import cn.dorvebex.android.R;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorvebex.android.account.adapter.NamedListAdapter;
import cn.dorvebex.android.account.certify.json.LicenceListParser;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.model.CompanyInfo;


import java.util.ArrayList;

public class UserInfoCompany2Activity extends BaseActivity {
    //上下文
    Context mContext;
    //列表
    private ListView listView;
    //加载ui
    private View progressView;
    //无网络时显示的布局
    private LinearLayout contentLayout;
    //适配器
    private NamedListAdapter adapter;
    //单位信息
    CompanyInfo company;
    //列表数据
    ArrayList<CompanyInfo> items;
    //来源
    String source;
    //加载任务
    CityLoadTask loadTask;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK unwinds the chain; a cancelled child leaves this screen open so another
        // row can be picked.
        if(resultCode == RESULT_OK){
            // This intent is only handed to setResult, so its extras reach the caller; the class
            // set on it does not start anything.
            Intent in = new Intent(mContext,UserInfoCompany1Activity.class);
            Bundle bundle = data.getExtras();
            in.putExtras(bundle);

            setResult(RESULT_OK,in);
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.region_act);
        mContext = this;

        Intent intent = getIntent();
        if(intent != null){
            Bundle bundle = intent.getExtras();
            company = (CompanyInfo) bundle.getSerializable("company");
            source = bundle.getString("from");
        }

        initViews();
        bindListeners();

        // Must run after initViews, because execute calls onPreExecute at once on this thread and
        // that touches progressView and contentLayout. level1Code is turned into text, so a code
        // of 12 is sent as "12".
        loadTask = new CityLoadTask(String.valueOf(company.level1Code));
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the worker and makes AsyncTask skip onPostExecute, so no view is
        // changed after the screen is gone.
        if(loadTask != null){
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void initViews(){
        setHeaderTitle("选择市区");
        setHeaderBack();
        setWin4TransparentStatusBar();

        listView = findViewById(R.id.nlv_list);
        // items is still null here; rows arrive later through setItems in onPostExecute.
        adapter = new NamedListAdapter(mContext,items);
        listView.setAdapter(adapter);
        progressView = findViewById(R.id.progress);
        contentLayout = findViewById(R.id.ll_content);
    }

    private void bindListeners(){
        listView.setOnItemClickListener(new Company2ItemClickListener(this));
        contentLayout.setOnClickListener(new Company2SearchClickListener(this));
        TextView v = findViewById(R.id.tv_3rd); 
        if(v != null)  v.setOnClickListener(new Company2CertifyClickListener(this)); 
    }

    class CityLoadTask extends AsyncTask<Object,Integer,String>{
        /**
         * Set on the UI thread before the worker starts and only read after that, so both threads
         * see the same value.
         */
        private boolean connected = false;
        /**
         * Filled on the worker thread and read in onPostExecute on the UI thread, where it becomes
         * a toast.
         */
        private Exception error;
        private String code;

        CityLoadTask(String code){
            this.code = code;
        }

        @Override
        protected void onPreExecute(){
            int networkType = NetworkUtil.getNetworkType(mContext);
            // A network type of 0 counts as offline; then the spinner stays hidden and no request
            // is made.
            connected = networkType != 0;
            if(connected){
                progressView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try{
                // An offline run returns null at once and leaves error unset, so onPostExecute
                // takes the offline branch.
                if(!connected) return null;
                result = UserApi.getHospitals(code,null);
            }catch (Exception e){
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result){
            progressView.setVisibility(View.GONE);
            // Offline comes first, so the layout held in contentLayout is shown instead of an
            // error toast.
            if(!connected){
                contentLayout.setVisibility(View.VISIBLE);
                return;
            }

            if(error != null){
                ToastUtil.showToast(UserInfoCompany2Activity.this,error.getMessage(), MessageType.NET);
                return;
            }
            // A null or empty reply with no error leaves the list as it was.
            if(TextUtils.isEmpty(result)) return;

            try {
                // parseSubjectItems turns the reply into list rows; any exception it throws is
                // printed and its message shown as a toast.
                items = LicenceListParser.parseSubjectItems(result);
            }catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(UserInfoCompany2Activity.this,e.getMessage(), MessageType.NET);
            }

            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }
}
