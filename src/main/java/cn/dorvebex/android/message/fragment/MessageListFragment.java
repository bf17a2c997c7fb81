package cn.dorvebex.android.message.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.MrApi;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.message.adapter.MrListAdapter;
import cn.dorvebex.android.mr.model.MessageData;
import cn.dorvebex.android.message.util.MessageParser;
import cn.dorvebex.android.mr.activity.MessageDetailActivity;
import cn.dorvebex.android.widget.FixedTabsWithTipView;

import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Paged list of messages for a single feed type. A floating button appears when the gold task
 * request reports messages.
 */
public class MessageListFragment extends LazyLoadFragment
{
    /**
     * Fetches the gold task status. When message_count is above zero, it shows scrollTopButton and
     * makes it fade with scrolling.
     */
    class LoadUnreadCountTask extends AsyncTask<Object, Integer, String>
    {

        private Exception error;
        private boolean networkAvailable;
        final MessageListFragment fragment;

        @Override
        protected String doInBackground(Object... aobj)
        {
            String s = null;
            try
            {
                if(networkAvailable)
                    s = MrApi.getGoldTask(token);
            }
            catch(Exception exception)
            {
                error = exception;
            }
            return s;
        }

        @Override
        protected void onPostExecute(String s)
        {
            if(!networkAvailable)
            {
                Log.e(className, "\u7F51\u7EDC\u8FDE\u63A5\u4E0D\u53EF\u7528\uFF0C\u8BF7\u7A0D\u540E\u518D\u8BD5");
                return;
            }
            if(error != null)
            {
                Log.e(className, error.getMessage());
                return;
            }
            if(TextUtils.isEmpty(s))
                return;
            try
            {
                JSONObject jsonobject = new JSONObject(s);
                // On a failed response that carries a msg, only a toast is shown. Without a msg,
                // processing continues.
                if(!jsonobject.optBoolean("success"))
                {
                    String msg = jsonobject.optString("msg");
                    if(!TextUtils.isEmpty(msg))
                    {
                        ToastUtil.showToast(getActivity(), msg);
                        return;
                    }
                }
                // If datalist is missing, this line throws, and the exception is caught and logged
                // below.
                if(jsonobject.optJSONObject("datalist").optInt("message_count") > 0)
                {
                    scrollTopButton.setVisibility(View.VISIBLE);
                    final Animation fadeOutAnim = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
                    final Animation fadeInAnim = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
                    listView.setOnScrollListener(new ScrollAnimationListener(this, fadeInAnim, fadeOutAnim));
                }
            }
            catch(Exception exception)
            {
                Log.e(className, exception.toString());
            }
        }

        @Override
        protected void onPreExecute()
        {
            boolean flag;
            // Any non-zero network type counts as connected.
            if(NetworkUtil.getNetworkType(activity) != 0)
                flag = true;
            else
                flag = false;
            networkAvailable = flag;
        }

        LoadUnreadCountTask()
        {
            fragment = MessageListFragment.this;
            networkAvailable = false;
        }
    }

    /**
     * Loads one page of 20 messages. load_first and load_pull_refresh restart at page 0 and
     * replace the list. load_more appends to it.
     */
    class LoadMessagesTask extends AsyncTask<Object, Integer, String>
    {

        private String feedType;
        private String loadType;
        private Exception error;
        private boolean networkAvailable;

        @Override
        protected String doInBackground(Object... aobj)
        {
            String s = null;
            try
            {
                if(networkAvailable)
                    s = MrApi.getIndex(token, feedType, "load_pull_refresh".equals(loadType) ? 1 : pageIndex + 1, 20);
            }
            catch(Exception exception)
            {
                error = exception;
            }
            return s;
        }

