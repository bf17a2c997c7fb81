/*
 * Shows off-label medication information for one drug. onCreate reads the detail id and drug name
 * from the intent extras, sets up the header and click handlers, then starts DetailLoadTask. The
 * task checks connectivity on the UI thread and fetches the response in the background. Back on
 * the UI thread it decrypts and parses the response into offLabelList and manualList. The
 * off-label entries become a row of indication tabs, and selectedIndex decides which entry the
 * list adapter shows. The manual entries feed a count label and a bottom dialog whose items each
 * open a drug detail screen.
 */
package cn.dorvebex.android.drugs.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.drugs.model.OffLabelMedication;
import cn.dorvebex.android.drugs.model.SuperManual;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.AesDecryptUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.databinding.ActivitySuperInstructionBinding;
import cn.dorvebex.android.databinding.DialogSuperManualListBinding;
import cn.dorvebex.android.databinding.ItemOffLabelTabBinding;

import cn.dorvebex.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

import q3.OffLabelMedicationAdapter;
import q3.SuperManualAdapter;

public class SuperInstructionActivity extends BaseCompatActivity {

    private ActivitySuperInstructionBinding binding;

    /**
     * Required: onCreate finishes the activity when it is absent or empty, and otherwise hands it
     * to DetailLoadTask as the request id.
     */
    private String detailId;
    private String drugName;

    /**
     * Created only after a parse that yields at least one off-label entry, and the tabs are built
     * after it, so tab clicks always find it set.
     */
    private OffLabelMedicationAdapter offLabelAdapter;
    private ArrayList<OffLabelMedication> offLabelList = new ArrayList<>();

    private ArrayList<SuperManual> manualList = new ArrayList<>();
    /**
     * Kept so onDestroy can cancel a request that is still running.
     */
    private DetailLoadTask loadTask;
    /**
     * Holds at most one manuals dialog: it is replaced on each open and set to null when the
     * background or close button dismisses it.
     */
    private Dialog manualDialog;

    // 当前选中的适应症选项卡
    private int selectedIndex = 0;


    /**
     * Clears the container first so repeated calls don't duplicate tabs, then adds one tab per
     * entry. The tab at selectedIndex gets the selected state and highlight colour, and every
     * other tab gets the normal colour.
     */
    private void buildOffLabelTabs() {
        binding.layoutTabs.removeAllViews();
        for (int i = 0; i < offLabelList.size(); i++) {
            final int index = i;
            final ItemOffLabelTabBinding itemBinding = ItemOffLabelTabBinding.inflate(LayoutInflater.from(mContext), null, false);

            itemBinding.tvTab.setText(offLabelList.get(i).indications);

            itemBinding.tvTab.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    itemBinding.tvTab.setSelected(true);
                    // Recording the index and rebuilding all tabs is what deselects the previously
                    // selected tab.
                    selectedIndex = index;
                    buildOffLabelTabs();
                    // Points the list at the tapped indication's entry; for example, tapping the
                    // third tab shows offLabelList.get(2).
                    offLabelAdapter.setData(offLabelList.get(index));
                    offLabelAdapter.notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            binding.layoutTabs.addView(itemBinding.getRoot());

            if (i == selectedIndex) {
                itemBinding.tvTab.setSelected(true);
                itemBinding.tvTab.setTextColor(getResources().getColor(R.color.tab_text_selected));
            } else {
                itemBinding.tvTab.setSelected(false);
                itemBinding.tvTab.setTextColor(getResources().getColor(R.color.tab_text_normal));
            }
        }
    }

