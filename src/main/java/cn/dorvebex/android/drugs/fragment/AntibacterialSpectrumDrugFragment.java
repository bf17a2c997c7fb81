/*
 * Lists drugs sorted by pinyin abbreviation with a side letter index and gates drug details behind
 * login and membership. DrugLoadTask fetches and decrypts the list; sortAndIndex sorts it, gives
 * each drug a group letter in sortId and builds indexLetters, which feeds the FastIndexView, while
 * the item decoration groups rows by sortId. Index taps scroll to the first drug of that letter
 * through jumpToSection, and scrolling moves the index highlight to the letter of the first fully
 * visible row, keeping the two in step. onResume refreshes the token and membership flag the click
 * listener reads.
 */
package cn.dorvebex.android.drugs.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.drugs.activity.AntibacterialSpectrumItemActivity;
import cn.dorvebex.android.drugs.model.AntibacterialSpectrumItem;
import cn.dorvebex.android.drugs.widget.FastIndexView;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.AesDecryptUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.databinding.AntibacterialSpectrumDrugBinding;

import q3.DrugAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import decoration.SideIndexDecoration;

import cn.dorvebex.android.intent.LoginHelper;

public class AntibacterialSpectrumDrugFragment extends BaseFragment {

    private AntibacterialSpectrumDrugBinding binding;

    private DrugAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ArrayList<AntibacterialSpectrumItem> drugs = new ArrayList<>();
    /**
     * Distinct group letters in the order first met in the sorted list, e.g. sorted names "AMX",
     * "AZM", "CEF" give "AC".
     */
    private String indexLetters = "";

    //药物大类
    private String category;
    //是否会员
    private boolean vip;
    //用户token
    private String userToken;

    private Activity activity;
    private DrugLoadTask loadTask;
    private Dialog loadingDialog;

    public static AntibacterialSpectrumDrugFragment newInstance(String category) {
        AntibacterialSpectrumDrugFragment fragment = new AntibacterialSpectrumDrugFragment();
        fragment.category = category;
        return fragment;
    }

