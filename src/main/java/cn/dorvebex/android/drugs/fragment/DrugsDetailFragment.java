/*
 * Shows the detail page for one drug. onCreate reads the detail id from the arguments and the
 * stored user token and id. onCreateView inflates the layout, binds its views and starts
 * LoadDetailTask. The task checks the network type, fetches the detail text off the main thread,
 * and then, back on the main thread, decrypts it, parses the JSON and fills the header texts and
 * each section through setSectionText, which hides sections that have no content. The drug type
 * decides which of the specification and main-ingredient sections appear and which indication
 * title is used. onDestroy cancels the task, and onActivityResult re-reads the stored token and id
 * after request code 2 returns OK.
 */
package cn.dorvebex.android.drugs.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AesDecryptUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.drugs.model.DrugsDetail;
import cn.dorvebex.android.drugs.model.DrugTypeUtils;

import org.json.JSONObject;

public class DrugsDetailFragment extends BaseFragment {
    /**
     * Read from PrefsHolder.userPrefs in onCreate and again in onActivityResult; it is null when
     * no token is stored.
     */
    protected String user_token;

    /**
     * Falls back to "0" when no id is stored, both in onCreate and in onActivityResult.
     */
    protected String user_id;
    /**
     * Holds the running request so onDestroy can cancel it. It is cleared after cancelling so the
     * task is not cancelled twice.
     */
    private LoadDetailTask loadTask;
    /**
     * Replaced by each response whose err_msg is empty.
     */
    DrugsDetail drugDetail;
    /**
     * Copied from the "detailId" argument, so the fragment must be created with an arguments
     * Bundle, or getArguments() returns null here.
     */
    private String detailId;
    /**
     * Set to the host activity in onCreate and used by onPreExecute for the network check.
     */
    Context context;
    /**
     * Made visible only after a detail has been parsed, so an error or an empty response leaves it
     * as the layout sets it.
     */
    private LinearLayout scrollView;
    /**
     * Shown in onPreExecute only when a network is present, and hidden in onPostExecute on that
     * same path.
     */
    private View progressView;
    private View rootView;
    private TextView trademarkText, genericNameText, englishNameText;
    /**
     * Each section below pairs a title layout with a text view; setSectionText shows or hides the
     * layout and fills the text.
     */
    private LinearLayout guigeLayout;
    private TextView guigeText;
    private LinearLayout mainIngredientLayout;
    private TextView mainIngredientText;
    private LinearLayout indicationLayout;
    private TextView indicationText;
    private TextView indicationTitleText;
    private LinearLayout dosageLayout;
    private TextView dosageText;
    private LinearLayout adverseReactionLayout;
    private TextView adverseReactionText;
    private LinearLayout emergencyLayout;
    private TextView emergencyText;

