/*
 * Lists off-label-use drug notices grouped by initial letter, with a side letter index. onCreate
 * sets up the list and listeners, then starts LoadNoticesTask. The task checks connectivity on the
 * UI thread, fetches the encrypted list in the background, and back on the UI thread decrypts it,
 * parses it with Gson and sorts it with sortNotices. It then shows either the list or the empty
 * view. sortNotices also builds indexLetters, which the side index, the group decoration and the
 * scroll listener all read. Item taps depend on the login token and the VIP flag that onResume
 * refreshes, and onDestroy cancels a pending load.
 */
package cn.dorvebex.android.drugs.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.drugs.model.DrugNoticeList;
import cn.dorvebex.android.drugs.model.DrugNoticeTab;
import cn.dorvebex.android.drugs.widget.FastIndexView;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.AesDecryptUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.dorvebex.android.databinding.ActivityOffLabelUseHomeBinding;

import cn.dorvebex.android.R;

import org.json.JSONObject;

import q3.NoticeListAdapter;

/**
 * 超说明书用药
 */
public class OffLabelUseHomeActivity extends BaseCompatActivity {

    /**
     * Search text sent with the request; nothing here changes it, so the full list is requested.
     */
    private String searchKey = "";
    private Dialog dialog;
    /**
     * Set only in onResume, when the stored VIP state equals 1.
     */
    private boolean isVip;
    private String userToken;
    /**
     * Distinct group letters in the order they first appear in the sorted list; for example,
     * initials "amox", "bex", "dex" give "ABD".
     */
    private String indexLetters = "";
    private NoticeListAdapter adapter;
    private List<DrugNoticeList.DrugNoticeBean> notices = new ArrayList<>();
    private List<DrugNoticeTab> tabs = new ArrayList<>();
    private String noticeType = "offLabelMedication";
    private LoadNoticesTask loadTask;
    private LinearLayoutManager layoutManager;
    private ActivityOffLabelUseHomeBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityOffLabelUseHomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initView();

        initListeners();