        @Override
        protected void onPostExecute(String s)
        {
            if(!networkAvailable)
            {
                // When offline, the progress view and the list items are left untouched.
                ToastUtil.showToast(getActivity(), "\u7F51\u7EDC\u8FDE\u63A5\u4E0D\u53EF\u7528\uFF0C\u8BF7\u7A0D\u540E\u518D\u8BD5", MessageType.NET);
                listView.onRefreshComplete();
                return;
            }
            progressView.setVisibility(View.GONE);
            listView.onRefreshComplete();
            if(error != null)
            {
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }
            if(TextUtils.isEmpty(s))
                return;
            ArrayList<MessageData> arraylist = null;
            try
            {
                arraylist = MessageParser.parseMessageList(s);
            }
            catch(Exception exception) { }
            // The else belongs to the null check: a first or refresh load clears the list, or
            // creates it if it is null. Clearing happens before the page is checked, so a failed
            // refresh still empties the list.
            if("load_first".equals(loadType) || "load_pull_refresh".equals(loadType))
            {
                if(messages != null)
                    messages.clear();
                else
                    messages = new ArrayList<>();
                pageIndex = 0;
            }
            if(arraylist != null && arraylist.size() > 0)
            {
                // A page shorter than 20 is the last one. For example, 13 items sets hasMore to
                // false, while exactly 20 means more may follow. pageIndex advances only when a
                // page is not empty.
                if(arraylist.size() < 20)
                    hasMore = false;
                else
                    hasMore = true;
                messages.addAll(arraylist);
                pageIndex = 1 + pageIndex;
                listView.loadComplete(hasMore, arraylist);
            } else
            {
                hasMore = false;
            }
            listView.setHasMoreItems(hasMore);
            adapter.setItems(messages);
            adapter.notifyDataSetChanged();
            if(messages == null || messages.size() == 0)
            {
                // The "all" feed has its own empty layout.
                if("all".equals(feedType))
                    emptyAllLayout.setVisibility(View.VISIBLE);
                else
                    emptyLayout.setVisibility(View.VISIBLE);
            } else
            {
                emptyAllLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute()
        {
            boolean flag;
            if(NetworkUtil.getNetworkType(activity) != 0)
                flag = true;
            else
                flag = false;
            networkAvailable = flag;
            if(!networkAvailable)
                return;
            // pageIndex is reset here, before doInBackground runs, so the request asks for page 1.
            if("load_first".equals(loadType))
            {
                progressView.setVisibility(View.VISIBLE);
                pageIndex = 0;
                return;
            }
            if("load_pull_refresh".equals(loadType))
            {
                progressView.setVisibility(View.GONE);
                return;
            }
        }

        LoadMessagesTask(String loadType, String feedType)
        {
            networkAvailable = false;
            this.loadType = loadType;
            this.feedType = feedType;
        }
    }


    Activity activity;
    MrListAdapter adapter;
    private LinearLayout emptyAllLayout;
    private LinearLayout emptyLayout;
    String feedType;
    boolean hasMore;
    LoadMessagesTask loadTask;
    PullToRefreshPagingListView listView;
    boolean idle;
    private boolean loaded;
    ArrayList<MessageData> messages;
    private int pageIndex;
    private View progressView;
    private Handler handler;
    private Button actionButton;
    boolean touchScrolling;
    ImageView scrollTopButton;
    int selectedPosition;
    FixedTabsWithTipView tabs;
    private String token;
    private LoadUnreadCountTask countTask;

    public MessageListFragment()
    {
        handler = new Handler();
        pageIndex = 0;
        hasMore = false;
        touchScrolling = false;
        idle = false;
    }

    private void bindListeners()
    {
        scrollTopButton.setOnClickListener(new OpenGoldTaskListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setOnRefreshListener(new RefreshListener(this));
        listView.setPagingableListener(new PagingListener(this));
        actionButton.setOnClickListener(new OpenMrListListener(this));
    }

    public static MessageListFragment newInstance(String type)
    {
        MessageListFragment fragment = new MessageListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("feed_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The detail screen opens for a result only when needResult is 1, so that onActivityResult can
     * clear the flag. Unread messages are marked read 2 s later. position - 1 assumes one header
     * row.
     */
    void openMessageDetail(MessageData data, int position)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        Intent intent = new Intent(activity, MessageDetailActivity.class);
        intent.putExtras(bundle);
        if(data.needResult == 1)
            startActivityForResult(intent, 0);
        else
            startActivity(intent);
        // 未读消息延迟标记为已读
        if(data.readFlag == 0)
            handler.postDelayed(new UpdateItemRunnable(this, data, position - 1), 2000L);
    }

    /**
     * Lowers this feed's tab count by one, never below zero: index 1 for unread and index 2 for
     * award. For example, 3 becomes 2. For other feed types the counts are reposted unchanged.
     */
    final void updateUnreadCount()
    {
        tabs = activity.findViewById(R.id.fixed_tabs);
        List counts = tabs.getCountList();
        if(counts != null && counts.size() > 0)
        {
            if(feedType.equals("unread"))
            {
                int unread = ((Integer)counts.get(1)).intValue();
                if(unread > 0)
                    counts.set(1, Integer.valueOf(unread - 1));
            } else
            if(feedType.equals("award"))
            {
                int award = ((Integer)counts.get(2)).intValue();
                if(award > 0)
                    counts.set(2, Integer.valueOf(award - 1));
            }
            tabs.post(new SetCountRunnable(this, counts));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Result code 102 clears needResult on the selected message. selectedPosition is a raw
        // list position, so 0 is ignored and the message sits at selectedPosition - 1.
        if(resultCode == 102 && selectedPosition > 0)
        {
            MessageData messagedata = messages.get(selectedPosition - 1);
            messagedata.needResult = 0;
            messages.set(selectedPosition - 1, messagedata);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        activity = getActivity();
        feedType = getArguments().getString("feed_type");
        token = PrefsHolder.userPrefs.getString("user_token", "");
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.fragment_mr_list, viewgroup, false);
        progressView = view.findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
        emptyLayout = view.findViewById(R.id.empty_layout);
        listView = view.findViewById(R.id.list_view);
        listView.setHasMoreItems(false);
        int maxWidth = activity.getResources().getDisplayMetrics().widthPixels - NetworkUtil.dip2px(activity, 0);
        // On first creation, messages is still null. The list is handed to the adapter when a load
        // finishes.
        adapter = new MrListAdapter(activity, messages, maxWidth, feedType);
        adapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
        listView.setAdapter(adapter);
        scrollTopButton = view.findViewById(R.id.go_gold_task_button);
        emptyAllLayout = view.findViewById(R.id.empty_layout_all);
        actionButton = view.findViewById(R.id.action_button1);
        bindListeners();
        // loaded must be set before loadData, which checks it.
        loaded = true;
        loadData();
        return view;
    }

    @Override
    public void onDestroy()
    {
        // Both tasks are cancelled so that neither reaches onPostExecute after destruction.
        super.onDestroy();
        if(loadTask != null)
        {
            loadTask.cancel(true);
            loadTask = null;
        }
        if(countTask != null)
        {
            countTask.cancel(true);
            countTask = null;
        }
    }

    /**
     * Unlike loadData, this starts both tasks regardless of pageIndex and the flags. The thread
     * pool lets the two tasks run in parallel.
     */
    public void reload()
    {
        loadTask = new LoadMessagesTask("load_first", feedType);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[0]);
        countTask = new LoadUnreadCountTask();
        countTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[0]);
    }

    @Override
    protected void loadData()
    {
        // Runs only while no page has been loaded (pageIndex == 0). Once a page arrives, later
        // calls do nothing.
        if(loaded && dataLoaded && pageIndex == 0)
        {
            loadTask = new LoadMessagesTask("load_first", feedType);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[0]);
            countTask = new LoadUnreadCountTask();
            countTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[0]);
        }
    }


}
