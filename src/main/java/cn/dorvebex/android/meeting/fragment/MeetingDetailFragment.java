/*
 * Shows one meeting's details (thumbnail, title, place, dates and a reminder toggle) above a paged
 * list of that meeting's reports, which is fetched in the background. onCreate reads the Meeting
 * from the arguments and the stored user token. onCreateView fills the header views, attaches an
 * adapter seeded with meeting.items and starts a first LoadMeetingsTask. Tapping the reminder view
 * either confirms a cancellation or asks for a phone number, and both paths run a ReminderTask
 * whose success updates meeting.remind and the view's selected state. The tasks share page,
 * hasMore, meetings and both dialogs with the fragment, and onDestroy cancels the tasks and
 * dismisses the dialogs.
 */
package cn.dorvebex.android.meeting.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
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

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.LoginActivity;
import cn.dorvebex.android.api.ApiClient2;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.meeting.activity.MeetingReportActivity;
import cn.dorvebex.android.meetingdata.adapter.MeetingDetailAdapter;
import cn.dorvebex.android.meetingdata.model.Meeting;
import cn.dorvebex.android.meetingdata.model.MeetingItem;
import cn.dorvebex.android.meetingdata.util.MeetingParser;
import cn.dorvebex.android.widget.ClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingDetailFragment extends BaseFragment {
    Context context;
    /**
     * Read from the "data" argument in onCreate; ReminderTask later changes its remind field in
     * place, so the header stays in step with the server after a toggle.
     */
    Meeting meeting;
    /**
     * Confirmation dialog for cancelling a reminder, built anew on each click; ReminderTask
     * dismisses it on success.
     */
    Dialog  dialog;
    /**
     * Phone-number dialog, built once on first use and then reused; ReminderTask dismisses it on
     * success.
     */
    Dialog editDialog;
    /**
     * Accumulated report pages; it stays null until a first response parses, then is cleared by
     * first loads and refreshes and appended to by later pages.
     */
    ArrayList<MeetingItem> meetings;
    LoadMeetingsTask loadTask;
    private ImageLoader imageLoader;
    private MeetingDetailAdapter adapter;
    private NestedScrollView scrollView;
    private XRecyclerView recyclerView;
    private LinearLayout contentReportLayout;
    private View loadingMoreView;
    private WebView webView;
    private TextView reminderView;
    /**
     * Read once in onCreate and not re-read anywhere in this class; null or empty means no
     * logged-in user.
     */
    private String userToken;
    // 页数
    private int page = 1;
    // 是否有更多
    boolean hasMore = false;
    ReminderTask reminderTask;
    /**
     * The Meeting must be Serializable; it is stored under "data", the key onCreate reads back.
     */
    public static MeetingDetailFragment newInstance(Meeting meeting) {
        MeetingDetailFragment fragment = new MeetingDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", meeting);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; without them getArguments() returns null and
        // this line throws.
        meeting = (Meeting) getArguments().getSerializable("data");
        context = getContext();
        userToken = PrefsHolder.userPrefs.getString("user_token", null);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meeting_detail_fm, container, false);
        scrollView = (NestedScrollView) view.findViewById(R.id.scroll_view);
        ImageView thumbView = (ImageView) view.findViewById(R.id.iv_thumb);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        TextView locationView = (TextView) view.findViewById(R.id.tv_location);
        TextView dateView = (TextView) view.findViewById(R.id.tv_date);
        reminderView = (TextView) view.findViewById(R.id.tv_reminder);
        webView = (WebView) view.findViewById(R.id.wv_content);
        contentReportLayout = (LinearLayout) view.findViewById(R.id.layout_content_report);
        loadingMoreView = view.findViewById(R.id.layout_loading_more);
        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

        // The image is requested only when there is a thumbnail URL, and it is cached in both
        // memory and on disk.
        if (!TextUtils.isEmpty(meeting.thumb)) {
            DisplayImageOptions.Builder imageBuild = new DisplayImageOptions.Builder();
            imageBuild.cacheInMemory(true);
            imageBuild.cacheOnDisk(true);
            DisplayImageOptions mImageOptions = imageBuild.build();
            imageLoader.displayImage(meeting.thumb, thumbView, mImageOptions);
        }
        titleView.setText(meeting.title);
        if (!TextUtils.isEmpty(meeting.address)) {
            locationView.setText(meeting.address);
        } else {
            // Falls back to province followed directly by city, with no separator, when there is
            // no street address.
            locationView.setText(meeting.province + meeting.city);
        }
        dateView.setText(MeetingParser.formatDate(meeting.startDate, meeting.endDate));
        // The reminder toggle appears only when getMeetingState returns 2, and its selected state
        // mirrors meeting.remind == 1. In every other state it is GONE, so its click handler
        // cannot fire.
        Integer state = MeetingParser.getMeetingState(meeting);
        if (state == 2) {
            if (meeting.remind == 1) {
                reminderView.setSelected(true);
            } else {
                reminderView.setSelected(false);
            }
            reminderView.setVisibility(View.VISIBLE);
        } else {
            reminderView.setVisibility(View.GONE);
        }

        // The adapter starts with the meeting's own items; a successful report load replaces its
        // data through setData.
        adapter = new MeetingDetailAdapter(meeting.items);
        adapter.setImageLoader(imageLoader);
        recyclerView.setAdapter(adapter);
        bindListeners();
        // load data
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadMeetingsTask("load_first", meeting.id);
        loadTask.execute();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (reminderTask != null) {
            reminderTask.cancel(true);
            reminderTask=null;
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (editDialog != null) {
            editDialog.dismiss();
            editDialog = null;
        }
    }

    /**
     * Must run after onCreateView has assigned adapter, reminderView and scrollView, because it
     * dereferences all three.
     */
    private void bindListeners() {
        if (adapter != null) {
            // Each report row opens MeetingReportActivity and passes the tapped MeetingItem under
            // "meeting_item".
            adapter.setOnItemClickListener(new ClickListener.OnItemClickListener(){
                @Override
                public void onItemClick(Object object) {
                    MeetingItem item = (MeetingItem) object;
                    Intent intent = new Intent(context, MeetingReportActivity.class);
                    intent.putExtra("meeting_item", item);
                    context.startActivity(intent);
                }
            });
        }
        reminderView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // selected means a reminder is already set, so offer to cancel it
                if (view.isSelected()) {
                    // The cancel path checks its preconditions in order: a valid meeting id, then
                    // a network, then a token. A missing token sends the user to LoginActivity
                    // instead of showing the dialog.
                    if (meeting == null || meeting.id <= 0) {
                        showToast("服务器繁忙，请稍后再试");
                        return;
                    }
                    if (NetworkUtil.getNetworkType(context) == 0) {
                        showToast("网络连接不可用，请稍后再试");
                        return;
                    }
                    if (TextUtils.isEmpty(userToken)) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    // The confirm button starts a cancel request with state "0" and no extra text.
                    // The dialog stays open until ReminderTask dismisses it on success, while
                    // "keep" only closes it.
                    dialog = createConfirmDialog(context, "确定取消会议提醒？", null, "确定取消", "维持提醒", new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            // Replaces any reminder request still in flight; a cancelled AsyncTask
                            // skips onPostExecute, so only the newest request updates the toggle.
                            if (reminderTask != null) {
                                reminderTask.cancel(true);
                                reminderTask = null;
                            }
                            reminderTask = new ReminderTask(meeting.id, "0", null);
                            reminderTask.execute();
                        }
                    }, new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // Setting a reminder skips the checks above and goes straight to the phone
                    // dialog; the network check happens later in ReminderTask.
                    showEditDialog(context, "保存");
                }
            }
        });        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                                  int oldScrollX, int oldScrollY) {
                // Scrolling down shows the report section. Scrolling up, or an event with no
                // vertical change, hides it.
                if (scrollY > oldScrollY) {
                    if (contentReportLayout.getVisibility() != View.VISIBLE) {
                        contentReportLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (contentReportLayout.getVisibility() != View.GONE) {
                        contentReportLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Loads one page of reports for the meeting: onPreExecute records connectivity on the UI
     * thread, doInBackground fetches, and onPostExecute parses the result and updates the list. It
     * understands the load types "load_first", "load_pull_refresh" and "load_more", but this
     * fragment only starts "load_first".
     */
    class LoadMeetingsTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        /**
         * Written in onPreExecute before doInBackground reads it; AsyncTask runs the two in that
         * order.
         */
        private boolean connected = false;
        private String loadType;
        private Long meetingId;

        LoadMeetingsTask(String loadType, Long meetingId) {
            this.loadType = loadType;
            this.meetingId = meetingId;
        }
        
        @Override
        protected String doInBackground(Object... objects) {
            String json = null;
            try {
                // When offline no request is made, so json stays null and error stays null.
                // onPostExecute then returns quietly at its empty-result check.
                if (connected) {
                    json = ApiClient2.getMeetingReportList(meetingId, page, 10);
                }
            } catch (Exception e) {
                error = e;
            }
            if (connected && error == null) {
                // A successful call with an empty body is turned into an error, so it is reported
                // as a network failure rather than treated as no data.
                if (TextUtils.isEmpty(json)) {
                    error = new Exception("服务器繁忙，请稍后再试");
                }
            }
            return json;
        }

        @Override
        protected void onPostExecute(String resultJson) {
            // A first load does not finish any refresh or load-more state, because both gestures
            // are disabled on this list.
            if (!"load_first".equals(loadType)) {
                if ("load_more".equals(loadType)) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            }
            // On error the current list is left as it is and only a toast is shown.
            if (error != null) {
                ToastUtil.showError(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(resultJson)) {
                return;
            }
            ArrayList<MeetingItem> tmp = null;
            try {
                tmp = MeetingParser.parseReportList(resultJson);
            } catch (Exception e) {
                showToast("网络异常");
                return;
            }
            // The first load and a refresh start the list over, while load_more appends to it;
            // meetings is created here on the first successful parse.
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                if (meetings != null) {
                    meetings.clear();
                } else {
                    meetings = new ArrayList<>();
                }
            }
            if (tmp != null && tmp.size() > 0) {
                // A page holds at most 10 items, matching the size requested. For example, 10
                // items gives hasMore true and page goes from 1 to 2, while 7 items gives hasMore
                // false and page still advances to 2.
                if (tmp.size() < 10) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                meetings.addAll(tmp);
                page = page + 1;
            } else {
                hasMore = false;
            }
            recyclerView.setNoMore(!hasMore);

            // Once loading more is off, nothing in this class turns it back on.
            if (!hasMore) {
                recyclerView.setLoadingMoreEnabled(false);
            }
            // The adapter receives the same list object that later pages are added to.
            adapter.setData(meetings);
            adapter.c();
            // The "loading more" row acts as a hint that more pages exist.
            if (hasMore) {
                loadingMoreView.setVisibility(View.VISIBLE);
            } else {
                loadingMoreView.setVisibility(View.GONE);
            }
            // The report section is shown only when at least one report has loaded.
            if (meetings != null && meetings.size() > 0) {
                contentReportLayout.setVisibility(View.VISIBLE);
            } else {
                contentReportLayout.setVisibility(View.GONE);
            }
        }
        @Override
        protected void onPreExecute() {
            // A network type of 0 counts as offline for every request here.
            connected = NetworkUtil.getNetworkType(context) != 0;
            if (connected) {
                // Resets paging before the request goes out, so a refresh fetches page 1.
                if ("load_pull_refresh".equals(loadType)) {
                    page = 1;
                    hasMore = false;
                }
                if ("load_more".equals(loadType)) {
                    loadingMoreView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sends a reminder change for a meeting: state "0" cancels it, and "1" sets it with the phone
     * number as extra. The result updates the meeting and the toggle, and closes any open dialog.
     */
    class ReminderTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean connected = false;
        private long meetingId;
        private String state;
        private String extra;

        ReminderTask(long meetingId, String state, String extra) {
            this.meetingId = meetingId;
            this.state = state;
            this.extra = extra;
        }

        @Override
        protected String doInBackground(Object... objects) {
            String json = null;
            try {
                if (connected) {
                    // Authenticates with the userToken read in onCreate; when offline no call is
                    // made and json stays null.
                    json = ApiClient2.setMeetingRemind(userToken, meetingId, state, extra);
                }
            } catch (Exception e) {
                error = e;
            }
            if (connected && error == null) {
                if (TextUtils.isEmpty(json)) {
                    error = new Exception("服务器繁忙，请稍后再试");
                }
            }
            return json;
        }

        @Override
        protected void onPostExecute(String resultJson) {
            // Offline is reported here because doInBackground skipped the request and left no
            // error behind.
            if (!connected) {
                ToastUtil.showError(context, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(resultJson)) {
                ToastUtil.showError(context, error.getMessage(), MessageType.NET);
                return;
            }
            try {
                JSONObject object = new JSONObject(resultJson);
                // optString returns an empty string when the key is absent. A non-empty err_msg
                // means the server refused the change, so it is shown and the toggle is left
                // unchanged.
                String errMsg = object.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showMessage(context, errMsg);
                    return;
                }
                // On success meeting.remind and the selected state are flipped together, so the
                // next tap on the toggle takes the opposite branch.
                String msg = "成功设置提醒";
                if ("0".equals(state)) {
                    msg = "已取消提醒";
                    meeting.remind = 0;
                    reminderView.setSelected(false);
                } else {
                    meeting.remind = 1;
                    reminderView.setSelected(true);
                }
                // Dismisses whichever dialog is open but keeps the references; editDialog is
                // reused by the next call to showEditDialog.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (editDialog != null) {
                    editDialog.dismiss();
                }
                ToastUtil.showMessage(context, msg);
            } catch (JSONException e) {
                Log.e(tag, e.getMessage());
                ToastUtil.showError(context, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
        }
        @Override
        protected void onPreExecute() {
            connected = NetworkUtil.getNetworkType(context) != 0;
        }
    }

    /**
     * Builds a two-button dialog from meeting_dialog_confirm and returns it without showing it.
     * The close icon always dismisses the dialog, while the OK and cancel buttons do only what the
     * caller's listeners do.
     */
    final Dialog createConfirmDialog(Context context, String title, String message, String okText, String cancelText, View.OnClickListener okListener, View.OnClickListener cancelLinstener) {
        final Dialog dialog = DialogUtils.createDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.meeting_dialog_confirm, null);
        Button okButton = (Button) view.findViewById(R.id.btn_ok);
        Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        TextView messageView = (TextView) view.findViewById(R.id.tv_message);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            // INVISIBLE rather than GONE, so an empty title still keeps its space in the layout.
            titleView.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
            messageView.setMovementMethod(new ScrollingMovementMethod());
        } else {
            // The message row is removed entirely when there is no message; when present it
            // scrolls, so long text fits the dialog.
            messageView.setVisibility(View.GONE);
        }
        okButton.setText(okText);
        cancelButton.setText(cancelText);
        view.findViewById(R.id.iv_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        cancelButton.setOnClickListener(cancelLinstener);
        okButton.setOnClickListener(okListener);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Builds the phone dialog on the first call and only shows it on later calls. The context and
     * okText therefore take effect only the first time, and text typed earlier stays in the field.
     */
    private void showEditDialog(Context context, String okText) {

        if (editDialog == null) {
            editDialog = DialogUtils.createDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.meeting_dialog_edit, null);
            Button okButton = (Button) view.findViewById(R.id.btn_ok);
            TextView titleView = (TextView) view.findViewById(R.id.tv_title);
            final EditText phoneView = (EditText) view.findViewById(R.id.et_message);
            titleView.setText("确认联系电话");
            okButton.setText(okText);
            view.findViewById(R.id.iv_close).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editDialog.dismiss();
                        }
                    }

            );
            okButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    String phone = phoneView.getText().toString();
                    // Only emptiness is checked; any other text is sent as the phone number.
                    if (TextUtils.isEmpty(phone)) {
                        showToast("请输入联系电话");
                        return;
                    }
                    if (reminderTask != null) {
                        reminderTask.cancel(true);
                        reminderTask = null;
                    }
                    // State "1" sets the reminder, with the entered phone number passed as extra.
                    reminderTask = new ReminderTask(meeting.id, "1", phone);
                    reminderTask.execute();
                }
            });
            editDialog.setContentView(view);
        }
        editDialog.show();
    }

}