    private void bindClickListeners() {
        binding.header.btnHeaderRight.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SuperInstructionGradingActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        binding.layoutManuals.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // With no manuals loaded, the tap is only tracked and no dialog opens.
                if (manualList == null || manualList.size() == 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                showManualDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * 说明书dialog
     */
    private void showManualDialog() {
        // Dismisses any dialog still showing so repeated opens don't stack dialogs.
        if (manualDialog != null) manualDialog.dismiss();
        final DialogSuperManualListBinding dialogBinding = DialogSuperManualListBinding.inflate(LayoutInflater.from(mContext), null, false);
        dialogBinding.tvTitle.setText("相关药品说明书(" + manualList.size() + "个)");
        SuperManualAdapter adapter = new SuperManualAdapter(mContext, manualList);
        adapter.setOnItemClickListener(new SuperManualAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SuperManual manual = manualList.get(position);
                Intent intent = new Intent(mContext, DrugsDetailMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("detailId", manual.detailId);
                // Uses the generic name when it is non-empty and falls back to the trade name
                // otherwise.
                bundle.putString("collect_name",
                        !TextUtils.isEmpty(manual.genericName) ?
                                manual.genericName :
                                manual.tradeName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        dialogBinding.rvManuals.setLayoutManager(new LinearLayoutManager(mContext));
        dialogBinding.rvManuals.setAdapter(adapter);

        dialogBinding.viewBackground.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (manualDialog != null) {
                    manualDialog.dismiss();
                    manualDialog = null;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialogBinding.btnClose.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (manualDialog != null) {
                    manualDialog.dismiss();
                    manualDialog = null;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Built last, after its content and listeners are ready: a full-width window anchored to
        // the bottom with its own style and window animation.
        manualDialog = new Dialog(mContext, R.style.bottom_dialog);
        manualDialog.setCanceledOnTouchOutside(true);
        Window window = manualDialog.getWindow();
        window.setContentView(dialogBinding.getRoot());
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dialog_animation);
        manualDialog.show();

    }

    private void initViews() {
        setWin4TransparentStatusBar();
        setHeaderTitle("超说明书用药");
        setHeaderBack();

        binding.header.btnHeaderRight.setVisibility(View.VISIBLE);
        binding.header.btnHeaderRight.setImageResource(R.drawable.ic_grading_help);
        binding.header.btnHeaderRight.setPadding(20, 0, 20, 0);

        binding.tvDrugName.setText(drugName);
        binding.rvOffLabel.setHasMoreItems(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySuperInstructionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        mContext = this;

        // drug_name defaults to an empty string when missing; with no extras at all, both fields
        // stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            detailId = bundle.getString("detailId");
            drugName = bundle.getString("drug_name", "");
        }
        // Without a detail id there is nothing to load, so the screen closes before any view setup
        // or task start.
        if (TextUtils.isEmpty(detailId)) {
            finish();
            return;
        }

        initViews();
        bindClickListeners();

        // 加载超说明书信息
        loadTask = new DetailLoadTask(detailId);
        loadTask.execute();

    }

    @Override
    public void onDestroy() {
        // Cancelling before the task finishes makes AsyncTask skip onPostExecute, so no result is
        // applied to the views of a destroyed activity.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (manualDialog != null) {
            manualDialog.dismiss();
            manualDialog = null;
        }
        super.onDestroy();
    }

    private class DetailLoadTask extends AsyncTask<Object, Integer, String> {

        /**
         * Set by doInBackground when the request throws, and checked in onPostExecute after the
         * connectivity check.
         */
        private Exception error;
        /**
         * Decided in onPreExecute on the UI thread before doInBackground runs; when false, no
         * request is made and the result stays null.
         */
        private boolean netAvailable = false;
        private String requestDetailId;

        DetailLoadTask(String detailId) {
            requestDetailId = detailId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (netAvailable) result = ApiClient.getSuperInstruction(requestDetailId);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden on every path, including when it was never shown because the network was
            // unavailable.
            binding.progress.getRoot().setVisibility(View.GONE);
            if (!netAvailable) {
                ToastUtil.showWithType(mContext, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showWithType(mContext, error.getMessage(), MessageType.NET);
                return;
            }
            // An empty response ends silently, with no message.
            if (TextUtils.isEmpty(result)) return;
            try {
                // The raw response is decrypted before parsing. Any failure here or in the JSON
                // handling below lands in the catch and shows the generic network-error toast.
                String _result = AesDecryptUtil.decrypt(result, "cU9KNkZEWGU4MzJncUZUZg");
                JSONObject jsonRoot = new JSONObject(_result);
                String errorMsg = jsonRoot.optString("err_msg");
                // A non-empty err_msg from the server is shown as-is and stops all further
                // parsing.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.show(mContext, errorMsg);
                    return;
                }
                // data is mandatory: unlike the opt lookups below, getJSONObject throws when it is
                // missing.
                JSONObject dataJson = jsonRoot.getJSONObject("data");
                JSONArray jsonOffLableItems = dataJson.optJSONArray("offLableItems");
                // With no off-label entries nothing is shown, and the manuals section below is
                // never parsed either, even when detailItems is present.
                if (jsonOffLableItems == null || jsonOffLableItems.length() == 0) return;
                for (int i = 0; i < jsonOffLableItems.length(); i++) {
                    JSONObject obj = jsonOffLableItems.getJSONObject(i);
                    OffLabelMedication item = new OffLabelMedication(obj);
                    offLabelList.add(item);
                }

                // The adapter starts on the first entry, matching the initial selectedIndex of 0.
                offLabelAdapter = new OffLabelMedicationAdapter(mContext, offLabelList.get(0));
                binding.rvOffLabel.setAdapter(offLabelAdapter);

                // 构建选项卡
                buildOffLabelTabs();

                // detailItems and its items array are optional; if either is missing or empty,
                // layoutManuals is left untouched.
                JSONObject detailItems = dataJson.optJSONObject("detailItems");
                if (detailItems == null) return;
                JSONArray jsonItemList = detailItems.optJSONArray("items");
                if (jsonItemList == null || jsonItemList.length() == 0) return;
                for (int i = 0; i < jsonItemList.length(); i++) {
                    JSONObject obj = jsonItemList.getJSONObject(i);
                    SuperManual manual = new SuperManual(obj);
                    manualList.add(manual);
                }
                if (manualList.size() > 0) {
                    binding.layoutManuals.setVisibility(View.VISIBLE);
                    binding.tvManualCount.setText("药品说明书 (" + manualList.size() + "个)");
                    // Highlights just the count: the prefix before the number is 7 characters and
                    // the last 2 characters are the suffix. For 3 manuals the text has length 10,
                    // so the span runs from 7 to 8 and covers the digit 3; for 12 manuals it runs
                    // from 7 to 9.
                    SpannableStringBuilder styleResult = new SpannableStringBuilder(binding.tvManualCount.getText());
                    final int highlightColor = mContext.getResources().getColor(R.color.text_highlight);
                    styleResult.setSpan(new ForegroundColorSpan(highlightColor),
                            7, binding.tvManualCount.getText().length() - 2,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    binding.tvManualCount.setText(styleResult);
                }
            } catch (Exception e) {
                ToastUtil.showWithType(mContext, "网络异常", MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            // 判断网络连接是否可用
            if (NetworkUtil.getNetworkType(mContext) == 0) {
                netAvailable = false;
            } else {
                netAvailable = true;
                binding.progress.getRoot().setVisibility(View.VISIBLE);
            }
        }
    }
}
