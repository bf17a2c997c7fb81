/*
 * Shows one spectrum table for a name passed in the intent, looked up either as a drug or, for any
 * other type, as a bacterium. onCreate reads drug_name and type, then builds the header, two
 * navigation rows and the list. It then starts exactly one of two background tasks. Both tasks
 * follow the same flow: a network check before the request, the call off the UI thread, then
 * decryption and JSON parsing into drugList, which the adapter already holds. They differ only in
 * the endpoint and in which JSON keys become group titles and row fields.
 */
package cn.dorvebex.android.drugs.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.drugs.model.AntibacterialSpectrumDrug;
import cn.dorvebex.android.drugs.model.AntibacterialSpectrumItem;

import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.AesDecryptUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import cn.dorvebex.android.databinding.ActivityAntibacterialSpectrumItemBinding;

import org.json.JSONArray;
import org.json.JSONObject;

import q3.AntibacterialSpectrumAdapter;
import cn.dorvebex.android.common.util.error.MessageType;

public class AntibacterialSpectrumItemActivity extends BaseCompatActivity {

    private ActivityAntibacterialSpectrumItemBinding binding;
    private ArrayList<AntibacterialSpectrumDrug> drugList = new ArrayList<>();
    /**
     * This is the query for both endpoints and is shown as the screen's drug name text.
     */
    private String drugName;
    /**
     * The exact string 药物 selects the by-drug task and any other value selects the by-bacteria
     * task. The value is also handed to the adapter.
     */
    private String type;
    private AntibacterialSpectrumAdapter adapter;

    private DrugLoadTask drugTask;
    private TypeLoadTask typeTask;

