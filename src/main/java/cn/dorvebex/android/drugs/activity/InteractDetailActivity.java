/*
 * Shows the interaction details between drugs as HTML in a WebView, with the data taken either
 * from a list passed in the launching intent or fetched in the background by LoadInteractTask
 * through ApiClient. onCreate reads the intent extras, opens the store and sets up the views. It
 * then either calls buildContent directly or starts the task, whose onPostExecute fills details
 * and calls buildContent. buildContent turns details into markup and places it in an asset
 * template. Links in that markup call back into InteractJsBridge, registered as "drugListener",
 * which opens the feedback, drug detail or related-instructions screens.
 */
package cn.dorvebex.android.drugs.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.drugs.model.InteractDetail;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import cn.dorvebex.android.databinding.InteractDetailBinding;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import cn.dorvebex.android.R;

import org.json.JSONException;

public class InteractDetailActivity extends BaseCompatActivity {
    /**
     * Starts empty; onCreate may replace it with the intent's "result" list, which is null when
     * that extra is absent, and onPreExecute swaps a null back for a new list before the task
     * fills it.
     */
    private List<InteractDetail> details = new ArrayList<>();
    protected InteractDetailActivity.LoadInteractTask loadTask;
    /**
     * Overridden by the "type" extra and reused in the header title, the empty-state text, the
     * feedback screen and the API request.
     */
    protected String type = "相互作用";
    private String[] drugIds;
    private String[] drugNames;
    private boolean addRecord;
    /**
     * Opened in onCreate before any loading starts, because the background task passes it to
     * ApiClient.
     */
    private AppDao store;
    private InteractDetailBinding binding;