    //弹出开通用药会员的提示 Dialog
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createAlertDialog(getActivity(), "开通用药会员后可查看抗菌谱详情");
        }
        loadingDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = AntibacterialSpectrumDrugBinding.inflate(inflater, container, false);
        activity = getActivity();
        initView();
        // Must follow initView, since it sets a listener on the adapter created there.
        bindListeners();

        loadTask = new DrugLoadTask();
        loadTask.execute();
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (PrefsHolder.userPrefs.getInt("user_drug_vip_state", 0) == 1) {
            //是会员
            vip = true;
        }
    }

    private void initView() {
        layoutManager = new LinearLayoutManager(getActivity());
        binding.recyclerView.setLayoutManager(layoutManager);
        // The decoration reads drugs by position, using sortId uppercased as the header text and
        // raw as the group key, so headers follow the list as sortAndIndex left it.
        binding.recyclerView.addItemDecoration(new SideIndexDecoration(getActivity(), new SideIndexDecoration.IndexCallback() {
            @Override
            public String getGroupName(int position) {
                return drugs.get(position).sortId.toUpperCase();
            }

            @Override
            public String getGroupId(int position) {
                return drugs.get(position).sortId;
            }
        }));
        adapter = new DrugAdapter(getActivity(), drugs);
        binding.recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        binding.indexView.setListener(new FastIndexView.OnIndexSelectedListener() {

            @Override
            public void onIndexSelected(String text) {
                jumpToSection(text);
            }
        });

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Nothing to match while the list is empty.
                if (drugs.size() == 0) {
                    return;
                }
                int index = layoutManager.findFirstCompletelyVisibleItemPosition();
                AntibacterialSpectrumItem item = drugs.get(index);
                // The letter the index view currently highlights, taken from indexLetters at its
                // selected position.
                String tempName = indexLetters.substring(binding.indexView.selectedIndex, binding.indexView.selectedIndex + 1);
                if (!item.sortId.equals(tempName)) {
                    // Letters in indexLetters are distinct, so lastIndexOf yields the one position
                    // of this row's group letter, e.g. sortId "C" in "AC" gives 1.
                    binding.indexView.setSelectedName(indexLetters.lastIndexOf(item.sortId));
                }
            }
        });

        adapter.setListener(new DrugAdapter.Listener() {
            @Override
            public void onDrugClick(String drugeName) {
                if (TextUtils.isEmpty(userToken)) {
                    //未登录
                    //跳转登录
                    Intent intent = LoginHelper.buildIntent(getActivity(), className, className, null, null);
                    if (intent != null) {
                        startActivity(intent);
                    }
                    return;
                }
                if (!vip) {
                    //非会员
                    showLoadingDialog();
                    return;
                }

                Intent intent = new Intent(getActivity(), AntibacterialSpectrumItemActivity.class);
                intent.putExtra("drug_name", drugeName);
                // The detail type here is the fragment's category for every drug, unlike the
                // bacteria list, where each click supplies its own type.
                intent.putExtra("type", category);
                startActivity(intent);
                EventTracker.trackEvent(activity, TrackEvents.DRUG_SPECTRUM, "用药-抗菌谱-药物-item", "detail", drugeName);
            }
        });
    }

    private void jumpToSection(String text) {
        // The list is sorted, so the first match is the start of that letter's group; no match
        // leaves the list where it is.
        for (int i = 0; i < drugs.size(); i++) {
            AntibacterialSpectrumItem item = drugs.get(i);
            if (item.sortId.toUpperCase().equals(text))//取字母比较
            {
                // Offset 0 puts the group's first row at the top edge.
                layoutManager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }

    private class DrugLoadTask extends AsyncTask<Object, Integer, String> {

        private boolean isOk = false;
        private Exception e;

        @Override
        protected void onPreExecute() {
            binding.emptyLayout.getRoot().setVisibility(View.GONE);
            if (NetworkUtil.getNetworkType(activity) == 0) {
                isOk = false;
            } else {
                isOk = true;
                binding.loadingLayout.getRoot().setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String res = null;
            try {
                if (isOk) {
                    // isOk was set in onPreExecute on the UI thread before this background call
                    // runs.
                    res = ApiClient.fetchDrugSpectrum();
                }
            } catch (Exception e) {
                this.e = e;
            }
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            binding.loadingLayout.getRoot().setVisibility(View.GONE);
            if (!isOk) {
                ToastUtil.showErrorToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
            } else if (e != null) {
                ToastUtil.showErrorToast(getActivity(), e.getMessage(), MessageType.NET);
            } else {
                if (TextUtils.isEmpty(res)) {
                    return;
                }
                try {
                    // drugs is cleared before decryption, so a later exception or err_msg return
                    // leaves it empty.
                    drugs.clear();
                    String decryptResp = AesDecryptUtil.decrypt(res, "cU9KNkZEWGU4MzJncUZUZg");
                    JSONObject result = new JSONObject(decryptResp);
                    String msg = result.optString("err_msg");
                    // A non-empty err_msg is a server-side error; its text is shown and no data is
                    // read.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(getActivity(), msg);
                        return;
                    }
                    JSONArray array = result.optJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        AntibacterialSpectrumItem item = new AntibacterialSpectrumItem();
                        item.drug_name = object.optString("masDrugName");
                        // The abbreviation is uppercased so sorting and letter matching work on
                        // one case; an empty one makes substring throw, which the catch below
                        // reports as a network error toast.
                        item.sortName = object.optString("masDrugPinyinAb").toUpperCase();
                        // Provisional group letter; sortAndIndex assigns the final sortId.
                        item.sortId = item.sortName.substring(0, 1);
                        drugs.add(item);
                    }
                    // sortAndIndex refills and returns the same list object, so this keeps the
                    // reference the adapter already holds.
                    drugs = sortAndIndex(drugs);
                    if (drugs.size() > 0) {
                        binding.emptyLayout.getRoot().setVisibility(View.GONE);
                        // indexLetters is only empty when no drug was indexed, so the index view
                        // keeps its previous letters in that case.
                        if (!TextUtils.isEmpty(indexLetters)) {
                            binding.indexView.setIndexName(indexLetters);
                        }
                        adapter.setData(drugs);
                        adapter.notifyDataSetChanged();
                    } else {
                        // The empty list still goes to the adapter so no stale rows remain, and
                        // the empty layout is shown.
                        adapter.setData(drugs);
                        binding.emptyLayout.getRoot().setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    ToastUtil.showErrorToast(getActivity(), "网络异常", MessageType.NET);
                }
            }
        }
    }

    //排序和归入分类
    public ArrayList<AntibacterialSpectrumItem> sortAndIndex(ArrayList<AntibacterialSpectrumItem> list) {
        // Reset so every load builds its letters from scratch.
        indexLetters = "";
        ArrayList<AntibacterialSpectrumItem> result = new ArrayList<>();
        if (list != null && list.size() > 0) {
            // Plain String ordering by character code on the uppercased abbreviations, e.g. "AMX"
            // before "CEF".
            Collections.sort(list, new Comparator<AntibacterialSpectrumItem>() {
                @Override
                public int compare(AntibacterialSpectrumItem o1, AntibacterialSpectrumItem o2) {
                    return o1.sortName.compareTo(o2.sortName);
                }
            });
            for (AntibacterialSpectrumItem item : list) {
                String firstLetter = item.sortName.substring(0, 1).toUpperCase();
                // A first character that the index view does not offer groups the drug under "#",
                // e.g. "3AB" goes to "#".
                if (binding.indexView.letters.contains(firstLetter)) {
                    item.sortId = firstLetter;
                } else {
                    item.sortId = "#";// 归入#类
                }
                result.add(item);
                // Adds each group letter once, the first time it appears in sorted order.
                if (!indexLetters.contains(item.sortId.toUpperCase())) {
                    indexLetters += item.sortId.toUpperCase();
                }
            }
            // The list passed in is refilled in place with the same items in sorted order, so
            // callers holding it see the new order and sortIds.
            list.clear();
            list.addAll(result);
        }
        return list;
    }
}
