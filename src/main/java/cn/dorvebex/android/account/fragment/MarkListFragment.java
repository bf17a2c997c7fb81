/*
 * Shows one tab of the user's saved items. The tab's page id selects the content type sent to the
 * server. onCreateView builds a ListView on the shared marks list and starts MarkLoadTask. The
 * task fetches the saved items in the background with the stored user token, and on the main
 * thread it either shows a network toast or replaces marks and redraws through refreshState.
 */
package cn.dorvebex.android.account.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.dorvebex.android.account.adapter.NewsListAdapter;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.model.ResourceItem;

import java.util.ArrayList;

/**
 * 我的收藏：一个标签页的列表，页id 1-5 对应 资讯、病例、读片会、圈子话题、e讲堂
 */
public class MarkListFragment extends BaseFragment {
    /**
     * Indexed by page id minus one: page id 1 gives "news" and 5 gives "school"; only ids 1 to 5
     * are in range.
     */
    static final String[] types = {"news", "case", "meeting", "topic", "school"};
    /**
     * The same list object is given to the adapter and refilled by the task, so it is changed in
     * place, never reassigned.
     */
    ArrayList<ResourceItem> marks = new ArrayList<>();
    NewsListAdapter adapter;

    public static MarkListFragment newInstance(int pageId) {
        MarkListFragment fragment = new MarkListFragment();
        Bundle args = new Bundle();
        args.putInt("page_id", pageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new NewsListAdapter(getActivity(), marks);
        listView.setAdapter(adapter);
        // A new load starts each time the view is created, for example when the fragment comes
        // back from the back stack.
        new MarkLoadTask().execute(types[getArguments().getInt("page_id") - 1]);
        return listView;
    }

    /**
     * Does nothing before onCreateView has built the adapter.
     */
    public void refreshState() {
        if (adapter != null) {
            adapter.setItems(marks, false, null);
            adapter.notifyDataSetChanged();
        }
    }

    class MarkLoadTask extends AsyncTask<String, Void, ArrayList<ResourceItem>> {
        @Override
        protected ArrayList<ResourceItem> doInBackground(String... params) {
            try {
                // With no stored token an empty string is sent.
                String token = PrefsHolder.userPrefs.getString("user_token", "");
                // The content type plus 0 and 20 as the paging arguments; only this one request is
                // made, with no paging.
                return LoginHelper.parseContentList(UserApi.getCollectList(token, params[0], 0, 20));
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<ResourceItem> result) {
            if (result == null) {
                showToast("网络连接不可用，请稍后再试");
                return;
            }
            // On success the old rows are dropped, so an empty result clears the list.
            marks.clear();
            marks.addAll(result);
            refreshState();
        }
    }
}