        // Kept in a field so onDestroy can cancel it.
        loadTask = new LoadNoticesTask();
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // cancel(true) interrupts the background work, and AsyncTask then skips onPostExecute, so
        // the views are not touched after destroy.
        AsyncTask task = loadTask;
        if (task != null) {
            task.cancel(true);
            loadTask = null;
        }
    }


    class LoadNoticesTask extends AsyncTask<Object, Integer, String> {
        /**
         * Set by onPreExecute on the UI thread before doInBackground reads it.
         */
        private boolean hasNetwork = false;
        /**
         * Caught on the worker thread and reported later by onPostExecute on the UI thread.
         */
        private Exception error;

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                // With no network, no request is made and the result stays null.
                if (hasNetwork) {
                    result = ApiClient.getNoticeList(searchKey, noticeType);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            binding.layoutLoading.getRoot().setVisibility(View.GONE);
            // The checks run in order: no network, then a caught exception, then an empty
            // response. Each one returns early and leaves the current list untouched.
            if (!hasNetwork) {
                ToastUtil.showTyped(mContext, "网络连接不可用，请稍后再试", cn.dorvebex.android.common.util.error.MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showTyped(mContext, error.getMessage(), cn.dorvebex.android.common.util.error.MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(response)) {
                return;
            }

            // Cleared only once a non-empty response has arrived, so the earlier returns keep the
            // previous list.
            notices.clear();
            try {
                String decryptedJson = AesDecryptUtil.decrypt(response, "YOUR_RESPONSE_KEY");
                JSONObject json = new JSONObject(decryptedJson);
                String err_msg = json.optString("err_msg");
                // A server error message is shown and the method returns before the adapter or the
                // empty view is updated.
                if (!TextUtils.isEmpty(err_msg)) {
                    ToastUtil.show(mContext, err_msg);
                    return;
                }
                JSONObject data = json.optJSONObject("data");

                DrugNoticeList data_list = new com.google.gson.Gson().fromJson(data.toString(), DrugNoticeList.class);

                if (data_list.getItems() != null) {
                    notices.addAll(data_list.getItems());
                    // sortNotices sorts the list in place and returns that same instance.
                    notices = sortNotices(notices);
                }

            } catch (Exception e) {
                // A decrypt or parse failure is only logged; the list then stays empty and the
                // empty view is shown below.
                e.printStackTrace();
            }

            if (notices.size() > 0) {
                initData();
            } else {
                adapter.setData(notices);
                binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            // A network state of 0 counts as no connection; the loading overlay appears only when
            // a request will be made.
            if (NetworkUtil.getNetworkState(mContext) == 0) {
                hasNetwork = false;
            } else {
                hasNetwork = true;
                binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
            }
        }
    }

    private void initListeners() {
        //侧边索引选择监听
        binding.fastIndexView.setListener(new FastIndexView.OnIndexSelectedListener() {
            @Override
            public void onIndexSelected(String name) {
                scrollToLetter(name);
            }
        });

        //分组标题装饰
        binding.recyclerView.addItemDecoration(new decoration.SideIndexDecoration(mContext, new decoration.SideIndexDecoration.IndexCallback() {
            @Override
            public String getGroupName(int position) {
                // Name and id are both the sortId, so neighbouring items with the same letter form
                // one header group; an empty string is returned while there are no items.
                return notices.size() > 0 ? notices.get(position).sortId : "";
            }

            @Override
            public String getGroupId(int position) {
                return notices.size() > 0 ? notices.get(position).sortId : "";
            }
        }));

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (notices.size() == 0) {
                    return;
                }

                // After each scroll, the side index follows the group of the top fully visible
                // item.
                int firstItemPosition = layoutManager
                        .findFirstCompletelyVisibleItemPosition();

                DrugNoticeList.DrugNoticeBean firstVisibleInventory = notices.get(firstItemPosition);

                // Reads the highlighted letter from indexLetters using the index view's
                // selectedIndex; for "ABD" with selectedIndex 1 this gives "B".
                String selectedLetter = indexLetters.substring(binding.fastIndexView.selectedIndex, binding.fastIndexView.selectedIndex + 1);
                if (!firstVisibleInventory.sortId.equals(selectedLetter)) {
                    // The item's group letter is looked up in indexLetters, so sortId "D" in "ABD"
                    // highlights position 2.
                    binding.fastIndexView.setSelectedName(indexLetters.lastIndexOf(firstVisibleInventory.sortId));
                }
            }
        });
    }

    /**
     * 跳转字母定位索引
     *
     * @param letter
     */
    private void scrollToLetter(String letter) {
        for (int i = 0; i < notices.size(); i++) {
            // Because the list is sorted, the first match is the start of that letter's group;
            // break stops at it.
            if (notices.get(i).sortId.toUpperCase().equals(letter)) {
                // An offset of 0 puts that item at the top of the list.
                layoutManager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }

    /**
     * 显示VIP提示
     */
    private void showPromptDialog() {
        // Created on first use and reused on later taps.
        if (dialog == null) {
            dialog = DialogUtils.createAlertDialog(mContext, "开通用药会员后可查看超说明书用药详情");
        }
        dialog.show();
    }

    /**
     * 初始化列表
     */
    private void initData() {
        binding.layoutEmpty.getRoot().setVisibility(View.GONE);

        //加载分类列表索引
        if (!TextUtils.isEmpty(indexLetters)) {
            binding.fastIndexView.setIndexName(indexLetters);
        }

        adapter.setData(notices);
        binding.recyclerView.scrollToPosition(0);

        // Set again on each successful load; the position indexes the current notices list.
        adapter.setOnItemClickListener(new NoticeListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // An empty token means the user is not logged in, so a login screen is started if
                // an intent is returned.
                if (TextUtils.isEmpty(userToken)) {
                    Intent loginIntent = cn.dorvebex.android.intent.LoginHelper.getLoginIntent(mContext, TAG, TAG, null, null);
                    if (loginIntent != null) startActivity(loginIntent);
                    return;
                }
                if (!isVip) {
                    showPromptDialog();
                } else {
                    // VIP users open the detail screen with the item's id and name as extras.
                    Intent intent = new Intent(mContext, SuperInstructionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("detailId", notices.get(position).getSecretChemPreparationId());
                    bundle.putString("drug_name", notices.get(position).getNoticeName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so returning from login updates the checks before the next
        // tap.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        int vipState = PrefsHolder.userPrefs.getInt("user_drug_vip_state", 0);
        if (vipState == 1) {
            isVip = true;
        }
    }

    /**
     * 初始化RecyclerView
     */
    private void initView() {
        //状态栏设置
        setWin4TransparentStatusBar();

        //标题信息设定
        setHeaderTitle("超说明书用药");

        //上一页返回按钮
        setHeaderBack();

        layoutManager = new LinearLayoutManager(mContext);
        adapter = new NoticeListAdapter(mContext, notices);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(layoutManager);

        //添加标签
        String[] names = getResources().getStringArray(R.array.array_super_notice_search_tag);
        // Builds tag entries from the resource with the first one selected.
        for (int i = 0; i < names.length; i++) {
            DrugNoticeTab tab = new DrugNoticeTab();
            tab.tabTitle = names[i];
            if (i == 0) {
                tab.isSelect = true;
            } else {
                tab.isSelect = false;
            }
            tabs.add(tab);
        }
    }

    /**
     * 字母索引排序
     *
     * @param originalList
     */
    public List<DrugNoticeList.DrugNoticeBean> sortNotices(final List<DrugNoticeList.DrugNoticeBean> originalList) {
        // Reset so the letters reflect only the list being sorted; a null or empty list is
        // returned as is, with indexLetters left empty.
        indexLetters = "";
        List<DrugNoticeList.DrugNoticeBean> sortedList = new ArrayList<>();
        if (originalList != null && originalList.size() > 0) {
            //按首字母排序
            Collections.sort(originalList, new Comparator<DrugNoticeList.DrugNoticeBean>() {
                @Override
                public int compare(DrugNoticeList.DrugNoticeBean thing1, DrugNoticeList.DrugNoticeBean thing2) {
                    return thing1.getInitial().compareTo(thing2.getInitial());
                }
            });

            for (DrugNoticeList.DrugNoticeBean item : originalList) { //拼音索引位首字母，是否在字母组里，不在就是‘#’
                // The uppercased first character becomes the group when the index view's letters
                // contain it; otherwise the group is "#". For example, "amox" goes to "A" and
                // "3-..." goes to "#".
                item.sortId = binding.fastIndexView.letters.contains(item.getInitial().substring(0, 1).toUpperCase()) ?
                        item.getInitial().substring(0, 1).toUpperCase() : "#";
                sortedList.add(item);
                // A letter is appended only the first time it appears, so indexLetters follows the
                // sorted order without duplicates.
                indexLetters = indexLetters.contains(item.sortId.toUpperCase()) ?
                        indexLetters : indexLetters + item.sortId.toUpperCase();
            }

            // Copies the items back so the caller's own list instance holds the sorted, tagged
            // items.
            originalList.clear();
            originalList.addAll(sortedList);
        }
        return originalList;
    }

}