    private void initView() {
        setWin4TransparentStatusBar();
        setHeaderTitle("抗菌谱");
        setHeaderBack();
        binding.textDrugName.setText(drugName);
        // Opens the type list screen, which loads its own data and reads no extras.
        binding.layoutSpectrumDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AntibacterialSpectrumDetailActivity.class);
                startActivity(intent);
            }
        });
        // Opens the static level legend.
        binding.layoutLevelDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AntibacterialLevelActivity.class);
                startActivity(intent);
            }
        });

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Uses mode 0 with the type string, where the type list screen uses 1 and an empty string.
        // The adapter gets drugList here and again through setData after each load.
        adapter = new AntibacterialSpectrumAdapter(mContext, drugList, 0, type);
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAntibacterialSpectrumItemBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        mContext = this;
        // Both extras are read before initView, which displays drugName and passes type to the
        // adapter.
        drugName = getIntent().getStringExtra("drug_name");
        type = getIntent().getStringExtra("type");
        initView();
        // type must be present, because equals is called on it directly and a missing extra throws
        // here.
        if (type.equals("药物")) {
            drugTask = new DrugLoadTask();
            drugTask.execute();
        } else {
            typeTask = new TypeLoadTask();
            typeTask.execute();
        }
    }

    /**
     * Loads the spectrum for drugName as a drug. Groups are keyed by bacteria type, and each row
     * is a bacterium with its level.
     */
    private class DrugLoadTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable = false;
        private Exception error;

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                // When the pre-check found no network, the request is skipped and null reaches
                // onPostExecute, which reports the offline state first.
                if (networkAvailable) {
                    response = ApiClient.getSpectrumByDrug(drugName);
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            binding.layoutLoading.getRoot().setVisibility(View.GONE);
            if (!networkAvailable) {
                ToastUtil.showError(mContext, "网络连接不可用，请稍后再试", MessageType.NET);
            } else if (error != null) {
                ToastUtil.showError(mContext, error.getMessage(), MessageType.NET);
            } else if (!TextUtils.isEmpty(response)) {
                try {
                    drugList.clear();
                    // 响应内容已加密，需先解密再解析
                    response = AesDecryptUtil.decrypt(response, "YOUR_RESPONSE_KEY");
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.optString("err_msg");
                    // A non-empty err_msg is shown as a plain message and stops parsing. The empty
                    // layout stays hidden in that case.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showMessage(mContext, msg);
                        return;
                    }
                    JSONArray array = jsonObject.optJSONArray("data");
                    // Example: data [{bacteriaType: G, antibacterialSpectrumList:
                    // [{masBacteriaName: B1, masAntibacterialLevel: L}]}] becomes one group titled
                    // G with one row, bacteria_name B1 and db_value L. A missing outer or inner
                    // array throws on length() and ends in the catch.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        AntibacterialSpectrumDrug drug = new AntibacterialSpectrumDrug();
                        drug.title = object.optString("bacteriaType");
                        JSONArray spectrumList = object.optJSONArray("antibacterialSpectrumList");
                        List<AntibacterialSpectrumItem> list = new ArrayList<>();
                        for (int j = 0; j < spectrumList.length(); j++) {
                            JSONObject spectrumObject = spectrumList.optJSONObject(j);
                            AntibacterialSpectrumItem item = new AntibacterialSpectrumItem();
                            item.bacteria_name = spectrumObject.optString("masBacteriaName");
                            item.db_value = spectrumObject.optString("masAntibacterialLevel");
                            list.add(item);
                        }
                        drug.antibacterialSpectrumItemList = list;
                        drugList.add(drug);
                    }
                    // A non-empty result hides the empty layout and refreshes the rows. An empty
                    // result shows the empty layout, and setData still hands the adapter the
                    // emptied list.
                    if (drugList.size() > 0) {
                        binding.layoutEmpty.getRoot().setVisibility(View.GONE);
                        adapter.setData(drugList);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.setData(drugList);
                        binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    ToastUtil.showError(mContext, "网络异常", MessageType.NET);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // The empty layout is reset before every load, so only the new result can show it.
            binding.layoutEmpty.getRoot().setVisibility(View.GONE);
            if (NetworkUtil.getNetworkType(mContext) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Follows the same flow as DrugLoadTask but queries by bacterium. It builds groups titled by
     * drug type whose rows carry drug names.
     */
    private class TypeLoadTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable = false;
        private Exception error;

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (networkAvailable) {
                    // The same drug_name extra is sent to the bacterium endpoint.
                    response = ApiClient.getSpectrumByBacteria(drugName);
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            binding.layoutLoading.getRoot().setVisibility(View.GONE);
            if (!networkAvailable) {
                ToastUtil.showError(mContext, "网络连接不可用，请稍后再试", MessageType.NET);
            } else if (error != null) {
                ToastUtil.showError(mContext, error.getMessage(), MessageType.NET);
            } else if (!TextUtils.isEmpty(response)) {
                try {
                    drugList.clear();
                    // 响应内容已加密，需先解密再解析
                    response = AesDecryptUtil.decrypt(response, "YOUR_RESPONSE_KEY");
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.optString("err_msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showMessage(mContext, msg);
                        return;
                    }
                    JSONArray array = jsonObject.optJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        AntibacterialSpectrumDrug drug = new AntibacterialSpectrumDrug();
                        // An absent drugType gives an empty title.
                        drug.title = object.optString("drugType", "");
                        JSONArray spectrumList = object.optJSONArray("antibacterialSpectrumList");
                        List<AntibacterialSpectrumItem> list = new ArrayList<>();
                        for (int j = 0; j < spectrumList.length(); j++) {
                            JSONObject spectrumObject = spectrumList.optJSONObject(j);
                            AntibacterialSpectrumItem item = new AntibacterialSpectrumItem();
                            // Rows fill drug_name instead of bacteria_name, so the adapter
                            // receives the other field from this task.
                            item.drug_name = spectrumObject.optString("masDrugName");
                            item.db_value = spectrumObject.optString("masAntibacterialLevel");
                            list.add(item);
                        }
                        drug.antibacterialSpectrumItemList = list;
                        drugList.add(drug);
                    }
                    // Empty-state handling is the same as in the by-drug task.
                    if (drugList.size() > 0) {
                        binding.layoutEmpty.getRoot().setVisibility(View.GONE);
                        adapter.setData(drugList);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.setData(drugList);
                        binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    ToastUtil.showError(mContext, "网络异常", MessageType.NET);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            binding.layoutEmpty.getRoot().setVisibility(View.GONE);
            // Network type 0 means offline: no request is made, the loader stays hidden, and
            // onPostExecute shows the offline message.
            if (NetworkUtil.getNetworkType(mContext) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
            }
        }
    }
}
