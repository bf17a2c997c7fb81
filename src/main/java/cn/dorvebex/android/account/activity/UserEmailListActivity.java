/*
 * Shows the message history with one user, passed as the "sender" extra, as a chat list. A header
 * row loads older pages and a text box sends new messages. EmailLoadTask fetches 20 messages at a
 * time using the stored user token. Its onPostExecute reverses each page and inserts it at the
 * front of emails, so every later page sits above the pages already loaded, and pageIndex counts
 * the pages held. EmailSendTask posts a Message2 and, on success, clears the input and starts a
 * new first load, which resets pageIndex. onDestroy cancels whichever tasks are still referenced.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.R;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorvebex.android.account.adapter.ChatMessageAdapter;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.model.Message2;
import cn.dorvebex.android.model.UserInfo;


import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class UserEmailListActivity extends BaseCompatActivity {

    private Context context;
    private ArrayList<Message2> emails;
    private ChatMessageAdapter emailAdapter;
    UserInfo userInfo;
    InputMethodManager inputMethodManager;
    private String userToken;
    EmailSendTask emailSendTask;
    private View progressBar;
    ListView listView;
    private LinearLayout loadMoreFooter;
    private LinearLayout loadMoreProgress;
    private TextView loadMoreText;
    EmailLoadTask emailLoadTask;
    EditText messageInput;
    TextView sendButton;

    private int pageIndex = 0;
    boolean hasMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_email_list);

        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            // Callers must supply a UserInfo under "sender", because initViews reads its nick and
            // onCreate reads its userId.
            userInfo = (UserInfo) b.getSerializable("sender");
        }

        context = this;
        // Falls back to an empty string when no token is stored. The token is sent with every list
        // and send request.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");

        // context must already be set, because initViews inflates the load-more row with it.
        initViews();

        setListeners();

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // emails is still null here; the list reaches the adapter through setItems after each
        // load.
        emailAdapter = new ChatMessageAdapter(context, emails);
        emailAdapter.setImageLoader(ImageLoader.getInstance());
        listView.setAdapter(emailAdapter);

        emailLoadTask = new EmailLoadTask("load_first", userInfo.userId);
        emailLoadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (emailLoadTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no views or
            // toasts are touched after destroy.
            emailLoadTask.cancel(true);
            emailLoadTask = null;
        }
        if (emailSendTask != null) {
            emailSendTask.cancel(true);
            emailSendTask = null;
        }
    }

    private void setListeners() {
        loadMoreFooter.setOnClickListener(new UserEmailLoadMoreListener(this));
        sendButton.setOnClickListener(new UserEmailSearchListener(this));
        messageInput.setOnTouchListener(new EmailTouchListener(this));
    }

    private void initViews() {
        initHeader(true);
        setHeaderTitle(userInfo.nick);
        initBackToTop();

        progressBar = findViewById(R.id.progress);
        listView = findViewById(R.id.list_view_4);
        // load more view, shown as list header
        loadMoreFooter = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.activity_user_email_list_2, listView, false);
        loadMoreProgress = loadMoreFooter.findViewById(R.id.loadMoreProgress);
        loadMoreText = loadMoreFooter.findViewById(R.id.loadMoreText);

        messageInput = findViewById(R.id.replyEdit);
        sendButton = findViewById(R.id.submitButton);
    }

    class EmailLoadTask extends AsyncTask<Object, Integer, String> {

        final UserEmailListActivity activity = UserEmailListActivity.this;

        private Exception error;
        private boolean networkAvailable = false;
        private String loadType;
        private long userId;
        EmailLoadTask(String loadType, long userId) {
            this.loadType = loadType;
            this.userId = userId;
        }
        @Override
        protected void onPreExecute() {
            // check network connection
            if (NetworkUtil.getNetworkState(context) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                if ("load_first".equals(loadType)) {
                    progressBar.setVisibility(View.VISIBLE);
                    // The reset happens in onPreExecute, before doInBackground reads pageIndex, so
                    // a first load always requests offset 0.
                    pageIndex = 0;
                } else if ("load_more".equals(loadType)) {
                    loadMoreText.setVisibility(View.GONE);
                    loadMoreProgress.setVisibility(View.VISIBLE);
                }
            }
        }
        @Override
        protected String doInBackground(Object... params) {
            String s = null;
            try {
                if (networkAvailable) {
                    // Offset is pageIndex * 20. For example, after two pages are loaded, pageIndex
                    // is 2 and the request asks for messages from offset 40.
                    s = UserApi.getMessageList(userToken, userId, pageIndex * 20, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            return s;
        }
        @Override
        protected void onPostExecute(String result) {
            // Without a connection onPreExecute showed no indicator, so there is nothing to hide
            // here.
            if (!networkAvailable) {
                ToastUtil.showToast(UserEmailListActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if ("load_first".equals(loadType)) {
                progressBar.setVisibility(View.GONE);
            } else if ("load_more".equals(loadType)) {
                loadMoreProgress.setVisibility(View.GONE);
                loadMoreText.setVisibility(View.VISIBLE);
            }
            if (error != null) {
                ToastUtil.showToast(UserEmailListActivity.this, error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }
            ArrayList<Message2> list = null;
            try {
                // Parsing is delegated to LoginHelper, and its exception message is what the user
                // sees.
                list = LoginHelper.parseHistoryList(result);
            } catch (Exception e) {
                ToastUtil.showToast(UserEmailListActivity.this, e.getMessage());
                return;
            }

            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                // The old list is dropped only after a successful parse, so a failed first load
                // keeps the messages already shown.
                emails = null;
            }
            if (list != null && list.size() > 0) {
                // Example: with 20 messages held, a new page of 20 is reversed and inserted at
                // index 0, giving 40 with the new page on top.
                Collections.reverse(list);
                // A short page means there is no older page, so the header row goes. A full page
                // adds it, and the header count check stops it being added twice.
                if (list.size() < 20) {
                    listView.removeHeaderView(loadMoreFooter);
                } else {
                    if (listView.getHeaderViewsCount() == 0)
                        listView.addHeaderView(loadMoreFooter);
                }
                if (emails == null) {
                    emails = new ArrayList<>();
                }
                emails.addAll(0, list);
                pageIndex++;
            } else {
                listView.removeHeaderView(loadMoreFooter);
            }
            // After a first load the selection target is the message count, which is the newest
            // end of the list. After a load-more it is position 1, just below the header.
            int scroll = 0;
            if ("load_first".equals(loadType)) {
                if (emails != null) {
                    scroll = emails.size();
                }
            } else if ("load_more".equals(loadType)) {
                scroll = 1;
            }
            if (scroll > 0) {
                final int fScroll = scroll;
                // Posting to the list's queue runs the selection after this method has set and
                // notified the adapter.
                listView.post(new ListSelectionRunnable(this, fScroll));
            }

            emailAdapter.setItems(emails);
            emailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the Message2 given as the first execute argument. The send button is disabled while a
     * send is in flight and re-enabled once a result arrives with the network available.
     */
    class EmailSendTask extends AsyncTask<Object, Integer, String> {

        private Exception error;
        private boolean networkAvailable = false;

        @Override
        protected void onPreExecute() {
            // check network connection
            if (NetworkUtil.getNetworkState(context) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                sendButton.setEnabled(false);
            }
        }
        @Override
        protected String doInBackground(Object... params) {
            String s = null;
            try {
                if (networkAvailable) {
                    s = UserApi.sendMessage(userToken, (Message2)params[0]);
                }
            } catch (Exception e) {
                // A missing or wrong-typed argument also throws inside the try, so it ends up here
                // and is shown as a toast.
                error = e;
            }
            return s;
        }
        @Override
        protected void onPostExecute(String result) {
            if (!networkAvailable) {
                ToastUtil.showToast(UserEmailListActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            sendButton.setEnabled(true);
            if (error != null) {
                ToastUtil.showToast(UserEmailListActivity.this, error.getMessage(), MessageType.NET);
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(result);
                String errMsg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(UserEmailListActivity.this, errMsg);
                    return;
                }
                messageInput.setText(null);
                messageInput.clearFocus();
                // Reloading from the first page brings in the sent message. The new task replaces
                // the field, so onDestroy cancels this load rather than the old one.
                emailLoadTask = new EmailLoadTask("load_first", userInfo.userId);
                emailLoadTask.execute();
            } catch (Exception e) {
                ToastUtil.showToast(UserEmailListActivity.this, e.getMessage());
            }
        }
    }
}
