package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.account.adapter.UserCardAdapter;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.model.Conversation;

import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;
import java.util.Date;

/**
 * 私信列表
 *
 */
public class UserMessageListTwoActivity extends BaseCompatActivity {

    private String userToken;
    private long userId;

    ArrayList<Conversation> messageList;

    UserCardAdapter adapter;

    private int page = 0;
    boolean hasMore = false;
    Context context;
    PrivateLoadTask loadTask;

    private TextView markAllButton;
    private ImageView closeTipIcon;

    private LinearLayout emptyView;
    private View progressView;
    PullToRefreshPagingListView messageListView;
    LinearLayout tipView;

    private boolean pushEnabled;
    private boolean closeTipShown;
    private long notReceivePushTime;
    private long tipIntervalMs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_message_list_two);
        context = UserMessageListTwoActivity.this;
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        setHeaderBack();
        setHeaderTitle("私信");
        initHeader();
        progressView = findViewById(R.id.progress);
        emptyView = findViewById(R.id.empty_box);
        messageListView = this.findViewById(R.id.home_finding_list);
        messageListView.setHasMoreItems(false);

        tipView = findViewById(R.id.tip_layout);
        markAllButton = findViewById(R.id.settings_text);
        closeTipIcon = findViewById(R.id.dialog_close);
        bindListeners();
        adapter = new UserCardAdapter(context, messageList);
        adapter.setImageLoader(ImageLoader.getInstance());
        messageListView.setAdapter(adapter);

        if (page == 0) {
            loadTask = new PrivateLoadTask("load_first");
            loadTask.execute();
        } else {
            if (messageList.size() == page * 20) {
                hasMore = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 获取用户设置交流列表页顶部不再提示消息推送时间
        notReceivePushTime = PrefsHolder.settingPrefs.getLong("user_setting_not_receive_push_time_top", 0);
        // 获取用户是否关闭过提示
        closeTipShown = PrefsHolder.settingPrefs.getBoolean("user_msg_close_tip_top", false);
        if(!closeTipShown) {
            tipIntervalMs = 0;
        }else {
            tipIntervalMs = 1209600000;//2周
        }
        // 用户是否打开消息推送
        pushEnabled = NotificationManagerCompat.from(UserMessageListTwoActivity.this).areNotificationsEnabled();
        // 显示消息推送提示
        if(!pushEnabled && (new Date()).getTime()-notReceivePushTime>=tipIntervalMs) {
            tipView.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
            editor.putBoolean("user_msg_close_tip_top", false);
            editor.putLong("user_setting_not_receive_push_time_top", System.currentTimeMillis());
            editor.apply();
        }else {
            tipView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        markAllButton.setOnClickListener(new UserMessageNotifyClickListener(this));
        // 关闭提示
        closeTipIcon.setOnClickListener(new UserMessageCloseTipClickListener(this));
        // 列表子项点击
        messageListView.setOnItemClickListener(new UserMessageItemClickListener(this));
        // 列表加载更多
        messageListView.setPagingableListener(new UserMessageLoadMoreListener(this));
        // 列表下拉更新
        messageListView.setOnRefreshListener(new UserMessageRefreshListener2(this));
    }

    class PrivateLoadTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable = false;
        private String requestType;
        private Exception error;

        PrivateLoadTask(String requestType) {
            this.requestType = requestType;
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkState(context) != 0;
            if(networkAvailable) {
                if("load_first".equals(requestType)) {
                    progressView.setVisibility(View.VISIBLE);
                }else if("load_pull_refresh".equals(requestType)) {
                    progressView.setVisibility(View.GONE);
                    page = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object[] params) {
            String result = null;
            try {
                if(networkAvailable) {
                    result = UserApi.getLinkmanList(userToken,page*20,20);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!networkAvailable) {
                ToastUtil.showToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
                messageListView.onRefreshComplete();
                return;
            }
            progressView.setVisibility(View.GONE);
            messageListView.onRefreshComplete();
            if(error != null) {
                ToastUtil.showToast(context, error.getMessage(), MessageType.NET);
                return;
            }
            if(TextUtils.isEmpty(result)) return;
            ArrayList<Conversation> tempList;
            try {
                tempList = LoginHelper.parseConversationList(result);
            }catch (Exception e) {
                ToastUtil.showToast(context, e.getMessage());
                return;
            }
            if("load_first".equals(requestType) || "load_pull_refresh".equals(requestType)) {
                if(messageList==null) {
                    messageList = new ArrayList<>();
                }else {
                    messageList.clear();
                }
            }
            if(tempList!=null && tempList.size()>0) {
                if (tempList.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                messageList.addAll(tempList);
                page++;
                messageListView.loadComplete(hasMore, tempList);
            } else {
                hasMore = false;
            }
            messageListView.setHasMoreItems(hasMore);
            adapter.setItems(messageList);
            adapter.notifyDataSetChanged();
            if(messageList==null || messageList.size()==0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }
}
