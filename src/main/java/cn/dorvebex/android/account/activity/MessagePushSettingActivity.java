/*
 * Shows the user's per-type message push switches and keeps them in step with the server and with
 * the system notification setting. onCreate reads the user id from preferences, binds the adapter,
 * makes it editable only while system notifications are allowed, and for a logged-in user starts
 * LoadPushSettingsTask to fill pushList from the server. onResume re-reads that permission, so the
 * status text and switches update after the user returns from system settings. SettingUpdateTask
 * flips one item on the server and, on success, writes the new state back into pushList at the
 * same position. Both tasks are held in fields and cancelled in onDestroy.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.R;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import cn.dorvebex.android.account.adapter.SelectableAdapter;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.model.SwitchItem;


import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagePushSettingActivity extends BaseCompatActivity {
    /**
     * Set to this instance in onCreate and used as the Context by the inner tasks and listeners.
     */
    Activity activity;
    /**
     * Null until the first successful load. A load replaces it as a whole, and update tasks index
     * into it by list position.
     */
    ArrayList<SwitchItem> pushList;
    private LinearLayout emptyView;
    private View progressView;
    private SelectableAdapter adapter;

    private LoadPushSettingsTask loadTask;
    SettingUpdateTask settingTask;

    private boolean loggedIn = false;
    private boolean pushEnabled;
    /**
     * 0 means no logged-in user; any positive id enables loading.
     */
    long userId;

    private ListView listView;
    private TextView pushStatusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_push_setting);
        activity = this;
        // A missing user_id defaults to "0", giving userId 0 and leaving loggedIn false; a stored
        // value that is not numeric makes parseLong throw NumberFormatException.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        if(userId > 0){
            loggedIn = true;
        }

        initViews();

        // 检测系统通知是否开启
        pushEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if(pushEnabled){
            pushStatusText.setText("已开启");
        }
        else{
            pushStatusText.setText("去开启");
        }

        // pushList is still null here; the list gets real items only when LoadPushSettingsTask
        // calls setItems.
        adapter = new SelectableAdapter(activity, pushList);
        listView.setAdapter(adapter);
        // Switches can be changed only while system notifications are allowed; onResume refreshes
        // this flag.
        adapter.setEditable(pushEnabled);
        bindListeners();
        // A user who is not logged in never loads settings, so the empty view is never shown for
        // them.
        if (loggedIn) {
            // 取推送设置数据
            loadTask = new LoadPushSettingsTask(userId);
            loadTask.execute();
        }
    }

    // 页面销毁时取消未完成的任务
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onPostExecute from running against the views of a destroyed activity,
        // because AsyncTask calls onCancelled instead.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if(settingTask != null){
            settingTask.cancel(true);
            settingTask = null;
        }
    }

    // 回到页面时重新检测系统通知是否开启
    @Override
    protected void onResume() {
        super.onResume();
        pushEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if(pushEnabled){
            pushStatusText.setText("已开启");
        }
        else{
            pushStatusText.setText("去开启");
        }
        // Lets the switches become usable as soon as the user comes back with notifications
        // enabled.
        adapter.setEditable(pushEnabled);
    }

    // 设置开启状态文字和列表开关的监听器
    private void bindListeners(){
        pushStatusText.setOnClickListener(new PushSettingClickListener(this));
        adapter.setOnItemCheckListener(new PushSwitchListener(this));
    }


    /**
     * Network state is checked on the UI thread in onPreExecute, and the API is called only if the
     * network was available. onPostExecute handles the outcomes in a fixed order: no network, a
     * thrown exception, an empty result, then a server err_msg.
     */
    class LoadPushSettingsTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private long userId;
        private boolean networkAvailable = false;

        LoadPushSettingsTask(long userId) {
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            int networkType = NetworkUtil.getNetworkType(activity);
            // A network type of 0 is treated as offline. The spinner is shown only when a request
            // will actually be made.
            if (networkType == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                progressView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Object... param) {
            String result = null;
            try {
                if (networkAvailable) {
                    result = UserApi.getInfoTypeEnableList(userId);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is hidden before any return, so every outcome below leaves it hidden.
            progressView.setVisibility(View.GONE);
            if (!networkAvailable) {
                ToastUtil.showToast(activity, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(activity, error.getMessage(), MessageType.NET);
                return;
            }
            // An empty response is dropped silently, leaving the current list and empty view as
            // they were.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                String errMsg = jsonObject.optString("err_msg");
                // A non-empty err_msg is thrown so that the catch below shows it as a toast, just
                // like a JSON parse failure.
                if (!TextUtils.isEmpty(errMsg)) {
                    throw new Exception(errMsg);
                }
                JSONArray jsonArray = jsonObject.optJSONArray("data_list");
                // Only a non-empty data_list replaces pushList. An absent or empty array keeps any
                // earlier list and shows the empty view only when there is none. For example,
                // three entries give a new list of three SwitchItems in server order.
                if (jsonArray != null && jsonArray.length() != 0) {
                    pushList = new ArrayList<SwitchItem>();
                    JSONObject itemObject;
                    SwitchItem switchItem;
                    for (int i=0;i<jsonArray.length();i++) {
                        itemObject = jsonArray.getJSONObject(i);
                        switchItem = new SwitchItem(itemObject);
                        pushList.add(switchItem);
                    }
                    adapter.setItems(pushList);
                    adapter.notifyDataSetChanged();
                    if(pushList == null || pushList.size()==0){
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (pushList == null || pushList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Parse and server errors appear as a plain toast, without the network message
                // type used above.
                ToastUtil.showToast(activity, e.getMessage());
            }
        }
    }

    // 更改单个推送类型的开关状态：打开与关闭
    class SettingUpdateTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private long pushId;
        private int position;
        private boolean networkAvailable = false;
        /**
         * Target state sent to the server: 1 to switch on, 0 to switch off.
         */
        private int pushFlag;

        /**
         * pushFlag is the item's current state, so the stored target is its opposite: passing true
         * yields 0, and passing false yields 1.
         */
        SettingUpdateTask(long pushId, boolean pushFlag, int position) {
            this.position = position;
            this.pushId = pushId;
            // 根据该项的初始状态更改服务器端该项的配置
            if(pushFlag) {
                this.pushFlag = 0;
            } else {
                this.pushFlag = 1;
            }
        }

        @Override
        protected void onPreExecute() {
            // Unlike the load task, no spinner is shown while an update runs.
            int networkType = NetworkUtil.getNetworkType(activity);
            if (networkType == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
            }
        }

        @Override
        protected String doInBackground(Object... param) {
            String result = null;
            try {
                if (networkAvailable) {
                    // pushList is read by position on the background thread. If the list is null
                    // or the position is out of range, the exception is caught and shown as a
                    // network toast.
                    result = UserApi.switchInfoType(pushId, pushList.get(position).type, this.pushFlag);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!networkAvailable) {
                ToastUtil.showToast(activity, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(activity, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                String errMsg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    throw new Exception(errMsg);
                }
                else{
                    // The local item changes only after the server accepts the change, so a failed
                    // request leaves pushList untouched.
                    SwitchItem switchItem = pushList.get(this.position);
                    switchItem.switchState = this.pushFlag;
                    pushList.set(this.position, switchItem);
                    adapter.setItems(pushList);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                ToastUtil.showToast(activity, e.getMessage());
            }
        }
    }


    /**
     * Must run before anything uses pushStatusText, listView, progressView or emptyView; onCreate
     * calls it before it reads the notification state.
     */
    private void initViews() {
        // 初始化标题栏和各视图
        initHeader(true);
        setHeaderTitle(R.string.message_push_setting_activity_text);
        setHeaderBack();
        pushStatusText = findViewById(R.id.settings_text);
        listView = findViewById(R.id.list_view_5);
        progressView = findViewById(R.id.progress);
        emptyView = findViewById(R.id.empty_box);
    }

}
