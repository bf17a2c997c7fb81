/*
 * Shows the signed-in user's surveys for one status in a paged list with pull-to-refresh, and
 * opens a chosen survey in another screen. LoadSurveysTask fills the list in one of three modes:
 * first load, pull refresh or load more. Its onPreExecute resets paging for first and refresh
 * loads, doInBackground fetches a page of 20, and onPostExecute parses that page and replaces or
 * extends the list. Tapping an item starts OpenSurveyTask, which fetches the item's address and
 * launches an activity. It then sets needRefresh, so onResume reloads the list. Starting a new
 * task cancels the previous one held in the same field.
 */
package cn.dorvebex.android.survey.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.api.SurveyApi;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;

import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.R;
import cn.dorvebex.android.research.adapter.ResearchAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.dorvebex.android.research.model.Meeting;

public class ESurveyUserFragment extends BaseLazyFragment {

    private boolean viewCreated; //视图是否已创建
    private Context context;
    private String userToken;
    private LoadSurveysTask loadTask;
    private OpenSurveyTask openTask;
    private View loadingView;
    private LinearLayout emptyView;
    private XRecyclerView recyclerView;
    private ResearchAdapter adapter;
    private ArrayList<Meeting> surveys;
    private Dialog dialog;
    private String status;
    /**
     * Number of pages loaded so far; the request offset is page * 20, so page 2 asks for items
     * from offset 40.
     */
    private int page = 0;
    /**
     * True only when the last fetched page was full (20 items); load-more requests are ignored
     * while false.
     */
    private boolean hasMore = false;
    /**
     * Position of the last opened item; after a first or refresh load the list scrolls back to it.
     */
    private int selectedIndex;
    /**
     * 每次onResume时通过该值，来判断是否需要刷新
     */
    public boolean needRefresh;

    public ESurveyUserFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Read once here, with an empty string when no token is stored.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (getArguments() != null) {
            // Stays null when the fragment was created without arguments; it is passed as-is to
            // the list request.
            status = getArguments().getString("user_status");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_survey_user, container, false);

        loadingView = contentView.findViewById(R.id.loadingView);
        emptyView = contentView.findViewById(R.id.emptyView);

        recyclerView = contentView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshHeader(new CustomRefreshHeader(context));
        recyclerView.setLoadingMoreFooter(new CustomMoreFooter(context));

        // surveys may still be null here; onPostExecute later hands the filled list over through
        // setItems.
        adapter = new ResearchAdapter(getActivity(), surveys);
        recyclerView.setAdapter(adapter);

        bindListeners();

        // Set before onLazyLoad so its viewCreated check can pass now that the views exist.
        viewCreated = true;
        onLazyLoad();

