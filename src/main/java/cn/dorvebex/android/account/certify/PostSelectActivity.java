/*
 * Shows a list of job titles fetched from the account API and hands the tapped title back to the
 * calling screen. onCreate builds the list around an adapter whose data starts empty, then starts
 * a background load. The load task checks connectivity on the UI thread, fetches only when
 * connected, and on completion shows the retry layout, a toast, or the parsed list. Tapping the
 * retry layout starts a fresh load. The latest task is kept in a field so onDestroy can cancel it.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dorvebex.android.account.model.Carclass;
import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.base.BaseCompatActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.NetworkUtil;

import java.util.ArrayList;

import cn.dorvebex.android.R;

import s2.CarClassAdapter;
import t2.CarClassParser;
import cn.dorvebex.android.common.util.error.MessageType;

public class PostSelectActivity extends BaseCompatActivity {
    private ListView listView;
    private View loadingView;
    private LinearLayout retryLayout;
    private CarClassLoadTask loadTask;
    private ArrayList<Carclass> carClasses;
    private CarClassAdapter adapter;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_select);
        mContext = this;
        SharedPreferences prefs = PrefsHolder.userPrefs;
        userId = prefs.getString("user_id", "");

        initView();
        initListeners();
        loadCarClasses();
    }

    private void initView() {
        setWin4TransparentStatusBar();
        setHeaderBack();
        setHeaderTitle("职务");
        listView = findViewById(R.id.list_view);
        loadingView = findViewById(R.id.progress);
        retryLayout = findViewById(R.id.layout_no_net);
        // carClasses is still null here; the adapter only gets real data in onPostExecute after a
        // successful parse.
        adapter = new CarClassAdapter(mContext, carClasses);
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                loadCarClasses();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent(mContext, DoctorCertifyUserInfoEditActivity.class);
                // position indexes carClasses, the same list handed to the adapter, so the tapped
                // row and the returned name match.
                data.putExtra("edit", carClasses.get(position).name);
                // The name travels back under the "edit" extra with result code 11, and finish()
                // closes the picker.
                setResult(11, data);
                finish();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (loadTask != null) {
            // cancel(true) interrupts the worker, and AsyncTask then skips onPostExecute, so no
            // views are touched after destruction.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void loadCarClasses() {
        // An AsyncTask runs only once, so every load or retry builds a new one; the field holds
        // only the newest task.
        loadTask = new CarClassLoadTask(null);
        loadTask.execute();
    }

    /**
     * 加载职务列表
     */
    class CarClassLoadTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private String tag;
        /**
         * Set in onPreExecute on the UI thread, which runs before doInBackground reads it on the
         * worker thread.
         */
        private boolean connected = false;

        CarClassLoadTask(String tag) {
            this.tag = tag;
        }

        @Override
        protected String doInBackground(Object... params) {
            String resp = null;

            try {
                if (connected) {
                    resp = AccountApi.getCarclassList();
                }
            } catch (Exception e) {
                // The failure is kept rather than thrown so onPostExecute can report it on the UI
                // thread.
                error = e;
            }

            return resp;
        }

        @Override
        protected void onPostExecute(String resp) {
            //加载动画
            loadingView.setVisibility(View.GONE);
            // With no network the fetch was skipped, so resp is null; the retry layout gives the
            // user a way to try again.
            if (!connected) {
                retryLayout.setVisibility(View.VISIBLE);
                return;
            }
            //网络异常
            if (error != null) {
                ToastUtil.showToast(PostSelectActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            // An empty or null response ends quietly, leaving the list as it was.
            if (TextUtils.isEmpty(resp)) {
                return;
            }
            // If parsing throws, carClasses keeps its earlier value; the error and the retry layout
            // are shown.
            try {
                carClasses = CarClassParser.parse(resp);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(PostSelectActivity.this, e.getMessage(), MessageType.NET);
                retryLayout.setVisibility(View.VISIBLE);
                return;
            }
            adapter.setData(carClasses);
            // The adapter gets the newly parsed list, and the notify call redraws the rows.
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            // Any non-zero network type counts as connected; only then is the spinner shown and
            // the retry layout hidden.
            connected = (NetworkUtil.getNetworkType(mContext) != 0);
            if (connected) {
                loadingView.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
            }
        }

    }
}
