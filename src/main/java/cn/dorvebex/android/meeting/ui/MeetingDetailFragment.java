/*
 * Shows one meeting passed in the fragment arguments, with its header, follow and reminder
 * buttons, and a paged list of special reports loaded from MeetingApi. onCreate reads the Meeting
 * and the stored user credentials, and onCreateView fills the header from the meeting, builds the
 * adapter, attaches the click and scroll listeners, and starts a first ListLoadTask. The three
 * AsyncTask inner classes work the same way: onPreExecute checks the network on the main thread,
 * doInBackground calls MeetingApi only when online and keeps any exception, and onPostExecute
 * reports failures as toasts or updates the shared meeting fields and views. ListLoadTask shares
 * page, hasMore and items with the fragment, and onDestroy cancels every running task and
 * dismisses the dialogs.
 */
package cn.dorvebex.android.meeting.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.MeetingApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.home.adapter2.ArticleListAdapter;
import cn.dorvebex.android.meeting.model.Meeting;
import cn.dorvebex.android.meeting.model.SpecialReport;
import cn.dorvebex.android.meeting.parser.MeetingHelper;

import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 会议专题详情列表页
 */
public class MeetingDetailFragment extends BaseFragment {

    /**
     * Taken from getContext() in onCreate and used by the tasks for network checks and toasts, so
     * it is null until onCreate has run.
     */
    Context context;

    /**
     * Parsed from the "user_id" preference, which defaults to "0", so a missing value gives 0. A
     * stored value that is not numeric makes Long.parseLong throw in onCreate.
     */
    private long userId;
    /**
     * Stays null when no "user_token" is stored, and is then passed as null to
     * MeetingApi.sendReminder.
     */
    String token;

    private NestedScrollView scrollView;

    private ImageLoader imageLoader;

    private WebView webView;

    //电话、关注、提醒操作按钮
    private TextView phoneView, followView, remindView;
    /**
     * phoneDialog is built once by showPhoneDialog and then reused. ReminderTask dismisses both
     * dialogs after a successful request, and onDestroy dismisses them and clears the fields.
     */
    Dialog reminderDialog, phoneDialog;

    //列表线性布局
    private LinearLayout listLayout;
    /**
     * Visible only while the last ListLoadTask left hasMore true. A "load_more" task hides it in
     * onPreExecute.
     */
    private View loadMoreView;
    /**
     * Pull-refresh and load-more are both switched off in onCreateView. ListLoadTask turns
     * load-more on or off after each result, to match hasMore.
     */
    private XRecyclerView recyclerView;

    //当前页
    private int page = 1;
    /**
     * Set by ListLoadTask: true when the last page came back full (10 items). A first load or pull
     * refresh resets it, together with page, when online.
     */
    boolean hasMore = false;

    //适配器
    private ArticleListAdapter adapter;

    //会议
    Meeting meeting;
    /**
     * Holds every report loaded so far. It stays null until a first load or pull refresh parses a
     * response, and is then cleared and refilled on refresh and appended to on load_more.
     */
    ArrayList<SpecialReport> items;

    //任务
    ReminderTask reminderTask;
    /**
     * Only the most recent task of each kind is kept here, so that starting a new one or
     * destroying the fragment can cancel it.
     */
    ListLoadTask loadTask;
    FollowTask followTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Expects the Bundle set by newInstance. meeting is used without a null check in
        // onCreateView and in all three tasks.
        meeting = (Meeting) args.getSerializable("data");

        context = getContext();
        token = PrefsHolder.userPrefs.getString("user_token", null);
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Header fields are filled straight from the Meeting argument. Only the report list
        // depends on the network.
        View view = inflater.inflate(R.layout.activity_meeting_article_list, container, false);
        //顶部滚回顶部
        scrollView = view.findViewById(R.id.meeting_detail_scrollview);
        // 会议图片、名称
        ImageView imageView = view.findViewById(R.id.meeting_image);
        TextView titleView = view.findViewById(R.id.meeting_title);
        // 会议地点、时间
        TextView regionView = view.findViewById(R.id.meeting_region);
        TextView timeView = view.findViewById(R.id.meeting_time);
        //电话、关注、提醒按钮
        phoneView = view.findViewById(R.id.meeting_phone);
        followView = view.findViewById(R.id.meeting_collect);
        remindView = view.findViewById(R.id.meeting_remind);
        //会议详情
        webView = view.findViewById(R.id.meeting_content);
        //会议报告列表
        listLayout = view.findViewById(R.id.meeting_list_layout);
        loadMoreView = view.findViewById(R.id.load_more);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Both gestures start disabled. ListLoadTask.onPostExecute turns load-more on again when a
        // full page arrives.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