    private LinearLayout cautionLayout;
    private TextView cautionText;
    private LinearLayout renshenfenjiLayout;
    private TextView renshenfenjiText;
    private View seeSpecView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is captured here because LoadDetailTask uses it as the Context for the
        // network check.
        context = getActivity();
        detailId = getArguments().getString("detailId");
        user_token = PrefsHolder.userPrefs.getString("user_token",
                null);
        user_id = PrefsHolder.userPrefs.getString("user_id", "0");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The task is started only after the views are bound, because onPreExecute touches
        // progressView.
        rootView = inflater.inflate(R.layout.drugs_detail_fragment, null);
        bindViews();
        // execute() runs onPreExecute at once on this thread, so bindViews must come first. A new
        // task, and so a new request, is started each time the view is created.
        loadTask = new LoadDetailTask(detailId);
        loadTask.execute();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // cancel(true) interrupts the background thread, and a cancelled AsyncTask does not
            // get onPostExecute, so no views are touched after destroy.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * 绑定页面各个控件
     */
    private void bindViews() {
        scrollView = rootView.findViewById(R.id.detail_scroll_view);
        trademarkText = (TextView) rootView
                .findViewById(R.id.drug_trademark_format);
        genericNameText = (TextView) rootView
                .findViewById(R.id.drug_generic_name);
        englishNameText = (TextView) rootView
                .findViewById(R.id.drug_english_name_format);
        guigeLayout = (LinearLayout) rootView
                .findViewById(R.id.drug_guige_title);
        guigeText = rootView.findViewById(R.id.drug_guige_text);
        mainIngredientLayout = (LinearLayout) rootView
                .findViewById(R.id.drug_zhuyaochengfen_title);
        mainIngredientText = (TextView) rootView
                .findViewById(R.id.drug_zhuyaochengfen_text);
        indicationLayout = (LinearLayout) rootView
                .findViewById(R.id.drug_shiyingzheng_title);
        indicationText = (TextView) rootView
                .findViewById(R.id.drug_shiyingzheng_text);
        indicationTitleText = (TextView) rootView
                .findViewById(R.id.drug_shiyingzheng_title_tv);
        dosageLayout = (LinearLayout) rootView
                .findViewById(R.id.drug_yongfa_yongliang_title);
        dosageText = (TextView) rootView
                .findViewById(R.id.drug_yongfayongliang_text);
        adverseReactionLayout = (LinearLayout) rootView
                .findViewById(R.id.drug_buliang_fanying_title);
        adverseReactionText = (TextView) rootView
                .findViewById(R.id.drug_buliang_fanying_text);
        emergencyLayout = (LinearLayout) rootView
                .findViewById(R.id.drug_jinji_title);
        emergencyText = (TextView) rootView
                .findViewById(R.id.drug_jinji_text);
        cautionLayout = (LinearLayout) rootView
                .findViewById(R.id.drug_zhuyi_shixiang_title);
        cautionText = (TextView) rootView
                .findViewById(R.id.drug_zhuyi_shixiang_text);

        renshenfenjiLayout = (LinearLayout) rootView
                .findViewById(R.id.drug_renshenfenji_title);
        renshenfenjiText = (TextView) rootView
                .findViewById(R.id.drug_renshenfenji_text);

        // Looked up in the host activity's view tree, not in rootView, so the activity layout must
        // contain tv_see_spec by the time onCreateView runs.
        seeSpecView = (TextView) getActivity().findViewById(R.id.tv_see_spec);
        seeSpecView.setOnClickListener(new SeeSpecListener(this));
        progressView = rootView.findViewById(R.id.progress);
    }

    //请求接口数据
    private class LoadDetailTask extends AsyncTask<Object, Integer, String> {
        private String detailId;
        private Exception error;
        /**
         * Decided on the main thread in onPreExecute and then read by doInBackground and
         * onPostExecute; false skips the request entirely.
         */
        private boolean networkAvailable = false;

