/*
 * Shows the last step of the company picker: a list fetched under the third-level code and the
 * short name of the CompanyInfo passed in the "company" extra, followed by one fixed row added
 * locally. Before building anything, onCreate requires a stored user token; without one it opens
 * the login screen, if LoginHelper gives an intent, and finishes. Otherwise HospitalLoadTask
 * checks the network, calls UserApi.getHospitals on a worker thread, parses the reply with
 * LicenceListParser and appends the fixed row. A RESULT_OK from a screen opened here is returned
 * to the caller with the same extras.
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
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.model.CompanyInfo;


import java.util.ArrayList;

public class UserInfoCompany5Activity extends BaseCompatActivity {
     //上下文
    Context context;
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
    HospitalLoadTask loadTask;
     //未实现的任务
    private AbstractLoadTask stubTask;
     //token
    private String userToken;

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        // This class extends BaseCompatActivity, so the parent handler runs before the chain
        // unwinds.
        super.onActivityResult(requestCode,resultCode,data);
        if(resultCode == RESULT_OK){
            // Only the extras matter here; the intent goes to setResult and its class is not
            // started.
            Intent in = new Intent(context,UserInfoCompany4Activity.class);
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
        context = this;

        // "" is the default, so a missing key and an empty saved value both count as logged out.
        userToken = PrefsHolder.userPrefs.getString( "user_token", ""); 

        if(TextUtils.isEmpty(userToken)){
            Intent intent = LoginHelper.loginIntent( context, null, null, null); 
            if(intent != null)  startActivity(intent); 
            // Finishes even when no login intent came back; the return keeps extras, views and the
            // load from being set up.
            finish();
            return;
        }

        Intent intent = getIntent();
        if(intent != null){
            Bundle bundle = intent.getExtras();
            company = (CompanyInfo) bundle.getSerializable("company");
            source = bundle.getString("from");
        }

        initViews();
        bindListeners();

        // Uses level3Code, the same code as the fourth step; this request also sends
        // company.shortName, which the other steps pass as null.
        loadTask = new HospitalLoadTask(String.valueOf(company.level3Code));
        loadTask.execute();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // loadTask is still null when onCreate left early for login, so this check also covers
        // that path.
        if(loadTask != null){
            loadTask.cancel(true);
            loadTask = null;
        }
        // Each task is cancelled and cleared on its own, so either one may be null here.
        if(stubTask != null){
            stubTask.cancel(true);
            stubTask = null;
        }
    }

    private void initViews(){
        setHeaderTitle("选择医院"); 
        setHeaderBack(); 
        setWin4TransparentStatusBar(); 
        listView =  findViewById( R.id.nlv_list);
        // items is null until onPostExecute sets the parsed rows.
        adapter = new NamedListAdapter(context,items);
        listView.setAdapter(adapter);
        progressView = findViewById(R.id.progress);
        contentLayout =  findViewById( R.id.ll_content); 
    }

    private void bindListeners(){
        listView.setOnItemClickListener(new Company5ItemClickListener(this));
        contentLayout.setOnClickListener(new Company5SearchClickListener(this));
        TextView v =  findViewById( R.id.tv_3rd); 
        if(v != null)  v.setOnClickListener(new Company5CertifyClickListener(this));
    }

     private class AbstractLoadTask extends  AsyncTask<String,Integer,String>{
         @Override
         protected String doInBackground(String... params){
             throw  new AbstractMethodError();
         }
     }

    class HospitalLoadTask extends AsyncTask<Object,Integer,String>{
        private boolean connected = false;
        private Exception error;
        private String code;

        HospitalLoadTask(String code){
            this.code = code;
        }

        @Override
        protected void onPreExecute(){
            int networkType = NetworkUtil.getNetworkType(context);
            // A network type of 0 is treated as offline: no spinner, no request.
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
                // Offline runs return null before the request and leave error unset.
                if(!connected) return null;
                // Exceptions from the call are kept in error and shown as a toast on the UI
                // thread.
                result = UserApi.getHospitals(code,company.shortName);
            }catch (Exception e){
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result){
            progressView.setVisibility(View.GONE);
            // Offline is checked before errors and shows the layout held in contentLayout.
            if(!connected){
                contentLayout.setVisibility(View.VISIBLE);
                return;
            }
            if(error != null){
                ToastUtil.showToast(UserInfoCompany5Activity.this,error.getMessage(), MessageType.NET);
                return;
            }
            // A null or empty reply with no error adds no rows, not even the fixed one.
            if(TextUtils.isEmpty(result)) return;

            try {
                items = LicenceListParser.parseSubjectItems(result);
                // A null parse result still gets a list so the fixed row can be added; three
                // parsed rows give four on screen.
                if(items == null) 
                                items = new ArrayList<>(); 
                CompanyInfo company = new CompanyInfo();
                // codeAlt -1 marks the added row, which is last whenever parsing succeeds.
                company.codeAlt = -1L;
                company.name = "其他（手动填写）"; 
                items.add(company);
            }catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(UserInfoCompany5Activity.this,e.getMessage(), MessageType.NET);
            }

            // Runs after a parse failure too, passing whatever items held before.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }



    }
}
