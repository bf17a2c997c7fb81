/*
 * Shows a paged list of private-letter chat sessions for the stored user token. Each
 * SessionLoadTask is a first load, a pull-to-refresh or a load-more: it fetches up to 20 sessions
 * through MrApi in the background, then on the UI thread parses them and merges them into the
 * shared sessions list. pageIndex counts merged pages and sets the next load-more offset, and a
 * footer view stays on the list while full pages keep arriving.
 */
package cn.dorvebex.android.mr.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.MrApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.message.adapter.MrListAdapter2;
import cn.dorvebex.android.mr.model.ChatSession;
import cn.dorvebex.android.message.util.MessageParser;
import cn.dorvebex.android.widget.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

//QA私信列表
public class QASessionListActivity extends BaseCompatActivity {
    MrListAdapter2 adapter;
    Context context;
    LinearLayout footerView;
    Handler handler = new Handler();
    private TextView emptyView;
    /**
     * Null until the first non-empty page arrives. A successful first load or refresh resets it to
     * null before the new items are added.
     */
    ArrayList<ChatSession> sessions;
    private PullToRefreshListView listView;
    private LinearLayout footerProgress;
    private TextView footerText;
    QASessionListActivity.SessionLoadTask loadTask;
    /**
     * Number of non-empty pages merged since the last reset; the next load-more fetches from
     * offset pageIndex * 20.
     */
    private int pageIndex = 0;
    private View progressView;
    private String userToken;

    private void bindListeners() {
        this.listView.setOnItemClickListener(new SessionItemClickListener(this)
        );
        this.listView.setOnRefreshListener(new PullRefreshListener(this)
        );
        this.footerView.setOnClickListener(new LoadMoreListener(this)
        );
    }

    private void initViews()
    {
        initHeaderView();
        setHeaderTitle("私信");
        setHeaderBack();
        this.progressView = findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
        this.emptyView = findViewById(R.id.empty_txtview);
        this.listView = ((PullToRefreshListView)findViewById(R.id.refresh_listview));
        this.listView.setAdapter(this.adapter);

        footerView = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.footer_load, this.listView, false);
        footerProgress = ((LinearLayout)this.footerView.findViewById(R.id.footer_progress));
        footerText = ((TextView)this.footerView.findViewById(R.id.footer_text));
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_qa_session_list);
        this.context = this;
        this.userToken = PrefsHolder.userPrefs.getString("user_token", "");
        initViews();
        bindListeners();
        this.adapter = new MrListAdapter2(this.context, this.sessions);
        this.adapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
        this.listView.setAdapter(this.adapter);
        this.loadTask = new QASessionListActivity.SessionLoadTask("load_first");
        this.loadTask.execute();
    }

    public void onDestroy()
    {
        super.onDestroy();

        if (this.loadTask != null)
        {
            // cancel(true) may interrupt the background request. AsyncTask then skips
            // onPostExecute, so no views are touched after destroy.
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
    }

    class SessionLoadTask
            extends AsyncTask<Object, Integer, String>
    {
        private Exception loadError;
        /**
         * One of "load_first", "load_pull_refresh" or "load_more". It picks which progress
         * indicator is shown and hidden, and whether the list is reset.
         */
        private String loadType;

        SessionLoadTask(String loadType)
        {
            this.loadType = loadType;
        }

        protected void onPostExecute(String result)
        {
            // Indicators are reset for the load type before any error check, so they stop even
            // when the request or parsing fails.
            if ("load_first".equals(this.loadType)) {
                QASessionListActivity.this.progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(this.loadType)) {
                QASessionListActivity.this.footerProgress.setVisibility(View.GONE);
                QASessionListActivity.this.footerText.setVisibility(View.VISIBLE);
                QASessionListActivity.this.listView.onLoadMoreComplete();
            } else if ("load_pull_refresh".equals(this.loadType)) {
                QASessionListActivity.this.listView.onRefreshComplete();
            }
            // A failure recorded in doInBackground is shown as a toast and leaves the list
            // unchanged.
            if (this.loadError != null)
            {
                ToastUtil.showToast(QASessionListActivity.this, this.loadError.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            ArrayList sessionList;
            try
            {
                JSONObject json = new JSONObject(result);
                // A response with success false and a non-empty msg is shown as a toast; with an
                // empty msg it still goes on to parsing.
                if (!json.optBoolean("success"))
                {
                    String msg = json.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        throw new Exception(msg);
                    }
                }
                sessionList = MessageParser.parseSessions(result);
            }
            catch (Exception e)
            {
                ToastUtil.showToast(QASessionListActivity.this, e.getMessage());
                return;
            }
            // The list is reset only after a successful parse, so a failed first load or refresh
            // keeps what was shown.
            if (("load_first".equals(this.loadType)) || ("load_pull_refresh".equals(this.loadType))) {
                QASessionListActivity.this.sessions = null;
                QASessionListActivity.this.pageIndex = 0;
            }
            if ((sessionList != null) && (sessionList.size() > 0))
            {
                // A page shorter than 20 means no further pages, so the footer is removed. A full
                // page adds the footer when the list has none yet, e.g. 20 items add it and 7
                // remove it.
                if (sessionList.size() < 20) {
                    QASessionListActivity.this.listView.removeFooterView(QASessionListActivity.this.footerView);
                } else if (QASessionListActivity.this.listView.getFooterViewsCount() == 0) {
                    QASessionListActivity.this.listView.addFooterView(QASessionListActivity.this.footerView);
                }
                if (QASessionListActivity.this.sessions == null) {
                    QASessionListActivity.this.sessions = new ArrayList();
                }
                QASessionListActivity.this.sessions.addAll(sessionList);
                // pageIndex advances only on a non-empty page: after the first load it is 1, so
                // the next load-more asks for offset 20.
                QASessionListActivity.this.pageIndex += 1;
            }
            else
            {
                // An empty page also removes the footer, and pageIndex stays as it was.
                QASessionListActivity.this.listView.removeFooterView(QASessionListActivity.this.footerView);
            }
            if ((QASessionListActivity.this.sessions == null) || (QASessionListActivity.this.sessions.size() == 0)) {
                // The empty text view is set only when no sessions remain after this load.
                QASessionListActivity.this.listView.setEmptyView(QASessionListActivity.this.emptyView);
            }
            QASessionListActivity.this.adapter.setItems(QASessionListActivity.this.sessions);
            QASessionListActivity.this.adapter.notifyDataSetChanged();
        }

        protected void onPreExecute()
        {
            if ("load_first".equals(this.loadType)) {
                QASessionListActivity.this.progressView.setVisibility(View.VISIBLE);
            } else if ("load_pull_refresh".equals(this.loadType)) {
                QASessionListActivity.this.progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(this.loadType)) {
                QASessionListActivity.this.footerText.setVisibility(View.GONE);
                QASessionListActivity.this.footerProgress.setVisibility(View.VISIBLE);
            }
        }

        protected String doInBackground(Object[] params)
        {
            try
            {
                // A pull-to-refresh always requests offset 0, and other loads use pageIndex * 20
                // (e.g. pageIndex 2 gives offset 40), with 20 items per request.
                return MrApi.getPrivateLetters(QASessionListActivity.this.userToken, "load_pull_refresh".equals(this.loadType) ? 0 : QASessionListActivity.this.pageIndex * 20, 20);
            }
            catch (Exception e)
            {
                // The error is kept for onPostExecute and null is returned, since views may only
                // be updated there.
                this.loadError = e;
            }
            return null;
        }
    }
}
