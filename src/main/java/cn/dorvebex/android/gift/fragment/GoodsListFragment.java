/*
 * Shows a paged two-column grid of gifts filtered by a gold range, a category id and a sort order,
 * loading 20 per page through GiftApi on an AsyncTask. The conditions are held in fields set by
 * newInstance or loadData. onCreateView builds the adapter and starts the first load, and the
 * list's paging callback asks for later pages while hasMore is true. Only one LoadTask runs at a
 * time: load cancels any earlier one, and onDestroyView cancels it and clears listView. Parsed
 * results are appended to the shared gifts list that the adapter draws from.
 */
package cn.dorvebex.android.gift.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.base.ItemClickListener;
import cn.dorvebex.android.adapter2.GiftGridAdapter;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.gift.activity.GiftDetailActivity;
import cn.dorvebex.android.model2.GiftInfo;
import cn.dorvebex.android.shop.dialog.ShopResponseParser;

import com.galvovik.listview.PagingListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部商品的一个排序/筛选页：按金币区间、分类与排序分页加载礼品
 */
public class GoodsListFragment extends Fragment {

    private String type;
    private int goldStart, goldEnd, cateId;
    private String sort, sortAsc;
    /**
     * Count of pages loaded so far, 0 before any; a request asks for page + 1, so the first page
     * is 1.
     */
    private int page = 0;
    /**
     * Becomes true only after a page comes back full (20 items); it gates the paging callback.
     */
    private boolean hasMore = false;
    /**
     * The same list is handed to the adapter and read by position on click, so both see the same
     * items in the same order.
     */
    private ArrayList<GiftInfo> gifts = new ArrayList<>();
    private PagingListView listView;
    private View progressView;
    private View emptyView;
    private GiftGridAdapter adapter;
    private LoadTask loadTask;

    public static GoodsListFragment newInstance(String type, int goldStart, int goldEnd, int cateId, String sort, String sortAsc) {
        GoodsListFragment fragment = new GoodsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("gold_start", goldStart);
        bundle.putInt("gold_end", goldEnd);
        bundle.putInt("cateid", cateId);
        bundle.putString("sort", sort);
        bundle.putString("sort_asc", sortAsc);
        fragment.setArguments(bundle);
        // listView is still null at this point, so this only stores the conditions; the actual
        // load waits for onCreateView.
        fragment.loadData(goldStart, goldEnd, cateId, true, sort, sortAsc);
        return fragment;
    }

    /**
     * 记下条件；页面已创建时立即从第一页重新加载，否则在 onCreateView 时加载
     */
    public void loadData(int goldStart, int goldEnd, int cateId, boolean isNew, String sort, String sortAsc) {
        this.goldStart = goldStart;
        this.goldEnd = goldEnd;
        this.cateId = cateId;
        this.sort = sort;
        this.sortAsc = sortAsc;
        // listView doubles as the "view exists" flag: it is set in onCreateView and cleared in
        // onDestroyView, so calls made without a view only update the fields.
        if (listView != null) {
            load(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString("type");
        // On first creation the fields already hold newInstance's values; a recreated instance
        // starts with zeroed fields and rereads them from arguments, which still hold
        // newInstance's values, not those of a later loadData call.
        if (savedInstanceState != null) {
            goldStart = getArguments().getInt("gold_start");
            goldEnd = getArguments().getInt("gold_end");
            cateId = getArguments().getInt("cateid");
            sort = getArguments().getString("sort");
            sortAsc = getArguments().getString("sort_asc");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gift_goods_list_fm, container, false);
        progressView = view.findViewById(R.id.progress);
        emptyView = view.findViewById(R.id.layout_no_data);
        listView = view.findViewById(R.id.gift_goods_paging_list);
        // No paging footer until a first page reports that more exist.
        listView.setHasMoreItems(false);
        adapter = new GiftGridAdapter(getActivity(), gifts);
        adapter.setImageLoader(ImageLoader.getInstance());
        adapter.setColumnCount(2);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position, long id) {
                // position indexes gifts directly; this matches the adapter because
                // setItems(gifts) keeps both on the same list.
                GiftInfo item = gifts.get(position);
                Bundle bundle = new Bundle();
                bundle.putLong("giftid", item.giftId);
                bundle.putSerializable("data", item);
                startActivity(new Intent(getActivity(), GiftDetailActivity.class).putExtras(bundle));
            }
        });
        listView.setAdapter(adapter);
        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                if (hasMore) {
                    load(false);
                } else {
                    // Ends the list's loading state with no items so it stops asking for more.
                    listView.onFinishLoading(false, null);
                }
            }
        });
        load(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After cancel, AsyncTask runs onCancelled instead of onPostExecute, so a pending result
        // does not touch views of the destroyed layout.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        listView = null;
    }

    private void load(boolean first) {
        // Cancelling stops an older page's result from arriving after a refresh and being appended
        // to the new list.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (first) {
            page = 0;
        }
        loadTask = new LoadTask(first);
        loadTask.execute();
    }

    class LoadTask extends AsyncTask<Object, Integer, String> {
        private final boolean first;
        private boolean online;
        private Exception error;

        LoadTask(boolean first) {
            this.first = first;
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 counts as offline; this is checked on the main thread so
            // doInBackground only reads the flag.
            online = NetworkUtil.getNetworkType(getActivity()) != 0;
            emptyView.setVisibility(View.GONE);
            // The full-screen progress shows only for a first-page load while online; later pages
            // show nothing here.
            progressView.setVisibility(first && online ? View.VISIBLE : View.GONE);
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                // When offline, the API is never called and the result stays null.
                if (online) {
                    // 可兑换的"filter"页按金币区间与分类查询，其余页只按排序
                    return GiftApi.getGiftList(cateId, goldStart, goldEnd, null, null, sort, sortAsc, page + 1, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            progressView.setVisibility(View.GONE);
            // The offline, error and empty-body branches keep hasMore from the previous page and
            // leave gifts untouched, so a later scroll can try again.
            if (!online) {
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                listView.onFinishLoading(hasMore, null);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
                listView.onFinishLoading(hasMore, null);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                listView.onFinishLoading(hasMore, null);
                return;
            }
            List<GiftInfo> list = null;
            // A parse failure shows a toast and leaves list null, and the rest runs as for an
            // empty page: a first load clears gifts and shows the empty view.
            try {
                list = ShopResponseParser.parseMessages(result);
            } catch (Exception e) {
                ToastUtil.showToast(getActivity(), e.getMessage(), MessageType.NET);
            }
            if (first) {
                gifts.clear();
            }
            // A full page suggests more: 20 items sets hasMore and the next scroll asks for page +
            // 1; 13 items clears it and paging stops.
            hasMore = list != null && list.size() >= 20;
            if (list != null && list.size() > 0) {
                gifts.addAll(list);
                // page advances only when items arrived, so an empty page does not move the
                // request number.
                page++;
            }
            listView.onFinishLoading(hasMore, list);
            adapter.setItems(gifts);
            adapter.notifyDataSetChanged();
            // emptyView was hidden in onPreExecute, so it shows again only when the list ends up
            // empty.
            if (gifts.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
