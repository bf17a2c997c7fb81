/*
 * Shows bacteria grouped under collapsible type titles and sends drug taps to login, a membership
 * prompt or the detail screen. onCreateView inflates the binding, builds the adapter over the
 * shared titles list, then starts BacteriaLoadTask. The task checks connectivity on the UI thread,
 * fetches in the background, then decrypts and parses the reply back on the UI thread into titles
 * before rebuilding the adapter. onResume refreshes the token and membership flag that the drug
 * click handler reads, so a click sees whatever was stored when the fragment last resumed.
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

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.drugs.activity.AntibacterialSpectrumItemActivity;
import cn.dorvebex.android.drugs.model.AntibacterialSpectrumItem;
import cn.dorvebex.android.drugs.model.AntibacterialSpectrumTitle;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.AesDecryptUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.databinding.AntibacterialSpectrumBacteriaBinding;

import q3.BacteriaAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.dorvebex.android.intent.LoginHelper;

public class AntibacterialSpectrumBacteriaFragment extends BaseFragment {

    private AntibacterialSpectrumBacteriaBinding binding;

    private BacteriaAdapter adapter;
    /**
     * Shared by the adapter and the load task; the task clears and refills this same list, then
     * calls initView to rebind it.
     */
    private List<AntibacterialSpectrumTitle> titles = new ArrayList<>();

    //药物大类
    private String category;
    //是否会员
    private boolean vip;
    //用户 token
    private String userToken;

    private Activity activity;
    private BacteriaLoadTask loadTask;
    private Dialog loadingDialog;

    /**
     * category is stored straight on the field here and later handed to the adapter in initView.
     */
    public static AntibacterialSpectrumBacteriaFragment newInstance(String category) {
        AntibacterialSpectrumBacteriaFragment fragment = new AntibacterialSpectrumBacteriaFragment();
        fragment.category = category;
        return fragment;
    }

    //弹出开通用药会员的提示 Dialog
    private void showLoadingDialog() {
        // The prompt dialog is built on first need and reused for later clicks.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createAlertDialog(getActivity(), "开通用药会员后可查看抗菌谱详情");
        }
        loadingDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = AntibacterialSpectrumBacteriaBinding.inflate(inflater, container, false);
        activity = getActivity();
        initView();

        // Started after initView so the binding and adapter already exist when the task's
        // UI-thread callbacks touch views.
        loadTask = new BacteriaLoadTask();
        loadTask.execute();
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // A stored state of 1 marks a member; any other value, including the default 0 for a
        // missing key, leaves vip unchanged.
        if (PrefsHolder.userPrefs.getInt("user_drug_vip_state", 0) == 1) {
            //是会员
            vip = true;
        }

    }

    private void initView() {
        adapter = new BacteriaAdapter(getActivity(), titles, category, new BacteriaAdapter.Listener() {
            @Override
            public void onTitleClick(int pos) {
                // Accordion rule: the tapped title toggles and every other one collapses, e.g.
                // with A open, tapping B closes A and opens B, and tapping B again leaves all
                // closed.
                for (int i = 0; i < titles.size(); i++) {
                    if (i == pos) {
                        titles.get(i).setSelected(!titles.get(i).isSelected());
                    } else {
                        titles.get(i).setSelected(false);
                    }
                }
                adapter.setData(titles);
                // Keeps the tapped title in view after its section expands or collapses.
                binding.recyclerView.scrollToPosition(pos);
            }

            @Override
            public void onDrugClick(String drugName, String type) {
                // Details need a login first and then membership. A guest is sent to login, and a
                // non-member gets the membership prompt and no details.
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
                intent.putExtra("drug_name", drugName);
                intent.putExtra("type", type);
                getActivity().startActivity(intent);
                EventTracker.trackEvent(activity, TrackEvents.DRUG_SPECTRUM, "用药-抗菌谱-药物-item", "detail", drugName);
            }
        });
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * isOk and e carry the outcome of onPreExecute and doInBackground over to onPostExecute on the
     * UI thread.
     */
    private class BacteriaLoadTask extends AsyncTask<Object, Integer, String> {

        private boolean isOk = false;
        private Exception e;

        @Override
        protected void onPreExecute() {
            binding.emptyLayout.getRoot().setVisibility(View.GONE);
            // A network type of 0 is treated as no connection: no fetch is made and onPostExecute
            // shows the offline toast.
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
                    res = ApiClient.fetchBacteriaSpectrum();
                }
            } catch (Exception e) {
                // The exception is kept rather than shown here, since toasts must be raised from
                // the UI thread in onPostExecute.
                this.e = e;
            }
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            binding.loadingLayout.getRoot().setVisibility(View.GONE);
            // Offline is reported first, then a fetch exception, and only then is the reply
            // parsed.
            if (!isOk) {
                ToastUtil.showErrorToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
            } else if (e != null) {
                ToastUtil.showErrorToast(getActivity(), e.getMessage(), MessageType.NET);
            } else {
                // An empty reply returns quietly and leaves the current titles and adapter as they
                // are.
                if (TextUtils.isEmpty(res)) {
                    return;
                }
                try {
                    // titles is cleared before decryption, so a later exception or err_msg return
                    // leaves it empty.
                    titles.clear();
                    String decryptResp = AesDecryptUtil.decrypt(res, "cU9KNkZEWGU4MzJncUZUZg");
                    JSONObject result = new JSONObject(decryptResp);
                    // A non-empty err_msg is a server-side error; its text is shown as is and no
                    // data is read.
                    String msg = result.optString("err_msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(getActivity(), msg);
                        return;
                    }
                    // Each entry gives one title from bacteriaType and one item per string in
                    // bacteriaNameList, with only bacteria_name set.
                    JSONArray array = result.optJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        AntibacterialSpectrumTitle title = new AntibacterialSpectrumTitle();
                        title.setTitle(object.optString("bacteriaType"));
                        List<AntibacterialSpectrumItem> list = new ArrayList<>();
                        JSONArray bacteria = object.optJSONArray("bacteriaNameList");
                        for (int j = 0; j < bacteria.length(); j++) {
                            String bacteriaName = bacteria.optString(j);
                            AntibacterialSpectrumItem item = new AntibacterialSpectrumItem();
                            item.bacteria_name = bacteriaName;
                            list.add(item);
                        }
                        title.setAntibacterialSpectrumItem(list);
                        titles.add(title);
                    }
                    // Builds a fresh adapter over the refilled titles and attaches it again.
                    initView();
                } catch (Exception e) {
                    ToastUtil.showErrorToast(getActivity(), "网络异常", MessageType.NET);
                }
            }
        }
    }
}