    /**
     * Escapes text placed in HTML element bodies; String.valueOf turns a null value into the text
     * "null" rather than failing.
     */
    private static String html(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Produces a value safe inside a single-quoted JS string that itself sits in a double-quoted
     * onclick attribute. JS escaping comes first, HTML encoding last, because the browser decodes
     * the attribute before parsing the script. For example, O'B becomes O\'B, then O\&#39;B in the
     * markup, which decodes back to O\'B, so JS receives O'B.
     */
    private static String jsArg(Object value) {
        String s = String.valueOf(value);
        StringBuilder out = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': out.append("\\\\"); break;
                case '\'': out.append("\\'"); break;
                case '"': out.append("\\\""); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                // Writing '<' as a JS unicode escape keeps a literal tag opener out of the script
                // text.
                case '<': out.append("\\u003C"); break;
                case '\u2028': out.append("\\u2028"); break;
                case '\u2029': out.append("\\u2029"); break;
                default: out.append(c);
            }
        }
        return TextUtils.htmlEncode(out.toString());
    }

    /**
     * Builds one slide per detail; with two or more details they go inside a swiper container with
     * pagination, and a single detail gets a plain white wrapper instead.
     */
    private void buildContent() {
        StringBuilder content = new StringBuilder();
        if (details.size() > 1) {
            content.append("<div class=\"result_wrapper flex1\">");
            content.append("<div class=\"swiper-container resultSwiper\"><div class=\"swiper-wrapper\">");
        } else {
            content.append("<div class=\"result_wrapper flex1\" style=\"background: #FFFFFF\">");
        }
        for (int i = 0; i < details.size(); i++) {
            InteractDetail detail = details.get(i);
            content.append("<div class=\"swiper-slide\">");
            content.append("<div class=\"drug_infor_box\">");
            content.append("<div class=\"tit\">");
            content.append(html(detail.base.dgDrugOneNote));
            content.append("<span style=\"color:#4D94FF\"> VS </span>");
            content.append(html(detail.base.dgDrugTwoNote));
            content.append("</div>");
            // The feedback icon is attached to only the first non-empty section among grade,
            // clinical guide and remark-or-notes. With no grade but a clinical guide, for example,
            // the icon moves to the clinical guide block and the later sections use the plain
            // header.
            if (!TextUtils.isEmpty(detail.base.dgGrade)) {
                content.append("<div class=\"block\">");
                content.append(" <div class=\"flex-between\">");
                content.append("<div class=\"sml_tit\">作用等级</div>");
                content.append("<div class=\"icon_suggestion\" onclick=\"suggestionClick('");
                content.append(jsArg(detail.base.dgDrugOneNote));
                content.append("','");
                content.append(jsArg(detail.base.dgDrugTwoNote));
                content.append("');\"></div>");
                content.append("</div>");
                content.append("<div class=\"txt\">");
                // Grade, guide, remark, notes and origin are appended without html(), so any
                // markup they contain is rendered by the WebView.
                content.append(detail.base.dgGrade);
                content.append("</div></div>");
            }
            if (!TextUtils.isEmpty(detail.base.dgClinicalGuide)) {
                if (!TextUtils.isEmpty(detail.base.dgGrade)) {
                    content.append("<div class=\"block\">");
                    content.append("<div class=\"sml_tit\">临床指导</div>");
                    content.append("<div class=\"txt\">");
                    content.append(detail.base.dgClinicalGuide);
                    content.append("</div></div>");
                } else {
                    content.append("<div class=\"block\">");
                    content.append(" <div class=\"flex-between\">");
                    content.append("<div class=\"sml_tit\">临床指导</div>");
                    content.append("<div class=\"icon_suggestion\" onclick=\"suggestionClick('");
                    content.append(jsArg(detail.base.dgDrugOneNote));
                    content.append("','");
                    content.append(jsArg(detail.base.dgDrugTwoNote));
                    content.append("');\"></div>");
                    content.append("</div>");
                    content.append("<div class=\"txt\">");
                    content.append(detail.base.dgClinicalGuide);
                    content.append("</div></div>");
                }
            }
            if (!TextUtils.isEmpty(detail.base.dgRemark)) {
                // This section gets the plain header when an earlier section has already carried
                // the feedback icon.
                if (!TextUtils.isEmpty(detail.base.dgGrade) || !TextUtils.isEmpty(detail.base.dgClinicalGuide)) {
                    content.append("<div class=\"block\">");
                    content.append("<div class=\"sml_tit\">资料说明</div>");
                    content.append("<div class=\"txt\">");
                    content.append(detail.base.dgRemark);
                    content.append("</div></div>");
                } else {
                    content.append("<div class=\"block\">");
                    content.append(" <div class=\"flex-between\">");
                    content.append("<div class=\"sml_tit\">资料说明</div>");
                    content.append("<div class=\"icon_suggestion\" onclick=\"suggestionClick('");
                    content.append(jsArg(detail.base.dgDrugOneNote));
                    content.append("','");
                    content.append(jsArg(detail.base.dgDrugTwoNote));
                    content.append("');\"></div>");
                    content.append("</div>");
                    content.append("<div class=\"txt\">");
                    content.append(detail.base.dgRemark);
                    content.append("</div></div>");
                }
            } else {
                if (!TextUtils.isEmpty(detail.base.dgNotes)) {          /* 资料说明为空时，以 dgNotes 作为资料说明显示 */
                    if (!TextUtils.isEmpty(detail.base.dgGrade) || !TextUtils.isEmpty(detail.base.dgClinicalGuide)) {
                        content.append("<div class=\"block\">");
                        content.append("<div class=\"sml_tit\">资料说明</div>");
                        content.append("<div class=\"txt\">");
                        content.append(detail.base.dgNotes);
                        content.append("</div></div>");
                    } else {
                        content.append("<div class=\"block\">");
                        content.append(" <div class=\"flex-between\">");
                        content.append("<div class=\"sml_tit\">资料说明</div>");
                        content.append("<div class=\"icon_suggestion\" onclick=\"suggestionClick('");
                        content.append(jsArg(detail.base.dgDrugOneNote));
                        content.append("','");
                        content.append(jsArg(detail.base.dgDrugTwoNote));
                        content.append("');\"></div>");
                        content.append("</div>");
                        content.append("<div class=\"txt\">");
                        content.append(detail.base.dgNotes);
                        content.append("</div></div>");
                    }
                }
            }
            // When both remark and notes are present, remark fills the 资料说明 block above and notes
            // gets its own 机制说明 block here, so notes are never shown twice.
            if (!TextUtils.isEmpty(detail.base.dgRemark) && !TextUtils.isEmpty(detail.base.dgNotes)) {
                content.append("<div class=\"block\">");
                content.append("<div class=\"sml_tit\">机制说明</div>");
                content.append("<div class=\"txt\">");
                content.append(detail.base.dgNotes);
                content.append("</div></div>");
            }
            // The "更多" link passes both drug id strings so the related-instructions screen can
            // list all matching leaflets.
            if (detail.base.drugs != null && detail.base.drugs.size() > 0) {
                content.append("<div class=\"instructions-card\">");
                content.append("<div class=\"instructionsCard-title flex-between\">");
                content.append("<div class=\"instructionsCard-title-name\">相关说明书</div>");
                content.append("<a class=\"goAll-btn\" onclick=\"openRelatedInstructions('");
                content.append(jsArg(detail.base.dgDrugOneIdStr));
                content.append("','");
                content.append(jsArg(detail.base.dgDrugTwoIdStr));
                content.append("');\">更多</a>");
                content.append("</div>");
                content.append("<div class=\"instructionsCard-list\">");
                // Shows at most two leaflets: a list of size 1 gives one pass, and a size of 5
                // gives j = 0 and 1. Null entries are skipped but still use up one of the two
                // places.
                for (int j = 0; j < (detail.base.drugs.size() <= 1 ? 1 : 2); j++) {
                    if (detail.base.drugs.get(j) != null) {
                        content.append("<div class=\"instructionsCard-li flex-center\">");
                        content.append("<div class=\"flex1\">");
                        content.append("<div  class=\"instructionsCard-li-name overflow-normal\" onclick=\"openDrugDetail('");
                        content.append(jsArg(detail.base.drugs.get(j).getId()));
                        content.append("');\">");
                        content.append(html(detail.base.drugs.get(j).getDrugName()));
                        content.append("</div>");
                        content.append("<div class=\"instructionsCard-li-desc overflow-norma\">");
                        content.append(html(detail.base.drugs.get(j).getCorporation()));
                        content.append("</div>");
                        content.append("</div>");
                        content.append(" <div class=\"instructionsCard-li-icon\"></div>");
                        content.append("</div>");
                    }
                }
                content.append("</div></div>");
            }
            if (!TextUtils.isEmpty(detail.base.dgDataOrigin)) {
                content.append("<div class=\"block\">");
                content.append("<div class=\"sml_tit\">资料来源</div>");
                content.append("<div class=\"txt\">");
                content.append(detail.base.dgDataOrigin);
                content.append("</div></div>");
            }

            content.append("</div></div>");
        }
        if (details.size() > 1) {
            content.append("</div><div class=\"swiper-pagination\"></div></div>");
        }
        content.append("</div>");
        // The template is read line by line and the lines are joined without line breaks, because
        // readLine drops them. Each "${content}" placeholder is replaced with the built markup.
        BufferedReader read = null;
        InputStreamReader inr = null;
        try {
            inr = new InputStreamReader(getResources().getAssets().open("drugs/drug_review.html"));/*加载模板文件*/
            read = new BufferedReader(inr);
            String line = "";
            StringBuilder sb = new StringBuilder();
            while ((line = read.readLine()) != null) {
                if (line.contains("${content}")) {
                    line = line.replace("${content}", content.toString());/*将详情内容嵌入模板内*/
                }
                sb.append(line);
            }
            String htmlData = sb.toString();
            WebView webView = binding.webView;
            JSHookAop.loadDataWithBaseURL(webView, null, htmlData, "text/html", "utf-8", null);
            webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both readers are closed in finally so the asset stream is released even when reading
            // fails part way.
            try {
                if (inr != null) {
                    inr.close();
                }
                if (read != null) {
                    read.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SensorsDataInstrumented
    private void openLevel(View view) {
        startActivity(new Intent(mContext, InteractLevelActivity.class));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Sets up the header, the empty-state text and the WebView. JavaScript must be enabled and the
     * bridge registered here, before buildContent loads a page whose onclick handlers call
     * drugListener.
     */
    private void initViews() {
        setWin4TransparentStatusBar();
        // 设置标题
        setHeaderTitle(type);
        setHeaderBack();
        binding.header.rightIcon.setVisibility(View.VISIBLE);
        binding.header.rightIcon.setImageResource(R.drawable.ic_interact_level);
        // The padding values are pixels, as ImageView.setPadding takes them.
        binding.header.rightIcon.setPadding(0, 5, 15, 0);
        binding.emptyText.setText("没有药物的" + type + "信息");
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.addJavascriptInterface(new InteractDetailActivity.InteractJsBridge(mContext), "drugListener");//设置js桥接
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置视图内容
        binding = InteractDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type");
        }
        // With neither drug ids nor a ready result, the screen stops here: views are not
        // initialised and nothing is loaded.
        if (!intent.hasExtra("drugs") && !intent.hasExtra("result")) {
            return;
        }
        drugIds = intent.getStringArrayExtra("drugs");
        drugNames = intent.getStringArrayExtra("drugNames");
        addRecord = intent.getBooleanExtra("isAddRecord", false);
        // An unchecked cast of the serialized extra; it yields null when "result" was not
        // supplied, which the check below handles.
        details = (List<InteractDetail>) getIntent().getSerializableExtra("result");

        try {
            // A failure to open the store is rethrown unchecked, ending onCreate, because the
            // background fetch cannot run without it.
            store = DatabaseManager.open(getApplicationContext());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        initViews();

        binding.header.rightIcon.setOnClickListener(view -> openLevel(view));
        // A non-empty result from the intent is rendered straight away; otherwise the task fetches
        // details for drugIds and drugNames.
        if (details != null && details.size() > 0) {
            buildContent();
        } else {
            // 线程加载详情
            loadTask = new InteractDetailActivity.LoadInteractTask();
            // The argument order must match doInBackground, which reads params[0] as ids and
            // params[1] as names.
            loadTask.execute(drugIds, drugNames);
        }
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null && loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    public class InteractJsBridge {
        private InteractJsBridge(Context context) {
            // No field of its own is set; this assigns the enclosing activity's mContext.
            mContext = context;
        }

        @JavascriptInterface
        public void suggestionClick(String drugNameOne, String drugNameTwo) {
            Intent intent = new Intent(mContext, InteractFeedbackActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            // Joins both names into one label, for example "A VS B", for the feedback form.
            bundle.putString("name", drugNameOne + " VS " + drugNameTwo);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @JavascriptInterface
        public void openDrugDetail(String detailId) {
            Intent intent = new Intent(mContext, DrugsDetailMoreActivity.class);
            Bundle bundle = new Bundle();
            // Receives the id written by openDrugDetail in buildContent and forwards it under the
            // "detailId" key.
            bundle.putString("detailId", detailId);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @JavascriptInterface
        public void openRelatedInstructions(String dgDrugOneId, String dgDrugTwoId) {
            Intent intent = new Intent(mContext, RelatedInstructionsActivity.class);
            Bundle bundle = new Bundle();
            // Forwards the two id strings from the "更多" link unchanged.
            bundle.putString("dgDrugOneId", dgDrugOneId);
            bundle.putString("dgDrugTwoId", dgDrugTwoId);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @SuppressLint("StaticFieldLeak")
    protected class LoadInteractTask extends AsyncTask<Object, Integer, List<InteractDetail>> {

        @Override
        protected List<InteractDetail> doInBackground(Object... params) {
            try {
                String[] mDrugIds = (String[]) params[0];
                String[] mDrugNames = (String[]) params[1];
                // A JSONException yields null, which onPostExecute treats the same as an empty
                // result.
                return ApiClient.getInteractDetails(mDrugIds, mDrugNames, store, type, addRecord);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * 加载完成后显示结果
         */
        @Override
        protected void onPostExecute(List<InteractDetail> list) {
            binding.loading.getRoot().setVisibility(View.GONE);
            if (list != null) {
                // Appends to the list cleared in onPreExecute, so details from an earlier run are
                // not mixed in.
                details.addAll(list);
            }
            // An empty result shows the empty text, but buildContent still runs and loads the
            // template with an empty wrapper.
            if (details == null || details.size() == 0) {
                binding.emptyText.setVisibility(View.VISIBLE);
            } else {
                binding.webView.setVisibility(View.VISIBLE);
            }
            buildContent();
        }

        /**
         * 取消异步操作时的动作
         */
        @Override
        protected void onCancelled() {
            // Hides both the spinner and the empty text and shows the WebView, without loading any
            // new content into it.
            binding.loading.getRoot().setVisibility(View.GONE);
            binding.emptyText.setVisibility(View.GONE);
            binding.webView.setVisibility(View.VISIBLE);
            super.onCancelled();
        }

        /**
         * 显示加载界面
         */
        @Override
        protected void onPreExecute() {
            // details may be null here when the intent carried drug ids but no "result" list.
            if (details == null) {
                details = new ArrayList<>();
            }
            details.clear();
            binding.loading.getRoot().setVisibility(View.VISIBLE);
            binding.emptyText.setVisibility(View.GONE);
            binding.webView.setVisibility(View.GONE);
            super.onPreExecute();
        }

    }
}