        return contentView;
    }

    private void bindListeners() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Cancelling with cancel(true) keeps the old task's onPostExecute from running, so
                // only the newest load updates the list.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadSurveysTask("load_pull_refresh");
                loadTask.execute();
            }

            @Override
            public void onLoadMore() {
                if (hasMore) {
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    loadTask = new LoadSurveysTask("load_more");
                    loadTask.execute();
                }
            }
        });
        adapter.setOnItemClickListener(new ResearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openSurvey(position);
            }
        });
        adapter.setOnItemActionListener(new ResearchAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(int position) {
                openSurvey(position);
            }
        });
    }

    /**
     * 打开问卷
     */
    private void openSurvey(int position) {
        // Stored so that a later refresh can scroll back to this item.
        selectedIndex = position;
        Meeting item = surveys.get(position);
        if (openTask != null) {
            openTask.cancel(true);
        }
        // The item's url field is sent to fetchSurvey as the survey id.
        openTask = new OpenSurveyTask(selectedIndex, item.url);
        openTask.execute();
    }

    private void showDialog(String message, final int position) {
        // Kept in a field so onDestroy can dismiss it.
        dialog = DialogUtils.createDialog(context, message);
        dialog.show();
    }

    /**
     * 懒加载
     */
    @Override
    protected void onLazyLoad() {
        // Loads only when the views exist, the base class's dataLoaded flag is set, and no page
        // has been loaded yet, so coming back to a filled list does not fetch it again.
        if (viewCreated && dataLoaded && page == 0) {
            loadTask = new LoadSurveysTask("load_first");
            loadTask.execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending tasks from touching views after the fragment is destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (openTask != null) {
            openTask.cancel(true);
            openTask = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            // Cleared before reloading, so one launched survey causes exactly one refresh.
            needRefresh = false;
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new LoadSurveysTask("load_pull_refresh");
            loadTask.execute();
        }
    }

    /**
     * The mode string picks which indicator is finished and whether results replace or extend the
     * list: "load_first", "load_pull_refresh" or "load_more".
     */
    class LoadSurveysTask extends AsyncTask<Object, Integer, String> {

        private boolean netAvailable = false;
        private Exception error;
        private String mode;

        LoadSurveysTask(String mode) {
            this.mode = mode;
        }

        @Override
        protected String doInBackground(Object... objects) {
            String response = null;
            try {
                if (netAvailable) {
                    // Requests 20 items starting at page * 20; page was already reset to 0 in
                    // onPreExecute for first and refresh loads.
                    response = SurveyApi.fetchMySurveys(userToken, "", status, page * 20, 20);
                }
            } catch (Exception e) {
                // Kept here and reported on the UI thread in onPostExecute.
                error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            //UI的收尾工作
            if ("load_first".equals(mode)) {
                // Indicators are finished before any early return, so the spinner or refresh
                // header stops on every outcome.
                loadingView.setVisibility(View.GONE);
            } else if ("load_more".equals(mode)) {
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
            }
            if (!netAvailable) {
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }
            // An empty response leaves the list and paging unchanged.
            if (TextUtils.isEmpty(result)) {
                return;
            }

            ArrayList<Meeting> items;
            try {
                JSONObject jsonObject = new JSONObject(result);
                String errMsg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    // A server error goes to the same catch as a parse failure, so it shows the
                    // empty view rather than a toast.
                    throw new Exception(errMsg);
                }
                // getJSONArray throws when "data_list" is missing, which also ends in the empty
                // view.
                JSONArray jsonArray = jsonObject.getJSONArray("data_list");
                items = new ArrayList<Meeting>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        items.add(new Meeting(jsonArray.getJSONObject(i)));
                    }
                }
            } catch (Exception e) {
                emptyView.setVisibility(View.VISIBLE);
                return;
            }

            // Runs only after parsing succeeds, so a failed refresh keeps the old items. First and
            // refresh loads clear the list before new items are added.
            if ("load_first".equals(mode) || "load_pull_refresh".equals(mode)) {
                recyclerView.smoothScrollToPosition(0);
                if (surveys != null) {
                    surveys.clear();
                } else {
                    surveys = new ArrayList<Meeting>();
                }
            }
            // With 20 items, hasMore becomes true and page goes up by one; with 7 items, hasMore
            // becomes false; with 0 items, hasMore becomes false and page stays unchanged.
            if (items.size() > 0) {
                if (items.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                surveys.addAll(items);
                page++;
            } else {
                hasMore = false;
            }
            // The footer state follows hasMore, so load-more is turned off once a short or empty
            // page arrives.
            recyclerView.setNoMore(!hasMore);
            if (!hasMore) {
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setLoadingMoreEnabled(true);
            }
            adapter.setItems(surveys);
            adapter.notifyDataSetChanged();
            if (!"load_more".equals(mode)) {
                // Overrides the scroll to the top, so returning from an opened survey keeps the
                // user near that item.
                recyclerView.scrollToPosition(selectedIndex);
            }

            // The empty view is hidden again only by the next first or refresh load that finds the
            // network available.
            if (surveys == null || surveys.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            // Checked on the UI thread before the request. When false, doInBackground sends
            // nothing and onPostExecute only ends the refresh or load-more and shows a toast.
            netAvailable = (NetworkUtil.getNetworkType(context) != 0)
                    ? true : false;
            // When offline, page and hasMore keep their values, so the list and paging stay as
            // they were.
            if (netAvailable) {
                if ("load_first".equals(mode)) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                if ("load_first".equals(mode) || "load_pull_refresh".equals(mode)) {
                    emptyView.setVisibility(View.GONE);
                    // Reset here, before doInBackground reads page, so the request starts at
                    // offset 0.
                    page = 0;
                    hasMore = false;
                }
            }
        }
    }

    /**
     * Fetches the address for one survey and opens it. Network problems and exceptions show a
     * toast, and a server err_msg shows a dialog.
     */
    class OpenSurveyTask extends AsyncTask<Object, Integer, String> {

        private boolean netAvailable = false;
        private Exception error;
        private String surveyId;
        private int position;

        OpenSurveyTask(int position, String surveyId) {
            super();
            this.position = position;
            this.surveyId = surveyId;
        }

        @Override
        protected String doInBackground(Object... objects) {
            String response = null;
            try {
                if (netAvailable) {
                    response = SurveyApi.fetchSurvey(surveyId);
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!netAvailable) {
                // Uses the stored context, while LoadSurveysTask uses getActivity().
                ToastUtil.showToastMessage(context, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToastMessage(context, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(result);
                String errMsg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    // Server errors are shown in a dialog rather than a toast, and nothing is
                    // opened.
                    showDialog(errMsg, position);
                    return;
                }
                // "data" holds the address to open; when it is empty, nothing happens.
                String url = jsonObject.optString("data");
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = IntentHelper.createIntent(context, "", "quick", url,
                            "", "e_survey");
                    if (intent != null) {
                        startActivity(intent);
                        // Set only when an activity was actually started, so the list reloads when
                        // the user comes back.
                        needRefresh = true;
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            // Same check as in LoadSurveysTask, with no view changes before the request.
            netAvailable = (NetworkUtil.getNetworkType(context) != 0)
                    ? true : false;
        }
    }
}
