package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.R;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import cn.dorvebex.android.account.adapter.UserMessageListAdapter;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.model.Notice;

import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;
import java.util.Date;

/**
 * 用户系通知,最新活动，互动通知列表页
 * type {1:系统通知, 2:最新活动, 3:互动通知}
 *
 */
public class UserMessageListOneActivity extends BaseCompatActivity {

    private String userToken;
    private long userId;

    private int noticeType;

    ArrayList<Notice> noticeList;

    private int page = 0;
    boolean hasMore = false;
    Context context;
    NoticeLoadTask loadTask;

    private UserMessageListAdapter adapter;
    private TextView markAllButton;
    private ImageView closeTipIcon;

    private LinearLayout emptyView;
    private View progressView;
    PullToRefreshPagingListView messageList;
    LinearLayout tipView;

    private boolean pushEnabled;
    private boolean closeTipShown;
    private long notReceivePushTime;
    private long tipIntervalMs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_message_list_one);
        context = UserMessageListOneActivity.this;
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));

        Intent intent = getIntent();
        if(intent!=null){
            Bundle bundle = intent.getExtras();
            if(bundle!=null){
                noticeType = bundle.getInt("notice_type",1);
            }
        }

        setHeaderBack();
        if(noticeType==1){
            setHeaderTitle("系统通知");
        }else if(noticeType==2){
            setHeaderTitle("最新活动");
        }else if(noticeType==3){
            setHeaderTitle("互动");
        }
        initHeader();

        progressView = findViewById(R.id.progress);
        emptyView = findViewById(R.id.empty_box);
        messageList = this.findViewById(R.id.home_finding_list);
        messageList.setHasMoreItems(false);

        tipView = findViewById(R.id.tip_layout);
        markAllButton = findViewById(R.id.settings_text);
        closeTipIcon = findViewById(R.id.dialog_close);

        bindListeners();
        adapter = new UserMessageListAdapter(context, noticeList, noticeType);
        messageList.setAdapter(adapter);
        loadTask = new NoticeLoadTask("load_first");
        loadTask.execute();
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
        pushEnabled = NotificationManagerCompat.from(UserMessageListOneActivity.this).areNotificationsEnabled();
        // 显示消息推送提示
        if(!pushEnabled && ((new Date()).getTime()-notReceivePushTime>=tipIntervalMs)) {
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
        markAllButton.setOnClickListener(new MyMessageClickListener(this));
        // 关闭提示
        closeTipIcon.setOnClickListener(new MessageTipCloseClickListener(this));
        // 通知列表子项点击
        messageList.setOnItemClickListener(new MessageListItemClickListener(this));
        // 通知列表加载更多
        messageList.setPagingableListener(new MessageListLoadMoreListener(this));
        // 通知列表下拉更新
        messageList.setOnRefreshListener(new UserMessageRefreshListener(this));
    }

    class NoticeLoadTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable = false;
        private String requestType;
        private Exception error;

        NoticeLoadTask(String requestType) {
            this.requestType = requestType;
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkState(context) != 0;
            if(networkAvailable) {
                //隐藏为空提示
                emptyView.setVisibility(View.GONE);
                if("load_first".equals(requestType)) {
                    progressView.setVisibility(View.VISIBLE);
                    page = 0;
                }else if("load_pull_refresh".equals(requestType)) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected String doInBackground(Object[] params) {
            String result = null;
            try {
                if(networkAvailable) {
                    result = UserApi.getNoticeList(userToken, null, null, "load_pull_refresh".equals(requestType) ? 0 : page*20,20, noticeType);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if(!networkAvailable) {
                ToastUtil.showToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
                messageList.onRefreshComplete();
                return;
            }

            progressView.setVisibility(View.GONE);
            messageList.onRefreshComplete();

            if(error != null) {
                ToastUtil.showToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if(TextUtils.isEmpty(result)) return;

            ArrayList<Notice> tempList = null;
            try {
                tempList = LoginHelper.parseNoticeList(result);
            }catch (Exception e) {
                ToastUtil.showToast(context, e.getMessage());
                return;
            }

            if("load_first".equals(requestType) || "load_pull_refresh".equals(requestType)) {
                if(noticeList==null) {
                    noticeList = new ArrayList<>();
                }else {
                    noticeList.clear();
                }
                page = 0;
            }

            if(tempList!=null && tempList.size()>0) {
                if(tempList.size()<20) {
                    hasMore = false;
                }else {
                    hasMore = true;
                }
                noticeList.addAll(tempList);
               page++;
                messageList.loadComplete(hasMore,tempList);
            } else {
                hasMore = false;
            }
            messageList.setHasMoreItems(hasMore);
            adapter.setItems(noticeList);
            adapter.notifyDataSetChanged();
            if(noticeList==null || noticeList.size()==0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