        LoadDetailTask(String id) {
            detailId = id;
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 counts as no connection, and any other value counts as
            // connected.
            int sdk_version = NetworkUtil.getNetworkType(context);

            if (sdk_version == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                progressView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected String doInBackground(Object... arg0) {
            String s = null;
            try {
                if (networkAvailable) {
                    // Any exception from the request is kept in error instead of being thrown, so
                    // onPostExecute can report it.
                    s = ApiClient.getDrugDetail(detailId);
                }
            } catch (Exception e) {
                error = e;
            }
            // A connected request that threw nothing but returned null or "" becomes a busy-server
            // error. The user then sees a toast instead of a blank page.
            if (networkAvailable && error == null) {
                if (TextUtils.isEmpty(s)) {
                    error = new Exception("服务器繁忙，请稍后再试");
                }
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            // Without a network the spinner was never shown, so the method only reports the
            // problem and returns.
            if (!networkAvailable) {
                ToastUtil.showError(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            // The spinner is hidden before the error checks so it goes away whatever the outcome
            // is.
            progressView.setVisibility(View.GONE);

            if (error != null) {
                ToastUtil.showError(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                String s = result;
                // The response body is decrypted with AesDecryptUtil before JSON parsing. A
                // failure in decryption, in parsing or in any view update below lands in the catch
                // and shows a generic network toast.
                s = AesDecryptUtil.decryptText(s, "cU9KNkZEWGU4MzJncUZUZg");

                JSONObject json = new JSONObject(s);

                // optString gives "" when err_msg is absent, so a missing key counts as success; a
                // non-empty message is shown as a plain toast instead.
                String errMsg = json.optString("err_msg");
                if (TextUtils.isEmpty(errMsg)) {
                    // optJSONObject gives null when "data" is missing or is not an object.
                    JSONObject JsonObject = json.optJSONObject("data");
                    drugDetail = new DrugsDetail(JsonObject);

                    if (drugDetail != null) {
                        scrollView.setVisibility(View.VISIBLE);

                        // The title is chosen in priority order: trademarkFormat, then name, then
                        // genericName. The "通用名：" line shows only when the title came from one of
                        // the first two and genericName is non-empty. For example, with
                        // trademarkFormat empty, name "A" and genericName "B", the title is "A"
                        // and the second line reads "通用名：B".
                        if (!TextUtils.isEmpty(drugDetail.trademarkFormat)) {
                            trademarkText.setText(drugDetail.trademarkFormat);
                            if (!TextUtils.isEmpty(drugDetail.genericName)) {
                                genericNameText.setVisibility(View.VISIBLE);
                                genericNameText.setText("通用名："
                                        + drugDetail.genericName);
                            } else {
                                genericNameText.setVisibility(View.GONE);
                            }
                        } else if (!TextUtils.isEmpty(drugDetail.name)) {
                            trademarkText.setText(drugDetail.name);
                            if (!TextUtils.isEmpty(drugDetail.genericName)) {
                                genericNameText.setVisibility(View.VISIBLE);
                                genericNameText.setText("通用名："
                                        + drugDetail.genericName);
                            } else {
                                genericNameText.setVisibility(View.GONE);
                            }
                        } else {
                            trademarkText.setText(drugDetail.genericName);
                            genericNameText.setVisibility(View.GONE);
                        }
                        // The English name is only ever made visible here, never hidden, so when
                        // it is empty the view keeps its layout visibility.
                        if (!TextUtils.isEmpty(drugDetail.englishNameFormat)) {
                            englishNameText.setText("英文名：" + drugDetail.englishNameFormat);
                            englishNameText.setVisibility(View.VISIBLE);
                        }
                        // Chinese patent medicines show the specification and hide main
                        // ingredients, and chemical medicines do the reverse. Each branch sets its
                        // own indication title. A type matching neither branch leaves these
                        // sections and the title as the layout sets them.
                        if (DrugTypeUtils.isChinesePatentMedicine(drugDetail.type)) {
                            //中药
                            guigeLayout.setVisibility(View.VISIBLE);
                            // setSectionText hides the layout again when the specification is
                            // empty, overriding the VISIBLE set just above.
                            setSectionText(guigeLayout, guigeText, drugDetail.specification);
                            mainIngredientLayout.setVisibility(View.GONE);
                            indicationTitleText.setText(R.string.drugs_shiyingzheng_title_cp);
                            setSectionText(indicationLayout, indicationText, drugDetail.indications);
                        } else if (DrugTypeUtils.isChemicalMedicine(drugDetail.type)) {
                            //化药
                            guigeLayout.setVisibility(View.GONE);
                            mainIngredientLayout.setVisibility(View.VISIBLE);
                            setSectionText(mainIngredientLayout,
                                    mainIngredientText, drugDetail.ingredients);
                            indicationTitleText.setText(R.string.drugs_shiyingzheng_title_hp);
                            setSectionText(indicationLayout, indicationText, drugDetail.indications);
                        }
                        // These sections are filled for every drug type. The emergency section
                        // takes its text from contraindications.
                        setSectionText(dosageLayout, dosageText, drugDetail.dosageAndAdministration);
                        setSectionText(adverseReactionLayout,
                                adverseReactionText, drugDetail.adverseReactions);
                        setSectionText(emergencyLayout, emergencyText, drugDetail.contraindications);
                        setSectionText(cautionLayout, cautionText, drugDetail.cautions);
                        setSectionText(renshenfenjiLayout, renshenfenjiText, drugDetail.pregnancyAndNursingMothers);

                    } else {
                        return;
                    }

                } else {
                    // A non-empty err_msg from the server is shown as it stands, and no view is
                    // filled.
                    ToastUtil.show(getActivity(), errMsg);
                }

            } catch (Exception e) {
                ToastUtil.showError(getActivity(), "网络异常", MessageType.NET);
            }
        }
    }


    /**
     * Hides the section for null, empty or the literal text "null". Otherwise it removes tags and
     * newlines and then decodes entities through Html.fromHtml. For example "<p>a&amp;b</p>\n"
     * shows as "a&b", and line breaks are lost.
     */
    private void setSectionText(LinearLayout layout, TextView textView,
                                String text) {
        if (TextUtils.isEmpty(text) || TextUtils.equals(text, "null")) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            // The newline removal runs before decoding, so entities such as &lt;br&gt; still
            // become text after this line.
            text = text.replaceAll("\\<.*?>|\\n", "");
            textView.setText(Html.fromHtml(text));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 回调成功
        if (resultCode == Activity.RESULT_OK) {
            // Only request code 2 with RESULT_OK acts; other codes and results are ignored.
            switch (requestCode) {
                // 重新获取user_token
                case 2:
                    user_token = PrefsHolder.userPrefs.getString("user_token", null);
                    user_id = PrefsHolder.userPrefs.getString("user_id", "0");
                    break;
                default:
            }

        }
    }
}
