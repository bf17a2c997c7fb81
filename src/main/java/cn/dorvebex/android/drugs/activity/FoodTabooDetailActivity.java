/*
 * Shows one drug-food taboo entry. onCreate reads the "id" extra, binds the text views and starts
 * a background fetch. The response is then decrypted and parsed on the main thread, and its fields
 * fill the views. The explanation and its label are hidden when that field has no real value.
 */
package cn.dorvebex.android.drugs.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseActivity;

import cn.dorvebex.android.common.util.AesDecryptUtil;
import cn.dorvebex.android.common.util.StringUtils;

import cn.dorvebex.android.R;

import org.json.JSONObject;

/**
 * 药食禁忌详情
 */
public class FoodTabooDetailActivity extends BaseActivity {
    private String drugId;

    TextView foodView;
    TextView chemParentView;
    TextView clinicalView;
    TextView explainView;
    TextView explainLabel;
    TextView evidenceView;
    TextView severityView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drug_food_taboo_detail);

        setWin4TransparentStatusBar();
        setHeaderBack();
        setHeaderTitle("药食禁忌");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("id")) {
            drugId = bundle.getString("id");

            foodView = findViewById(R.id.drug_food_view);
            chemParentView = findViewById(R.id.drug_chemParentDrugName_view);
            clinicalView = findViewById(R.id.drug_clinical_view);
            explainView = findViewById(R.id.drug_explain_view);
            explainLabel = findViewById(R.id.drug_explain_label);
            evidenceView = findViewById(R.id.drug_evidence_view);
            severityView = findViewById(R.id.drug_severity_view);

            // Only runs when an "id" extra exists; otherwise the views stay unbound and nothing is
            // fetched.
            new FetchDetailTask().execute();
        }
    }


    /**
     * 获取详情内容
     */
    class FetchDetailTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            try {
                // The network call runs off the main thread and returns the raw, still encrypted
                // response.
                return ApiClient.getFoodTabooDetail(drugId);
            } catch (Exception e) {
                // A failed fetch yields null, so onPostExecute leaves every field empty.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result == null) {
                return;
            }

            try {
                String secret = "DECRYPTION_KEY_PLACEHOLDER";
                // The response is decrypted with the AES helper before JSON parsing, and the
                // fields are read from its "data" object.
                String res = AesDecryptUtil.decrypt(result, secret);
                JSONObject jsonObject = new JSONObject(res);
                JSONObject object = jsonObject.optJSONObject("data");
                foodView.setText(object.optString("dftFood"));
                chemParentView.setText(object.optString("chemParentDrugName"));
                clinicalView.setText(object.optString("dftClinical"));
                explainView.setText(object.optString("dftExplain"));
                evidenceView.setText(object.optString("dftEvidenceResource"));
                severityView.setText(object.optString("dftSeverityLevel"));

                String dftExplain = object.optString("dftExplain");
                // optString gives "" for a missing key, and on Android it gives the text "null"
                // for a JSON null, so both count as absent here.
                boolean isShow = (dftExplain != null && StringUtils.isNotEmpty(object.optString("dftExplain")) && !object.optString("dftExplain").equals("null"));

                explainLabel.setVisibility(isShow? View.VISIBLE:View.GONE);
                // 如果数据不存在，隐藏该内容
                explainView.setVisibility(isShow?View.VISIBLE:View.GONE);

            } catch (Exception e) {
                // A decryption or parse failure, or a missing "data" object, stops the fill at
                // that point and leaves the remaining views as laid out.
                e.printStackTrace();
            }
        }
    }

}
