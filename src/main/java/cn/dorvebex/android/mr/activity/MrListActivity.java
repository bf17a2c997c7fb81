/*
 * Lists the MR accounts the user follows, grouped in an expandable list. onCreate builds the
 * header and list views, attaches a MrGroupAdapter and starts LoadMrListTask. That task fetches
 * the list in the background with the stored user token, parses it into groups, hands them to the
 * adapter and expands each group. A screen returning RESULT_OK for request code 0 triggers a fresh
 * load, and onDestroy cancels the current task and dismisses the dialog.
 */
package cn.dorvebex.android.mr.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.MrApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.message.adapter.MrGroupAdapter;
import cn.dorvebex.android.message.util.MessageParser;

import java.util.ArrayList;

public class MrListActivity extends BaseCompatActivity {

    // 标志是否加载
    boolean isLoaded = false;
    Context context;
    private Dialog dialog;
    private String userToken;
    MrGroupAdapter adapter;
    private LoadMrListTask loadTask;

    // ---- ui ----
    private ImageView backView;
    private FrameLayout frameLayout;
    private View progressView;
    private ExpandableListView listView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The new task replaces loadTask, so onDestroy cancels only the most recent load; an
        // earlier one may still finish and refill the adapter.
        if (resultCode == RESULT_OK && requestCode == 0){
            loadTask = new LoadMrListTask();
            loadTask.execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mr_list);

        context = this;
        userToken = PrefsHolder.userPrefs.getString("user_token","");
        // initViews must run before the listeners and the adapter are set, because listView and
        // backView stay null until it looks them up.
        initViews();
        initListeners();

        adapter = new MrGroupAdapter(this, dialog);
        adapter.setImageLoader(ImageLoader.getInstance());
        listView.setAdapter(adapter);

        loadTask = new LoadMrListTask();
        loadTask.execute();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void initListeners()
    {
        backView.setOnClickListener(new MrListQaClickListener(this) );
        listView.setOnChildClickListener(new MrChildClickListener(this) );
    }

    private void initViews()
    {
        initHeader();
        setHeaderTitle(R.string.MDS_my_mr);

        setHeaderBack();

        backView = findViewById(R.id.iv_back);
        backView.setVisibility(View.VISIBLE);

        frameLayout = findViewById(R.id.fl_mrlist);
        progressView = findViewById(R.id.progress);
        listView = findViewById(R.id.elv_mrlist);
        // A null child divider removes the lines between child rows.
        listView.setChildDivider(null);
    }


    /**
     * 关注的MR列表
     */
    class LoadMrListTask extends AsyncTask<Object, Integer, String>
    {
        /**
         * Set on the background thread and read in onPostExecute, where the toast can be shown on
         * the main thread.
         */
        private Exception exception;

        @Override
        protected void onPostExecute(String result)
        {
            // Hidden on every path, failures included, pairing with onPreExecute.
            progressView.setVisibility(View.GONE);
            if (exception != null) {
                ToastUtil.showToast(MrListActivity.this, exception.getMessage(), MessageType.NET);
            } else if (TextUtils.isEmpty(result)) {

            } else {
                ArrayList<MrGroupAdapter.GroupData> aGroup = null;
                try {
                    aGroup = MessageParser.parseMrGroups(result);
                } catch (Exception e) {
                    // A parse failure returns before the adapter is updated, keeping the old data.
                    ToastUtil.showToast(MrListActivity.this, "数据异常，请稍后再试", MessageType.NET);
                    return;
                }

                adapter.setGroups(aGroup);
                adapter.setLoadingEnabled(true);
                adapter.notifyDataSetChanged();
                // Every group is expanded after notifyDataSetChanged, so each group's children
                // show without a tap; expandGroup relies on the adapter already knowing the new
                // group count.
                if (aGroup != null && aGroup.size() > 0) {
                    for (int i = 0; i < aGroup.size(); i ++) {
                        listView.expandGroup(i);
                    }
                }
            }
        }

        @Override
        protected String doInBackground(Object[] params)
        {
            String result = null;
            try{
                result = MrApi.getMyEmr(userToken);
            }catch(Exception e){
                exception = e;
            }

            return result;
        }

        @Override
        protected void onPreExecute()
        {
            progressView.setVisibility(View.VISIBLE);
        }
    }
}
