/*
 * Shows the fourth step of the company picker: a list of names fetched under the third-level code
 * of the CompanyInfo passed in the "company" extra. The load starts inside initViews, after the
 * views it touches are found. TypeLoadTask checks the network, calls UserApi.getHospitals on a
 * worker thread and parses the JSON reply itself instead of using LicenceListParser. Each entry of
 * the reply's data_list becomes a CompanyInfo that holds only a name. A RESULT_OK from the next
 * step is passed back to this screen's caller with the same extras.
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
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.model.CompanyInfo;


import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoCompany4Activity extends BaseActivity {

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
    TypeLoadTask loadTask;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed choice further down closes this screen; other results leave it open.
        if(resultCode == RESULT_OK){
            // The extras ride back to the caller through setResult; the class named here is not
            // launched.
            Intent in = new Intent(mContext,UserInfoCompany3Activity.class);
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the request and keeps onPostExecute from running after the
        // screen is destroyed.
        if(loadTask != null){
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void initViews(){
        setHeaderTitle("选择医疗卫生机构类型");
        setHeaderBack();
        setWin4TransparentStatusBar();

        listView = findViewById(R.id.nlv_list);
        // items is null at first; the parsed names are set on the adapter in onPostExecute.
        adapter = new NamedListAdapter(mContext,items);
        listView.setAdapter(adapter);
        progressView = findViewById(R.id.progress);
        contentLayout = findViewById(R.id.ll_content);

        // Needs progressView and contentLayout already found, since execute calls onPreExecute at
        // once. level3Code is sent as text, so 4 becomes "4".
        loadTask = new TypeLoadTask(String.valueOf(company.level3Code));
        loadTask.execute();
    }

    private void bindListeners(){
        listView.setOnItemClickListener(new Company4ItemClickListener(this));
        contentLayout.setOnClickListener(new Company4SearchClickListener(this));
        TextView v = findViewById(R.id.tv_3rd); 
        if(v != null)  v.setOnClickListener(new Company4CertifyClickListener(this));
    }

    class TypeLoadTask extends AsyncTask<Object,Integer,String>{
        /**
         * Decided before the worker starts and read by both threads afterwards.
         */
        private boolean connected = false;
        /**
         * Holds a request exception from the worker until onPostExecute shows it.
         */
        private Exception error;
        private String code;

        TypeLoadTask(String code){
            this.code = code;
        }

        @Override
        protected void onPreExecute(){
            int networkType = NetworkUtil.getNetworkType(mContext);
            // A network type of 0 is treated as offline.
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
                // Offline runs skip the request and leave error unset.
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
            // Offline is checked before errors, so the layout held in contentLayout is shown and
            // nothing else happens.
            if(!connected){
                contentLayout.setVisibility(View.VISIBLE);
                return;
            }
            if(error != null){
                ToastUtil.showToast(UserInfoCompany4Activity.this,error.getMessage(), MessageType.NET);
                return;
            }
            // A null or empty reply with no error leaves the list unchanged.
            if(TextUtils.isEmpty(result)) return;

            try {
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                // A non-empty err_msg is thrown so the catch below shows it as a toast, like any
                // parse error.
                if(!TextUtils.isEmpty(errMsg)){
                    throw new Exception(errMsg);
                }
                JSONArray jsonArray = json.optJSONArray("data_list");
                // A missing or empty data_list returns before the adapter is touched, so the
                // earlier rows stay.
                if(jsonArray == null || jsonArray.length()==0){
                    return;
                }
                // For data_list ["A","B"] this builds two CompanyInfo rows named "A" and "B";
                // optString gives the text form of an entry that is not a string.
                ArrayList list = new ArrayList();
                for(int i = 0; i < jsonArray.length(); i++){
                    String name = jsonArray.optString(i);
                    CompanyInfo info = new CompanyInfo();
                    info.name=name;
                    list.add(info);
                }
                // items is only replaced once the whole array has been read, so a failure part way
                // leaves the old list in items.
                items = list;
            }catch (Exception e) {
                e.printStackTrace( );
                ToastUtil.showToast(UserInfoCompany4Activity.this,e.getMessage(), MessageType.NET);
            }

            // Also reached after the catch, passing whatever items held before.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }
}
