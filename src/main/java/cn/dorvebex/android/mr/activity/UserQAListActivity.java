/*
 * Shows the question-and-answer thread with the DoctorInfo passed under "mr" and lets the user
 * submit a new question. onCreate reads the extras, the stored token and user id, builds the views
 * and the MessageChatAdapter, then starts a "load_first" LoadQaTask. LoadQaTask fetches pages of
 * up to 20 entries through MrApi.getShowPrivate, puts each new page at the top of qaList and shows
 * or removes the load-more header. SubmitQaTask posts a QaInfo and reloads from the first page on
 * success. onDestroy cancels both tasks.
 */
package cn.dorvebex.android.mr.activity;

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

import cn.dorvebex.android.api.MrApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.message.adapter.MessageChatAdapter;
import cn.dorvebex.android.mr.model.DoctorInfo;
import cn.dorvebex.android.mr.model.QaInfo;

import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserQAListActivity extends BaseCompatActivity {

    private Context activityContext;
    private LinearLayout headerView;
    EditText replyEdit;
    TextView submitButton;
    private TextView endText;
    ListView listView;
    private View progressView;
    /**
     * Set in onCreate and after each successful submit, so onDestroy can cancel the latest reload.
     */
    LoadQaTask firstLoadTask;
    SubmitQaTask submitTask;
    private LinearLayout loadMoreProgress;
    /**
     * Number of pages loaded so far. Requests ask for pageIndex + 1, and first and pull-refresh
     * loads reset it to 0.
     */
    private int pageIndex = 0;
    private MessageChatAdapter adapter;
    /**
     * Null until a first or pull-refresh load completes; the adapter is created while it is still
     * null.
     */
    private ArrayList<QaInfo> qaList;
    private String userToken;
    DoctorInfo mrData;
    /**
     * Read from the "msgid" extra and left at 0 when the extra or the whole bundle is missing.
     */
    long msgId;
    boolean pendingRefresh = false;

    InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_qa_list);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            mrData = (DoctorInfo) data.getSerializable("mr");
            msgId = data.getLong("msgid");
        }
        activityContext = this;
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // The "0" default covers a missing key; a stored value that is not a number makes
        // parseLong throw.
        long userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        // initViews must run before bindListeners, which attaches listeners to the views it finds.
        initViews();
        bindListeners();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        adapter = new MessageChatAdapter(activityContext, qaList, userId);
        adapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
        adapter.setDoctorInfo(mrData);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        // Requires the "mr" extra, because initViews and this call both dereference mrData.
        firstLoadTask = new LoadQaTask("load_first", mrData.emrDorvebexInfo.userId);
        firstLoadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling means a finished task calls onCancelled instead of onPostExecute, which would
        // otherwise update views of a destroyed activity.
        if (firstLoadTask != null) {
            firstLoadTask.cancel(true);
            firstLoadTask = null;
        }
        if (submitTask != null) {
            submitTask.cancel(true);
            submitTask = null;
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        headerView.setOnClickListener(new UserQaLoadMoreListener(this));
        submitButton.setOnClickListener(new SendQuestionListener(this));
        replyEdit.setOnTouchListener(new InputTouchListener(this));
    }

    private void initViews() {
        setBackVisible(true);
        setHeaderTitle(mrData.managerName);
        initHeaderBack();
        progressView = findViewById(R.id.progress);
        listView = findViewById(R.id.list);
        headerView = (LinearLayout) LayoutInflater.from(activityContext).inflate(R.layout.app_message_list_load_more_layout, listView,
                false);
        loadMoreProgress = headerView.findViewById(R.id.loadMoreProgress);
        endText = headerView.findViewById(R.id.loadMoreText);
        // Stays hidden until a load returns a full page of 20 entries.
        headerView.setVisibility(View.GONE);
        replyEdit = findViewById(R.id.replyEdit);
        submitButton = findViewById(R.id.submitButton);
    }

    /**
     * 提交咨询
     */
    class SubmitQaTask extends AsyncTask<Object, Integer, String> {

        /**
         * Holds the exception caught in doInBackground so onPostExecute can show it on the main
         * thread.
         */
        private Exception e;

        @Override
        protected void onPreExecute() {
            // Keeps a second submit from starting until this one finishes.
            submitButton.setEnabled(false);
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                // execute must be called with the QaInfo to send as its first argument.
                QaInfo qaInfo = (QaInfo) params[0];
                result = MrApi.submitQa(userToken, qaInfo);
            } catch (Exception e) {
                this.e = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Re-enabled before any early return, so the user can retry after a failure.
            submitButton.setEnabled(true);
            if (e != null) {
                ToastUtil.showToast(UserQAListActivity.this, e.getMessage(), MessageType.NET);
                return;
            }
            try {
                // A null or malformed result throws here, and the catch below shows its message.
                JSONObject json = new JSONObject(result);
                // A failure stops here, keeping the typed text; its msg is shown when it has one.
                if (!json.optBoolean("success")) {
                    String msg = json.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(UserQAListActivity.this, msg);
                    }
                    return;
                }

                //清空已输入的内容
                replyEdit.setText(null);
                replyEdit.clearFocus();
                ToastUtil.showToast(UserQAListActivity.this, "提交成功");

                //重新加载列表
                firstLoadTask = new LoadQaTask("load_first", mrData.emrDorvebexInfo.userId);
                firstLoadTask.execute();
            } catch (Exception e) {
                ToastUtil.showToast(UserQAListActivity.this, e.getMessage());
            }
        }
    }

    /**
     * 获取回复列表
     */
    class LoadQaTask extends AsyncTask<Object, Integer, String> {
        /**
         * Lets objects handed this task, such as CopyTextListener and ScrollToPositionRunnable,
         * reach the outer activity.
         */
        final UserQAListActivity activity = UserQAListActivity.this;

        private Exception e;
        private boolean networkAvailable = false;
        /**
         * Compared against "load_first", "load_more" and "load_pull_refresh". Any other value
         * skips every spinner and list-reset branch.
         */
        private String loadType;
        private long mrId;

        LoadQaTask(String loadType, long mrId) {
            this.loadType = loadType;
            this.mrId = mrId;
        }

        //走网络操作前调用，可用作判断网络
        @Override
        protected void onPreExecute() {
            // "load_more" keeps pageIndex, so the request fetches the page after those already
            // loaded.
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.VISIBLE);
                pageIndex = 0;
            } else if ("load_more".equals(loadType)) {
                endText.setVisibility(View.GONE);
                loadMoreProgress.setVisibility(View.VISIBLE);
            }
            // Type 0 means no connection. The request still runs, but onPostExecute checks this
            // flag right after resetting the spinners and then shows only the offline toast.
            networkAvailable = NetworkUtil.getNetworkType(activityContext) != 0;
            if (networkAvailable) {
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                    pageIndex = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                    pageIndex = 0;
                }
            }
        }

        //后台操作，参数由execute（）传入
        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                // Page numbers sent are 1-based: pageIndex 0 requests page 1, with a page size of
                // 20.
                result = MrApi.getShowPrivate(userToken, mrId, pageIndex + 1, 20);
            } catch (Exception e) {
                this.e = e;
            }
            return result;
        }

        //doInBackground执行完成后，界面更新,此方法在主线程执行，任务执行的结果作为此方法的参数返回
        @Override
        protected void onPostExecute(String result) {
            // Progress views are reset before any early return, so a failed load does not leave
            // them showing.
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(loadType)) {
                loadMoreProgress.setVisibility(View.GONE);
                endText.setVisibility(View.VISIBLE);
            }
            if (!networkAvailable) {
                ToastUtil.showToast(UserQAListActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (e != null) {
                ToastUtil.showToast(UserQAListActivity.this, e.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }

            ArrayList<QaInfo> tempList = null;
            try {
                JSONObject json = new JSONObject(result);
                if (!json.optBoolean("success")) {
                    String msg = json.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(UserQAListActivity.this, msg);
                    }
                    return;
                }
                // When the keys are missing, the defaults mean open and not hidden. Either
                // close_qa_flag 0 or hide_qa_flag 1 disables submitting.
                int closeQaFlag = json.optInt("close_qa_flag", 1);
                int hideQaFlag = json.optInt("hide_qa_flag", 0);
                if (closeQaFlag == 0 || hideQaFlag == 1) {
                    String hideMsg = json.optString("hide_qa_msg");
                    // Falls back to a string resource when the server sends no hide_qa_msg.
                    final String hintText = TextUtils.isEmpty(hideMsg) ? getString(R.string.mr_qa_list_reply_click_hint_forbidden) : hideMsg;
                    submitButton.setEnabled(false);
                    // Taps on the input now go to CopyTextListener with the chosen hint text.
                    replyEdit.setOnClickListener(new CopyTextListener(this, hintText));
                }
                JSONObject dataListJson = json.optJSONObject("datalist");
                if (dataListJson != null) {
                    tempList = new ArrayList<>();
                    // Every key of datalist should hold an array. Entries are appended in the
                    // order JSONObject iterates its keys, with no sorting.
                    Iterator<?> iterator = dataListJson.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        JSONArray qaTempArray = dataListJson.optJSONArray(key);
                        // A value that is not an array gives null here. The resulting exception
                        // reaches the generic catch, which keeps the entries already parsed.
                        for (int i = 0; i < qaTempArray.length(); i++) {
                            JSONObject qaTempJson = qaTempArray.optJSONObject(i);
                            QaInfo qaInfo = new QaInfo(qaTempJson);
                            tempList.add(qaInfo);
                        }
                    }
                }

            } catch (JSONException e) {
                // Malformed JSON shows a toast and returns before the list or adapter is touched.
                ToastUtil.showToast(UserQAListActivity.this, e.getMessage());
                return;
            } catch (Exception e) {
                // 其他异常忽略，使用已解析的数据
            }

            //第一次加载或者下拉刷新数据，清空原记录
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                if (qaList == null) {
                    qaList = new ArrayList<>();
                } else {
                    qaList.clear();
                }
            }
            if (tempList != null && tempList.size() > 0) {
                // Fewer than 20 entries marks the last page, so the header is removed and no more
                // pages can be requested. For example, 20 entries keep the header and 7 remove it.
                if (tempList.size() < 20) {
                    headerView.setVisibility(View.GONE);
                    listView.removeHeaderView(headerView);
                } else {
                    headerView.setVisibility(View.VISIBLE);
                }
                // Each new page goes above the rows already present, keeping the response's order
                // within the page.
                qaList.addAll(0, tempList);
                // Advances only when a page returned data, so an empty response asks for the same
                // page next time.
                pageIndex++;
            } else {
                listView.removeHeaderView(headerView);
            }
            int selection = 0;
            if ("load_first".equals(loadType)) {
                // For example, with 25 entries the first load targets position 25. "load_more"
                // targets position 1, just below position 0, where the header sits while present.
                selection = qaList != null ? qaList.size() : 0;
            } else if ("load_more".equals(loadType)) {
                selection = 1;
            }
            if (selection > 0) {
                // Posted so the scroll runs after the list has taken the new data. Pull-refresh
                // leaves selection at 0 and does not scroll.
                listView.post(new ScrollToPositionRunnable(this, selection));
            }
            // Passes qaList to the adapter again because the adapter was created before qaList
            // existed.
            adapter.setMessages(qaList);
            adapter.notifyDataSetChanged();
        }
    }
}
