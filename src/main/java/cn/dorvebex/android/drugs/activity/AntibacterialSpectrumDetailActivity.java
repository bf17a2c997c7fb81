/*
 * Fetches the list of antibacterial types in a background task, decrypts the JSON, parses it into
 * groups of drug-class names and shows them in a RecyclerView. initView binds the adapter to the
 * drugList field, and the task later fills that same list in place, so the list object must not be
 * replaced. onResume reads the login token and the VIP state from preferences. For each tap, those
 * two values decide whether a row opens the login screen, a membership prompt or the web detail
 * page.
 */
package cn.dorvebex.android.drugs.activity;

import android.app.Dialog;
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

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.AesDecryptUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import cn.dorvebex.android.databinding.ActivityIndicationDrugBinding;

import org.json.JSONArray;
import org.json.JSONObject;

import q3.AntibacterialSpectrumAdapter;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.common.util.error.MessageType;

/**
 * Lists antibacterial types, each with its drug classes. The list is fetched once per onCreate,
 * the view is built in onCreate, and the list is refreshed after a parse succeeds.
 */
public class AntibacterialSpectrumDetailActivity extends BaseCompatActivity {

    private ActivityIndicationDrugBinding binding;
    /**
     * The adapter shares this list, and a member's tap passes the whole list to the web page. The
     * load task clears and refills it in place and never reassigns it.
     */
    private ArrayList<AntibacterialSpectrumDrug> drugList = new ArrayList<>();
    private AntibacterialSpectrumAdapter adapter;

    /**
     * Only onResume sets this, and only to true. A stored state other than 1 leaves the previous
     * value as it was.
     */
    private boolean isVip;
    private String userToken;
    private DetailLoadTask loadTask;
    private Dialog loadingDialog;

    /**
     * Builds the membership alert from DialogUtils on first use, then shows the same dialog again
     * on later taps.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createAlertDialog(mContext, "开通用药会员后可查看抗菌谱详情");
        }
        loadingDialog.show();
    }

    private void initView() {
        setWin4TransparentStatusBar();
        setHeaderTitle("抗菌谱");
        setHeaderBack();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new AntibacterialSpectrumAdapter(mContext, drugList, 1, "");
        binding.recyclerView.setAdapter(adapter);
        // Checks run in order. With no token the user is sent to login; if the helper returns
        // null, nothing opens. A logged-in non-member gets the prompt. A member opens the web page
        // with the full list and the tapped name.
        adapter.setOnItemClickListener(new AntibacterialSpectrumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String name) {
                if (TextUtils.isEmpty(userToken)) {
                    Intent intent = LoginHelper.getLoginIntent(mContext, TAG, TAG, null, null);
                    if (intent != null) startActivity(intent);
                } else if (!isVip) {
                    showLoadingDialog();
                } else {
                    Intent intent = new Intent(mContext, AntibacterialSpectrumWebActivity.class);
                    intent.putExtra("data", drugList);
                    intent.putExtra("name", name);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityIndicationDrugBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // initView and the task both read mContext, so it is set first.
        mContext = this;
        initView();
        loadTask = new DetailLoadTask();
        loadTask.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (PrefsHolder.userPrefs.getInt("user_drug_vip_state", 0) == 1) {
            isVip = true;
        }
    }

    /**
     * onPreExecute runs first on the UI thread and sets networkAvailable. doInBackground skips the
     * request when that flag is false. onPostExecute then either reports the offline state, shows
     * the captured exception, or parses the body.
     */
    private class DetailLoadTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable = false;
        private Exception error;

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (networkAvailable) {
                    response = ApiClient.getAntibacterialTypes();
                }
            } catch (Exception e) {
                // The exception is kept instead of thrown, so onPostExecute can show its message
                // on the UI thread.
                error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // The loader is hidden in every outcome; it was only made visible when the network
            // check passed.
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
                    // Example: data [{antibacterialType: T, drugTypeList: [A, B]}] yields one drug
                    // titled T with two items whose bacteria_name values are A and B. A missing
                    // data or drugTypeList array makes length() throw, and the catch below shows
                    // the generic error.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        AntibacterialSpectrumDrug drug = new AntibacterialSpectrumDrug();
                        drug.title = object.optString("antibacterialType");
                        List<AntibacterialSpectrumItem> list = new ArrayList<>();
                        JSONArray placeList = object.optJSONArray("drugTypeList");
                        for (int j = 0; j < placeList.length(); j++) {
                            String place = placeList.optString(j);
                            AntibacterialSpectrumItem item = new AntibacterialSpectrumItem();
                            item.bacteria_name = place;
                            list.add(item);
                        }
                        drug.antibacterialSpectrumItemList = list;
                        drugList.add(drug);
                    }

                    // The adapter is refreshed here, after drugList is filled, so it shows the
                    // parsed rows.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    ToastUtil.showError(mContext, "网络异常", MessageType.NET);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            binding.layoutEmpty.getRoot().setVisibility(View.GONE);
            // A network type of 0 counts as offline. The loader then stays hidden, no request is
            // made, and onPostExecute shows the offline toast.
            if (NetworkUtil.getNetworkType(mContext) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
            }
        }
    }
}
