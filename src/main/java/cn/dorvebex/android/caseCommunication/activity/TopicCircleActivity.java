/*
 * Shows the list of topic circles. onCreate inflates the layout, reads user_id from the extras,
 * wires two list views to their adapters and starts a CircleListTask, which fetches the circles on
 * a background thread. Back on the UI thread, the task appends each parsed CircleSummary to topics
 * (the same list the CategoryAdapter displays) and adds the fixed subject as a tab title, then
 * refreshes both adapters. onDestroy cancels the task.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.CommunityApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.caseCommunication.adapter.CategoryAdapter;
import cn.dorvebex.android.caseCommunication.adapter.TabAdapter;
import cn.dorvebex.android.qa.model.CircleSummary;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicCircleActivity extends BaseCompatActivity {
    private Context context;
    private CircleListTask loadTask;
    private int userId;
    /**
     * Fixed title added to the tab list after each successful load.
     */
    private String subject = "临床医学";
    private ListView circleListView;
    private CategoryAdapter topicAdapter;
    TabAdapter titleAdapter;
    ListView topicListView;
    private View progressView;

    int pageIndex;
    /**
     * Shared by reference with CategoryAdapter, so items added here appear after
     * notifyDataSetChanged.
     */
    ArrayList<CircleSummary> topics = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * Rebuilt on every successful load to hold positions 0 to n-1 of the loaded circles.
     */
    List<Integer> indexList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_list);
        context = this;
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getInt("user_id");
        }
        initViews();
        loadTask = new CircleListTask();
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling keeps onPostExecute from running, so the task does not touch the views of a
        // destroyed activity.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void initViews() {
        initHeaderBar();
        setHeaderTitle(R.string.topic_circle_title);
        setHeaderBack();

        progressView = findViewById(R.id.progress);
        circleListView = findViewById(R.id.circle_title_lv);
        topicListView = findViewById(R.id.circle_list_lv);
        titleAdapter = new TabAdapter(this, titles);
        circleListView.setAdapter(titleAdapter);
        circleListView.setVisibility(View.GONE);

        topicAdapter = new CategoryAdapter(this, topics);
        topicListView.setAdapter(topicAdapter);

        circleListView.setOnItemClickListener(new TopicTabItemClickListener(this));
        topicListView.setOnItemClickListener(new CircleSelectItemClickListener(this));
        topicListView.setOnScrollListener(new TopicCircleScrollListener(this));
    }

    class CircleListTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private Exception error;

        @Override
        protected void onPreExecute() {
            // Checked on the UI thread before the request. A network type of 0 counts as offline,
            // and the progress view is shown only when online.
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            if (networkAvailable) {
                progressView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Object... objects) {
            String result = null;
            try {
                if (networkAvailable) {
                    result = CommunityApi.getCircle();
                }
            } catch (Exception e) {
                // A failure is stored rather than thrown, so onPostExecute can report it on the UI
                // thread.
                error = e;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progressView.setVisibility(View.GONE);
            // Checks run in order: offline, stored error, empty response. Each one returns after
            // at most a toast and leaves the lists unchanged.
            if (!networkAvailable) {
                ToastUtil.showToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if (error != null) {
                ToastUtil.showToast(context, error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(result);
                JSONArray array = json.optJSONArray("data");
                indexList = new ArrayList<>();

                // For example, a data array of three objects adds three circles to topics, sets
                // indexList to [0, 1, 2] and adds one subject title. If the data array is missing,
                // length() throws and the user gets the generic toast below.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject child = array.optJSONObject(i);
                    CircleSummary topic = new CircleSummary(child);
                    topics.add(topic);
                    indexList.add(i);
                }
                titles.add(subject);
                titleAdapter.notifyDataSetChanged();
                topicAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                ToastUtil.showToast(context, "网络异常", MessageType.NET);
            }
        }
    }
}
