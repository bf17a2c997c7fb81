/*
 * Shows the drug instructions for one parent drug id, grouped by generic name, in a list that
 * loads once and does not page. onCreate reads the keyword and parent id from the arguments.
 * onCreateView binds the adapter to the shared generalDrugs list and starts DosageLoadTask. The
 * task checks the network on the UI thread and fetches the response on a background thread. Back
 * on the UI thread it decrypts and parses the JSON, refills generalDrugs, and hands the list plus
 * the keyword to the adapter.
 */
package cn.dorvebex.android.drugs.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.drugs.model.DrugGeneralNet;
import cn.dorvebex.android.drugs.model.DrugInstructionNet;

import cn.dorvebex.android.common.util.AesDecryptUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.NetworkUtil;

import java.util.ArrayList;

import cn.dorvebex.android.databinding.AntibacterialSpectrumBacteriaBinding;

import org.json.JSONArray;
import org.json.JSONObject;

import q3.DosagesAdapter;

import cn.dorvebex.android.common.util.error.MessageType;

/**
 * 按通用名分组的药品说明书列表
 */
public class DrugsDosagesFragment extends BaseFragment {

    /**
     * The hosting activity, captured in onCreate; the adapter, the network check and the toasts
     * all use it.
     */
    private Context context; // 上下文对象

    /**
     * 关键字
     */
    private String keyword;

    /**
     * 父id
     */
    private String parentDrugId;
    /**
     * 按通用名分组的药品
     */
    private ArrayList<DrugGeneralNet> generalDrugs = new ArrayList<>();
    /**
     * Set in onCreateView; the task's UI callbacks use its loading overlay, so the task may only
     * start after inflation.
     */
    private AntibacterialSpectrumBacteriaBinding binding;
    private DosagesAdapter adapter;

    public DrugsDosagesFragment() {

    }

    /**
     * @param keyword 关键字
     * @param drugId  父id
     * @return DrugsDosagesFragment
     */
    public static DrugsDosagesFragment newInstance(String keyword, String drugId) {
        // The argument keys must match the ones onCreate reads back.
        DrugsDosagesFragment fragment = new DrugsDosagesFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("parentDrugId", drugId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Assumes the arguments bundle exists, so instances should be created through newInstance.
        keyword = getArguments().getString("keyword");
        parentDrugId = getArguments().getString("parentDrugId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = AntibacterialSpectrumBacteriaBinding.inflate(inflater, container, false);
        //初始化adapter
        adapter = new DosagesAdapter(context, generalDrugs);
        binding.recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh and load-more are switched off, so the single load started below is the
        // only fetch.
        binding.recyclerView.setPullRefreshEnabled(false);
        binding.recyclerView.setLoadingMoreEnabled(false);
        //加载数据
        new DosageLoadTask().execute();
        return binding.getRoot();
    }

    /**
     * 获取药品说明书列表
     */
    class DosageLoadTask extends AsyncTask<Object, Integer, String> {

        // 异常
        private Exception error;
        /**
         * Decided in onPreExecute and read in doInBackground and onPostExecute; when false, no
         * request is made and only a toast is shown.
         */
        private boolean netAvailable = false;

        @Override
        protected void onPreExecute() {
            // 0 表示无可用网络
            if (NetworkUtil.getNetworkState(context) == 0) {
                netAvailable = false;
            } else {
                netAvailable = true;
                binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            // Stays null when there is no network or the request throws; onPostExecute tells these
            // cases apart through netAvailable and error.
            String json = null;
            try {
                if (netAvailable) {
                    json = ApiClient.getDrugDosages(parentDrugId);
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            // Hidden before any check, so the overlay disappears in every outcome.
            binding.layoutLoading.getRoot().setVisibility(View.GONE);
            if (!netAvailable) {
                ToastUtil.showTypedToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showTypedToast(context, error.getMessage(), MessageType.NET);
                return;
            }
            // An empty response ends silently and leaves the current list unchanged.
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                //解析服务端返回结果
                String cxt = AesDecryptUtil.decrypt(json, "cU9KNkZEWGU4MzJncUZUZg");
                JSONObject mJsonObjectResult = new JSONObject(cxt);
                // A non-empty err_msg is a server-side error, shown as a toast in place of the
                // list.
                String errCode = mJsonObjectResult.optString("err_msg");
                if (!TextUtils.isEmpty(errCode)) {
                    ToastUtil.showToast(context, errCode);
                    return;
                }
                JSONObject dataJson = mJsonObjectResult.optJSONObject("data");
                //解析响应数据
                generalDrugs.clear();
                JSONArray jsonArray;
                try {
                    jsonArray = dataJson.getJSONArray("items");
                    // Example: two items, where the first has three details, give two
                    // DrugGeneralNet entries, and the first of them holds three DrugInstructionNet
                    // entries.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // meta
                        ArrayList<DrugInstructionNet> instructionList = new ArrayList<>();
                        JSONObject drugObject = jsonArray.getJSONObject(i);
                        String genericId = drugObject.optString("genericId");
                        String genericName = drugObject.optString("genericName");
                        int noticeTag = drugObject.optInt("noticeTag");
                        // details
                        JSONArray detailsArray = drugObject.optJSONArray("details");
                        for (int k = 0; k < detailsArray.length(); k++) {
                            JSONObject detailJson = detailsArray.getJSONObject(k);
                            String detailId = detailJson.optString("detailId");
                            String genericName1 = detailJson.optString("genericName");
                            String corporationName = detailJson.optString("corporationName");
                            String trademarkName = detailJson.optString("trademarkName");
                            int yuanYanTag = detailJson.optInt("yuanYanTag");
                            // Empty strings and 0 fill constructor slots that this response does
                            // not supply.
                            instructionList.add(new DrugInstructionNet(detailId, trademarkName, "",
                                    genericName1, "", corporationName, yuanYanTag, 0));
                        }
                        generalDrugs.add(new DrugGeneralNet(genericId, genericName, noticeTag, instructionList));
                    }
                } catch (Exception er) {
                    er.printStackTrace();
                }
                //加载数据
                adapter.setData(generalDrugs, keyword);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
