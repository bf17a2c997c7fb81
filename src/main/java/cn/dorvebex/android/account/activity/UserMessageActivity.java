package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.R;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.intent.LoginHelper;

import java.util.Date;

import org.json.JSONObject;

/**
 * 我的消息
 *
 */
public class UserMessageActivity extends BaseCompatActivity {

    private CountLoadTask loadTask;

    private TextView closeTipButton;
    private ImageView closeTipIcon;
    private LinearLayout noticeRow;
    private ImageView noticeDot;
    private LinearLayout activityRow;
    private ImageView activityDot;
    private LinearLayout interactiveRow;
    private ImageView interactiveDot;
    private LinearLayout emailRow;
    private ImageView emailDot;

    private long userId;

    private boolean pushEnabled;
    private boolean closeTipShown;
    private long notReceivePushTime;
    private long tipIntervalMs;

    LinearLayout tipView;

    Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_message);
        activity = UserMessageActivity.this;
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        initViews();
        bindListeners();
        if(userId > 0) {
            loadTask = new CountLoadTask(LoginHelper.buildMsgCountParam(userId));
            loadTask.execute();
        }
    }

    @Override
    protected void onDestroy() {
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
        pushEnabled = NotificationManagerCompat.from(UserMessageActivity.this).areNotificationsEnabled();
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
        closeTipButton.setOnClickListener(new UserMessageClickListener(this));
        // 关闭提示
        closeTipIcon.setOnClickListener(new CloseTipClickListener(this));
        // 系统通知
        noticeRow.setOnClickListener(new SystemNoticeClickListener(this));
        // 最新活动
        activityRow.setOnClickListener(new LatestActivityClickListener(this));
        // 互动通知
        interactiveRow.setOnClickListener(new InteractionNoticeClickListener(this));
        // 私信通知
        emailRow.setOnClickListener(new PrivateMessageClickListener(this));
    }

    private void initViews() {
        //顶部返回键
        setHeaderBack();
        //顶部标题
        setHeaderTitle("我的消息");
        initHeader();
        tipView = findViewById(R.id.tip_layout);
        closeTipButton = findViewById(R.id.settings_text);
        closeTipIcon = findViewById(R.id.dialog_close);
        noticeRow = findViewById(R.id.notice_row);
        noticeDot = findViewById(R.id.notice_dot);
        activityRow = findViewById(R.id.activity_row);
        activityDot = findViewById(R.id.activity_dot);
        interactiveRow = findViewById(R.id.interactive_row);
        interactiveDot = findViewById(R.id.interactive_dot);
        emailRow = findViewById(R.id.email_row);
        emailDot = findViewById(R.id.email_dot);
    }

    class CountLoadTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable = false;
        private String requestType;
        private Exception error;

        CountLoadTask(String requestType) {
            this.requestType = requestType;
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkState(activity) != 0;
        }

        @Override
        protected String doInBackground(Object[] params) {
            String result = null;
            try {
                if(networkAvailable) {
                    result = UserApi.getMsgCount(requestType);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if(!networkAvailable) {
                ToastUtil.showToast(UserMessageActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if(error != null) {
                ToastUtil.showToast(UserMessageActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if(TextUtils.isEmpty(result)) return;
            try {
                JSONObject object = new JSONObject(result);
                String err = object.optString("err_msg");
                if(!TextUtils.isEmpty(err)) {
                    ToastUtil.showToast(UserMessageActivity.this, err);
                    return;
                }
                JSONObject data = object.getJSONObject("data");

                int new_notice_cnt = data.optInt("new_notice_cnt");
                int new_activity_cnt = data.optInt("new_activity_cnt");
                int new_interactive_cnt = data.optInt("new_interactive_cnt");
                int new_email_cnt = data.optInt("new_email_cnt");

                if(new_notice_cnt>0)
                    noticeDot.setVisibility(View.VISIBLE);
                else
                    noticeDot.setVisibility(View.GONE);

                if(new_activity_cnt>0)
                    activityDot.setVisibility(View.VISIBLE);
                else
                    activityDot.setVisibility(View.GONE);

                if(new_interactive_cnt>0)
                    interactiveDot.setVisibility(View.VISIBLE);
                else
                    interactiveDot.setVisibility(View.GONE);

                if(new_email_cnt>0)
                    emailDot.setVisibility(View.VISIBLE);
                else
                    emailDot.setVisibility(View.GONE);

            }catch (Exception e) {
                ToastUtil.showToast(UserMessageActivity.this, e.getMessage());
                return;
            }
        }
    }
}
