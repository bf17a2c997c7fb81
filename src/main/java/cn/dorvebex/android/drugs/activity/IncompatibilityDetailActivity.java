/*
 * Shows one drug compatibility record, picked by the "detailId" extra, and offers a link to
 * related instructions for its two drugs. onCreate binds the views and the click listener, then
 * starts DetailLoadTask to fetch the record off the main thread. Its onPostExecute fills the
 * title, label, solution rows and key/value rows, then starts RelatedLoadTask. RelatedLoadTask
 * shows the related button only when related instructions exist. The incompatibility field is
 * shared state: DetailLoadTask sets it, and both the click listener and RelatedLoadTask read it,
 * so they depend on a successful detail load.
 */
package cn.dorvebex.android.drugs.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.drugs.model.Incompatibility;
import cn.dorvebex.android.drugs.model.RelatedInstructions;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.dorvebex.android.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配伍禁忌详情
 */
public class IncompatibilityDetailActivity extends BaseCompatActivity {

    private TextView titleText;
    private TextView compatibilityLabel, typeText, drugOneSolutionText, drugTwoSolutionText, solventText;
    private TextView relatedButton;
    private LinearLayout detailContainer;
    /**
     * Stays null when the intent carries no extras, and is then passed to ApiClient unchanged.
     */
    private String detailId;
    /**
     * Assigned only in DetailLoadTask.onPostExecute when the response is non-null; null until
     * then.
     */
    private Incompatibility incompatibility;

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_inc_detail);
        mContext = this;
        final Bundle extras = getIntent().getExtras();
        if (null != extras) {
            detailId = extras.getString("detailId");
        }

        // Must run before bindRelatedButton and the load task, because both use view fields that
        // initView assigns.
        initView();
        bindRelatedButton();
        new DetailLoadTask().execute();
    }

    private void bindRelatedButton() {
        relatedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The drug ids come from incompatibility, which is only set once the detail load
                // has succeeded.
                Intent intent = RelatedInstructionsActivity.createIntent(mContext, incompatibility.drugOneId, incompatibility.drugTwoId);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initView() {
        setWin4TransparentStatusBar();
        setHeaderBack();
        setHeaderTitle("配伍禁忌");

        titleText = findViewById(R.id.tv_title);
        relatedButton = findViewById(R.id.tv_related);
        compatibilityLabel = findViewById(R.id.tv_compatibility);
        typeText = findViewById(R.id.tv_type);
        drugOneSolutionText = findViewById(R.id.tv_solution_one);
        drugTwoSolutionText = findViewById(R.id.tv_solution_two);
        solventText = findViewById(R.id.tv_solvent);
        detailContainer = findViewById(R.id.ll_content);
    }

    class DetailLoadTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... params) {

            try {
                // A JSONException becomes null, which onPostExecute treats as nothing to show;
                // other exceptions are not caught here.
                return ApiClient.getIncompatibilityDetail(detailId);
            } catch (org.json.JSONException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(final JSONObject result) {
            super.onPostExecute(result);
            if (result != null) {
                // optJSONObject gives null when "detail" is missing or not an object, and that
                // null goes straight to the Incompatibility constructor.
                JSONObject object = result.optJSONObject("detail");
                incompatibility = new Incompatibility(object);

                String title;
                // Records whose type contains "溶酶稳定性" pair drug one with its solvent, not with a
                // second drug, so the title uses the solvent.
                if (incompatibility.type.contains("溶酶稳定性")) {
                    title = incompatibility.drugOneName + " & " + incompatibility.solvent;
                } else {
                    title = incompatibility.drugOneName + " VS " + incompatibility.drugTwoName;
                }
                titleText.setText(title);
                SpannableStringBuilder ssb = new SpannableStringBuilder(title);
                ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.main_color));
                // Colours the three characters right after drug one's name. For name "A", title "A
                // VS B" gets span [1,4), which is " VS" without the trailing space, and "A & B"
                // gets " & ".
                ssb.setSpan(fcs, incompatibility.drugOneName.length(), incompatibility.drugOneName.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleText.setText(ssb);

                // Any patibility containing "不可配" gets the incompatible label. Every other value,
                // including unexpected wording, falls to the compatible style.
                if (incompatibility.patibility.contains("不可配")) {
                    compatibilityLabel.setText("不可配伍");
                    compatibilityLabel.setTextColor(getResources().getColor(R.color.drug_incompatible));
                    compatibilityLabel.setBackgroundResource(R.drawable.inc_type_no);
                } else {
                    compatibilityLabel.setText("可配伍");
                    compatibilityLabel.setTextColor(getResources().getColor(R.color.drug_compatible));
                    compatibilityLabel.setBackgroundResource(R.drawable.inc_type_yes);
                }
                typeText.setText(incompatibility.type);

                String textOne = incompatibility.drugOneName + "：" + incompatibility.drugOneSolution;
                SpannableStringBuilder ssbOne = new SpannableStringBuilder(textOne);
                ForegroundColorSpan fcsOne = new ForegroundColorSpan(getResources().getColor(R.color.main_color));
                // The end is the name length plus one, so the full-width colon is coloured too.
                // For "Ab：x" the span is [0,3).
                ssbOne.setSpan(fcsOne, 0, incompatibility.drugOneName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                drugOneSolutionText.setText(ssbOne);

                String textTwo;
                int textTwoLength;
                if (incompatibility.type.contains("溶酶稳定性")) {
                    textTwo = "溶酶：" + incompatibility.solvent;
                    // 3 is the length of "溶酶：", so only the prefix is coloured. In this branch
                    // solventText is left untouched, because the solvent already appears in the
                    // second row.
                    textTwoLength = 3;
                } else {
                    textTwo = incompatibility.drugTwoName + "：" + incompatibility.drugTwoSolution;
                    textTwoLength = incompatibility.drugTwoName.length() + 1;
                    // The separate solvent row appears only for two-drug records with a solvent;
                    // otherwise it is hidden.
                    if(!TextUtils.isEmpty(incompatibility.solvent)){
                        String textThree = "溶酶：" + incompatibility.solvent;
                        SpannableStringBuilder ssbThree = new SpannableStringBuilder(textThree);
                        ForegroundColorSpan fcsThree = new ForegroundColorSpan(getResources().getColor(R.color.main_color));
                        ssbThree.setSpan(fcsThree, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        solventText.setText(ssbThree);
                    } else {
                        solventText.setVisibility(View.GONE);
                    }
                }
                SpannableStringBuilder ssbTwo = new SpannableStringBuilder(textTwo);
                ForegroundColorSpan fcsTwo = new ForegroundColorSpan(getResources().getColor(R.color.main_color));
                ssbTwo.setSpan(fcsTwo, 0, textTwoLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                drugTwoSolutionText.setText(ssbTwo);

                // LinkedHashMap keeps insertion order, so rows appear in the order of the puts
                // below. Fields that are null or empty add no row.
                Map<String, String> map = new LinkedHashMap<>();
                if (!TextUtils.isEmpty(incompatibility.physicalCompatibility)){
                    map.put("物理相容性", incompatibility.physicalCompatibility);
                }
                if (!TextUtils.isEmpty(incompatibility.chemicalStability)){
                    map.put("化学稳定性", incompatibility.chemicalStability);
                }
                if (!TextUtils.isEmpty(incompatibility.testEnvironment)){
                    map.put("贮存条件", incompatibility.testEnvironment);
                }
                if (!TextUtils.isEmpty(incompatibility.testTime)){
                    map.put("测试时长", incompatibility.testTime);
                }
                if (!TextUtils.isEmpty(incompatibility.testContainer)){
                    map.put("测试容器", incompatibility.testContainer);
                }
                if (!TextUtils.isEmpty(incompatibility.testMethod)){
                    map.put("测试方法", incompatibility.testMethod);
                }
                if (!TextUtils.isEmpty(incompatibility.ref)){
                    map.put("参考文献", incompatibility.ref);
                }
                for (String key : map.keySet()) {
                    String value = map.get(key);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.inc_detail_item, null);
                    TextView textKey = view.findViewById(R.id.tv_key);
                    TextView textValue = view.findViewById(R.id.tv_value);
                    textKey.setText(key);
                    textValue.setText(value);
                    // Rows are appended without clearing detailContainer first, so each completed
                    // load adds its own set.
                    detailContainer.addView(view);
                }

                // Started only here, after incompatibility is assigned, because the request reads
                // its drug ids.
                new RelatedLoadTask().execute();
            }
        }
    }

    class RelatedLoadTask extends AsyncTask<Void, Void, List<RelatedInstructions>> {
        @Override
        protected List<RelatedInstructions> doInBackground(Void... voids) {
            try {
                // Both drug ids go in a single comma-joined argument. A parse failure falls
                // through to return null.
                return ApiClient.getRelatedInstructions(incompatibility.drugOneId + "," + incompatibility.drugTwoId);
            } catch (JSONException ignored) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(List<RelatedInstructions> result) {
            super.onPostExecute(result);
            // Both null (a parse failure) and an empty list hide the button.
            if (result != null && result.size() > 0) {
                relatedButton.setVisibility(View.VISIBLE);
            } else {
                relatedButton.setVisibility(View.GONE);
            }
        }
    }
}