        // The cover image is requested only for a non-empty URL and cached in memory and on disk.
        // Otherwise the ImageView keeps its layout default.
        if (!TextUtils.isEmpty(meeting.image)) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            DisplayImageOptions options = builder.build();
            imageLoader.displayImage(meeting.image, imageView, options);
        }
        titleView.setText(meeting.title);
        regionView.setText(meeting.region);
        timeView.setText(MeetingHelper.formatDateRange(meeting.startTime, meeting.endTime));
        // collected 0 shows the unfollowed label "关注", and any other value shows "已关注". FollowTask
        // changes both the field and the label after a successful request.
        if (meeting.collected == 0) {
            followView.setText("关注");
        } else {
            followView.setText("已关注");
        }
        // The reminder button exists only when MeetingHelper.getMeetingStatus returns 2. Its
        // selected state mirrors meeting.reminder == 1, which ReminderTask updates.
        if (MeetingHelper.getMeetingStatus(meeting) == 2) {
            if (meeting.reminder == 1) {
                remindView.setSelected(true);
            } else {
                remindView.setSelected(false);
            }
            remindView.setVisibility(View.VISIBLE);
        } else {
            remindView.setVisibility(View.GONE);
        }
        // The adapter starts with the reports carried in the Meeting. The first ListLoadTask that
        // parses a response replaces them through setArticles.
        adapter = new ArticleListAdapter(meeting.specialReports);
        adapter.setImageLoader(imageLoader);
        recyclerView.setAdapter(adapter);

        bindListeners();

        //加载数据
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new ListLoadTask("load_first", meeting.meetingId);
        loadTask.execute();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling before the views go away makes AsyncTask skip onPostExecute, which would
        // otherwise touch views and dialogs of a destroyed fragment.
        if (reminderTask != null) {
            reminderTask.cancel(true);
            reminderTask = null;
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (followTask != null) {
            followTask.cancel(true);
            followTask = null;
        }
        if (reminderDialog != null) {
            reminderDialog.dismiss();
            reminderDialog = null;
        }
        if (phoneDialog != null) {
            phoneDialog.dismiss();
            phoneDialog = null;
        }
    }

    /**
     * 绑定事件监听
     */
    private void bindListeners() {
        // adapter is always set before this call in onCreateView. The check only guards against a
        // call made before the view exists.
        if (adapter != null) {
            adapter.setOnItemClickListener(new ContentItemClickHandler(this));
        }
        //电话
        phoneView.setOnClickListener(new OpenDetailUrlListener(this));
        //关注
        followView.setOnClickListener(new RefreshClickListener(this));
        //提醒
        remindView.setOnClickListener(new ReminderClickListener(this));
        //上滑加载更多监听
        scrollView.setOnScrollChangeListener(new LoadMoreScrollListener(this));
    }

    /**
     * Stores the meeting under "data" as a Serializable, which is the key and type that onCreate
     * reads back.
     */
    public static MeetingDetailFragment newInstance(Meeting data) {
        MeetingDetailFragment fragment = new MeetingDetailFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("data", data);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * 创建弹出框
     */
    final Dialog createDialog(Context context, String titleStr, String contentStr,
                       String confirmStr, String cancelStr,
                       View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        // An empty title is made INVISIBLE, so it still takes its space, while empty content is
        // made GONE. The close control dismisses this dialog, and confirm and cancel run the
        // listeners the caller passes in. The dialog is returned without being shown.
        Dialog dialog = DialogUtils.createDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.common_dialog, null);
        Button confirmButton = view.findViewById(R.id.dialog_confirm);
        Button cancelButton = view.findViewById(R.id.dialog_cancel);
        TextView titleView = view.findViewById(R.id.dialog_title);
        TextView contentView = view.findViewById(R.id.dialog_content);
        if (!TextUtils.isEmpty(titleStr)) {
            titleView.setText(titleStr);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(contentStr)) {
            contentView.setText(contentStr);
            contentView.setMovementMethod(new ScrollingMovementMethod());
        } else {
            contentView.setVisibility(View.GONE);
        }
        confirmButton.setText(confirmStr);
        cancelButton.setText(cancelStr);
        view.findViewById(R.id.dialog_close).setOnClickListener(new DialogDismissListener(this, dialog));
        cancelButton.setOnClickListener(cancelListener);
        confirmButton.setOnClickListener(confirmListener);
        dialog.setContentView(view);
        return dialog;
    }

    void showPhoneDialog(Context context, String btnTxt) {
        // The dialog is built only on the first call. Later calls reuse it and ignore btnTxt and
        // context, so the button keeps the first label it was given.
        if (phoneDialog == null) {
            phoneDialog = DialogUtils.createDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.common_dialog_input, null);
            Button confirmButton = view.findViewById(R.id.dialog_confirm);
            TextView titleView = view.findViewById(R.id.dialog_title);
            EditText phoneView = view.findViewById(R.id.dialog_input);
            titleView.setText("确认联系电话");
            confirmButton.setText(btnTxt);
            view.findViewById(R.id.dialog_close).setOnClickListener(new CloseDialogListener(this));
            // The input field is handed to the confirm listener, which reads the phone number from
            // it when tapped.
            confirmButton.setOnClickListener(new PhoneInputConfirmListener(this, phoneView));
            phoneDialog.setContentView(view);
        }
        phoneDialog.show();
    }

    /**
     * 关注
     */
    class FollowTask extends AsyncTask<Object, Integer, String> {
        /**
         * Set in doInBackground and read in onPostExecute. AsyncTask makes these writes visible on
         * the main thread.
         */
        private Exception error;
        private boolean connected = false;
        private long meetingId;
        private String followState;

        FollowTask(long id, int type) {
            this.meetingId = id;
            // type 0 sends "N" and any other type sends "Y". The same flag decides how the meeting
            // state is updated on success.
            if (type == 0) {
                followState = "N";
            } else {
                followState = "Y";
            }
        }

        /**
         * 在后台执行访问网络操作
         */
        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                // When offline no request is made, json stays null and onPostExecute reports the
                // lost connection.
                if (connected) {
                    json = MeetingApi.collectMeeting(userId, meetingId, followState);
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        /**
         * 在主线程执行
         */
        @Override
        protected void onPostExecute(String json) {
            // Checks run in order: offline, thrown exception, empty response, and then the JSON
            // body. The first that fails shows its toast and stops.
            if (!connected) {
                ToastUtil.showToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(json)) {
                ToastUtil.showToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            try {
                JSONObject result = new JSONObject(json);
                // optString returns "" when "err_msg" is missing, so only a non-empty server
                // message is treated as a refusal and shown as is.
                String msg = result.optString("err_msg");
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showToast(context, msg);
                    return;
                }
                msg = "关注成功";
                // A "Y" request marks the meeting unfollowed (collected 0) and a "N" request marks
                // it followed (collected 1). For example, new FollowTask(id, 0) sends "N" and then
                // shows "已关注".
                if ("Y".equals(followState)) {
                    meeting.collected = 0;
                    followView.setText("关注");
                    msg = "取消关注成功";
                } else {
                    meeting.collected = 1;
                    followView.setText("已关注");
                }
                ToastUtil.showToast(context, msg);
            } catch (JSONException e) {
                // A body that is not valid JSON is logged and shown to the user as a network
                // failure.
                Log.e(className, e.getMessage());
                ToastUtil.showToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
            }
        }

        /**
         * 在主线程执行
         */
        @Override
        protected void onPreExecute() {
            // A network type of 0 counts as offline. This runs on the main thread before
            // doInBackground reads connected.
            connected = NetworkUtil.getNetworkType(context) != 0;
        }
    }

    /**
     * 提醒
     */
    class ReminderTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean connected = false;
        private long meetingId;
        private String reminderFlag, reminderType;

        /**
         * flag and type go to sendReminder unchanged, together with the fragment's token.
         */
        ReminderTask(long id, String flag, String type) {
            this.meetingId = id;
            this.reminderFlag = flag;
            this.reminderType = type;
        }

        /**
         * 在后台执行访问网络操作
         */
        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                if (connected) {
                    json = MeetingApi.sendReminder(token, meetingId, reminderFlag, reminderType);
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        /**
         * 在主线程执行
         */
        @Override
        protected void onPostExecute(String json) {
            if (!connected) {
                ToastUtil.showToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(json)) {
                ToastUtil.showToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            try {
                JSONObject result = new JSONObject(json);
                String msg = result.optString("err_msg");
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showToast(context, msg);
                    return;
                }
                msg = "成功设置提醒";
                // Flag "0" clears the reminder. Any other flag sets meeting.reminder to 1 and
                // selects the button.
                if ("0".equals(reminderFlag)) {
                    msg = "已取消提醒";
                    meeting.reminder = 0;
                    remindView.setSelected(false);
                } else {
                    meeting.reminder = 1;
                    remindView.setSelected(true);
                }
                // Dialogs are only dismissed, not cleared, so a later showPhoneDialog call shows
                // the same phoneDialog again.
                if (reminderDialog != null) {
                    reminderDialog.dismiss();
                }
                if (phoneDialog != null) {
                    phoneDialog.dismiss();
                }
                ToastUtil.showToast(context, msg);
            } catch (JSONException e) {
                Log.e(className, e.getMessage());
                ToastUtil.showToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
            }
        }

        /**
         * 在主线程执行
         */
        @Override
        protected void onPreExecute() {
            connected = NetworkUtil.getNetworkType(context) != 0;
        }
    }

    /**
     * 任务加载数据列表
     */
    class ListLoadTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean connected = false;
        //参数、加载类型
        private String loadType;
        /**
         * Shadows the fragment's userId. onCreateView passes meeting.meetingId here, and this
         * value is what getSpecialReports receives as its first argument.
         */
        private Long userId;

        ListLoadTask(String type, Long id) {
            this.loadType = type;
            this.userId = id;
        }

        /**
         * 在后台执行访问网络操作
         */
        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                if (connected) {
                    // Requests 10 items per page. onPostExecute uses the same 10 to decide
                    // hasMore.
                    json = MeetingApi.getSpecialReports(userId, page, 10);
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        /**
         * 在主线程执行
         */
        @Override
        protected void onPostExecute(String json) {
            //上拉下拉刷新关闭
            if (!"load_first".equals(loadType)) {
                // A "load_first" load stops no indicator. "load_more" ends only load-more, and any
                // other type (such as "load_pull_refresh") ends both refresh and load-more.
                if ("load_more".equals(loadType)) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            }

            // The indicators above are stopped before this check, so they end even when the
            // request threw.
            if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }
            // Covers the offline case as well, where doInBackground returns null. The list and
            // page stay as they were.
            if (TextUtils.isEmpty(json)) {
                return;
            }

            ArrayList<SpecialReport> loadItems;
            try {
                loadItems = MeetingHelper.parseSpecialReports(json);
            } catch (Exception e) {
                showToast("网络异常");
                return;
            }
            // A first load or pull refresh empties items before adding the new page. load_more
            // appends to what is already there.
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                if (items != null) {
                    items.clear();
                } else {
                    items = new ArrayList<>();
                }
            }

            if (loadItems != null && loadItems.size() > 0) {
                //判断是否有下一页
                hasMore = loadItems.size() >= 10;
                //放入集合
                items.addAll(loadItems);
                //从第二页开始，每次请求新页面
                page++;
            } else {
                hasMore = false;
            }

            // The "no more" footer and the load-more gesture are kept in step with hasMore.
            recyclerView.setNoMore(!hasMore);
            if (!hasMore) {
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setLoadingMoreEnabled(true);
            }
            // The adapter is given the shared items list, so later loads that clear or append to
            // it must be followed by notifyDataSetChanged.
            adapter.setArticles(items);
            //刷新列表
            adapter.notifyDataSetChanged();
            if (hasMore) {
                loadMoreView.setVisibility(View.VISIBLE);
            } else {
                loadMoreView.setVisibility(View.GONE);
            }
            // The whole report section is hidden when no report has been loaded.
            if (items != null && items.size() > 0) {
                listLayout.setVisibility(View.VISIBLE);
            } else {
                listLayout.setVisibility(View.GONE);
            }
        }

        /**
         * 在主线程执行
         */
        @Override
        protected void onPreExecute() {
            // The network check runs on the main thread before doInBackground. A first load or a
            // pull refresh resets page to 1 only when online, so an offline refresh keeps the
            // current page.
            // load_more hides loadMoreView while it runs, and onPostExecute shows it again only if
            // hasMore.
            connected = NetworkUtil.getNetworkType(context) != 0;
            if (connected) {
                if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                    page = 1;
                    hasMore = false;
                }
                if ("load_more".equals(loadType)) {
                    loadMoreView.setVisibility(View.GONE);
                }
            }
        }
    }
}
