/*
 * Builds a drug review page that combines three lookups for one drug: interactions,
 * incompatibilities and food taboos. onCreate starts three AsyncTasks. Each task parses its result
 * into a list field on the main thread, sets its own loaded flag even when it fails, and calls
 * tryRender. Only when all three flags are true is the HTML built and injected into an asset
 * template shown in the WebView. Links in that page call back through the drugListener JavaScript
 * bridge with row indexes that point into the same lists, so list order and rendering order must
 * agree.
 */
package cn.dorvebex.android.drugs.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.drugs.model.DrugFoodTaboo;
import cn.dorvebex.android.drugs.model.Incompatibility;
import cn.dorvebex.android.drugs.model.SingleDrugNameCheck;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.dorvebex.android.R;

import cn.dorvebex.android.common.util.StringUtils;

import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.AesDecryptUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrugReviewActivity extends BaseCompatActivity {

    private WebView webView;
    /**
     * Spinner shown by each task's onPreExecute and by onPageStarted. It is hidden by tryRender
     * and onPageFinished.
     */
    private View loadingView;

    //配伍禁忌
    private boolean incompatibilitiesLoaded = false;
    //相互作用
    private boolean interactionsLoaded = false;
    //药食禁忌
    private boolean foodTabooLoaded = false;

    /**
     * Values read from the launching intent. id feeds the food-taboo query and the interaction
     * list screen, and detailId feeds the interaction and incompatibility queries. routes only
     * decides whether the incompatibility section is shown.
     */
    private String drugId;
    private String detailId;
    private String routes;
    /**
     * Total reported by the incompatibility response and shown in that section's header. It can
     * differ from the list size because the parser stops early inside each array.
     */
    private int count;

    /**
     * Filled by the load tasks and read by the HTML builders and the bridge. Indexes sent back
     * from the page point into these lists.
     */
    private List<SingleDrugNameCheck> interactions = new ArrayList<>();
    private List<Incompatibility> incompatibilities = new ArrayList<>();
    private List<DrugFoodTaboo> drugFoodTabooList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drugs_review);

        initViews();
    }

    private void initViews() {
        setWin4TransparentStatusBar();
        setHeaderTitle("用药审查");
        setHeaderBack();

        // Remote WebView debugging is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView = findViewById(R.id.webview);
        loadingView = findViewById(R.id.loading_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes DrugJsBridge to page scripts as drugListener. The generated markup calls its
        // methods by name, so renaming either side breaks the row and header links.
        webView.addJavascriptInterface(new DrugJsBridge(mContext), "drugListener");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingView.setVisibility(View.GONE);
            }
        });

        // getExtras() returns null when the intent carries no extras, so callers must always pass
        // a bundle or the next line throws.
        Bundle bundle = getIntent().getExtras();
        routes = bundle.getString("routes");
        detailId = bundle.getString("detailId");
        drugId = bundle.getString("id");

        // Each task reports completion through its own flag, and tryRender waits for all three, so
        // the order in which they finish does not matter.
        new InteractionLoadTask().execute();
        new IncompatibilityLoadTask().execute();
        new FoodTabooLoadTask().execute();
    }

    /**
     * Fetches the interaction review by detailId, decrypts it, and flattens its four arrays into
     * interactions, tagging each entry with its level label.
     */
    class InteractionLoadTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... param) {
            try {
                // Any exception, network or otherwise, becomes null and is handled like an empty
                // response.
                return ApiClient.getInteractionReview(detailId, AppUtils.getToken(mContext));
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty or null response still counts as loaded, so the page can render without
            // this section.
            if (TextUtils.isEmpty(result)) {
                interactionsLoaded = true;
                tryRender();
                return;
            }
            try {
                // The response body is ciphertext, so it is decrypted with AesDecryptUtil before
                // being parsed as JSON.
                String r = AesDecryptUtil.decrypt(result, "YOUR_DECRYPT_KEY");
                JSONObject o = new JSONObject(r);
                JSONObject data = o.optJSONObject("data");
                if (data != null) {
                    //禁忌list
                    JSONArray contraindicationList = data.optJSONArray("contraindicationsList");
                    //严重
                    JSONArray seriousList = data.optJSONArray("seriousList");
                    //谨慎
                    JSONArray cautiousList = data.optJSONArray("cautiousList");
                    //注意
                    JSONArray attentionList = data.optJSONArray("attentionList");

                    // All four arrays are parsed before any is added, so an exception while
                    // parsing leaves interactions empty. The add order below
                    // (contraindicationsList, seriousList, cautiousList, attentionList) fixes the
                    // display order, and only the first two combined entries get rows.
                    List<SingleDrugNameCheck> contraindicationCheckList = parseInteractions(contraindicationList, "禁忌");
                    List<SingleDrugNameCheck> seriousCheckList = parseInteractions(seriousList, "严重");
                    List<SingleDrugNameCheck> cautiousCheckList = parseInteractions(cautiousList, "谨慎");
                    List<SingleDrugNameCheck> attentionCheckList = parseInteractions(attentionList, "注意");

                    interactions.addAll(contraindicationCheckList);
                    interactions.addAll(seriousCheckList);
                    interactions.addAll(cautiousCheckList);
                    interactions.addAll(attentionCheckList);
                }

                interactionsLoaded = true;
                tryRender();
            } catch (Exception e) {
                e.printStackTrace();
                interactionsLoaded = true;
                tryRender();
            }
        }
    }

    /**
     * Turns one array into entries stamped with effectiveLevel. A null array yields an empty list,
     * so for example a missing seriousList adds nothing.
     */
    private List<SingleDrugNameCheck> parseInteractions(JSONArray array, String effectiveLevel) {
        List<SingleDrugNameCheck> interactions = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            SingleDrugNameCheck check = new SingleDrugNameCheck(o);
            check.effectiveLevel = effectiveLevel;
            interactions.add(check);
        }
        return interactions;
    }

    //配伍禁忌
    class IncompatibilityLoadTask extends AsyncTask<Void, Void, JSONObject> {

        /**
         * Fetches incompatibilities by detailId. The spinner shown here stays up until tryRender
         * finds all three loads done.
         */
        @Override
        protected void onPreExecute() {
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONObject doInBackground(Void... param) {
            try {
                // Only JSONException is caught, and null then means no usable object.
                return ApiClient.getIncompatibilities(detailId);
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject o) {
            super.onPostExecute(o);
            if (o != null) {
                try {
                    // optInt gives 0 when count is absent.
                    count = o.optInt("count");
                    JSONObject itemsObj = o.optJSONObject("items");
                    // A missing items object is replaced by an empty one so the loops below add
                    // nothing.
                    if (itemsObj == null) itemsObj = new JSONObject();
                    // items is a two-level map: each key holds an object whose values are arrays
                    // of incompatibility records. Entries are appended in key iteration order.
                    Iterator<String> iterator = itemsObj.keys();
                    while(iterator.hasNext()) {
                        String key = iterator.next();
                        JSONObject obj = (JSONObject) itemsObj.get(key);
                        Iterator<String> it = obj.keys();
                        while(it.hasNext()) {
                            String k = it.next();
                            JSONArray array = (JSONArray) obj.get(k);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.optJSONObject(i);
                                Incompatibility incompatibility = new Incompatibility(jsonObject);
                                incompatibilities.add(incompatibility);
                                // This break leaves only the innermost loop. Once the list holds
                                // more than one entry, every further array contributes just its
                                // first element. Example: arrays of 3 and then 4 records give two
                                // entries from the first and one from the second, 3 in total.
                                if (incompatibilities.size() > 1) {
                                    break;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Set even when the request or parsing fails, so the page still renders.
            incompatibilitiesLoaded = true;

            tryRender();
        }

    }

    //药食禁忌
    class FoodTabooLoadTask extends AsyncTask<Void, Void, JSONArray> {
        @Override
        protected void onPreExecute() {
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONArray doInBackground(Void... params) {
            try {
                return ApiClient.getFoodTaboos(drugId);
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            super.onPostExecute(result);
            // Clearing first means a null result leaves an empty list. Otherwise the field is
            // replaced by a freshly parsed list.
            drugFoodTabooList.clear();
            if (result != null) {
                drugFoodTabooList = parseFoodTaboos(result);
            }
            foodTabooLoaded = true;

            tryRender();
        }
    }

    /**
     * Maps each array element to a DrugFoodTaboo. optString returns an empty string for a missing
     * key, so absent fields render as blanks.
     */
    private List<DrugFoodTaboo> parseFoodTaboos(JSONArray array) {
        List<DrugFoodTaboo> foodTaboos = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            DrugFoodTaboo foodTaboo = new DrugFoodTaboo();
            foodTaboo.chemParentDrugName = o.optString("chemParentDrugName");
            foodTaboo.drugFoodTabooId = o.optString("drugFoodTabooId");
            foodTaboo.chemParentDrugName = o.optString("chemParentDrugName");
            foodTaboo.dftFood = o.optString("dftFood");
            foodTaboos.add(foodTaboo);
        }
        return foodTaboos;
    }

    /**
     * Called once by each task on the main thread. It renders only when it finds all three flags
     * set, so the page is built by whichever task finishes last.
     */
    private void tryRender() {
        if (interactionsLoaded && incompatibilitiesLoaded && foodTabooLoaded) {
            loadingView.setVisibility(View.GONE);
            renderPage();
        }
    }


    private void renderPage() {
        StringBuilder cont = new StringBuilder();
        cont.append("<div class='drug_tipWrapper'>");
        cont.append(buildDrugTipHtml());
        cont.append("</div>");

        // Reads the template asset line by line and swaps the ${content} placeholder for the
        // generated markup. Lines are joined without newlines.
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(getResources().getAssets().open("drugs/drug_detail_review.html"));
            bufReader = new BufferedReader(inputReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while((line = bufReader.readLine()) != null) {
                if (line.contains("${content}")) {
                    line = line.replace("${content}", cont.toString());
                }
                sb.append(line);
            }
            String html = sb.toString();
            JSHookAop.loadDataWithBaseURL(webView, null, html, "text/html", "utf-8", null);
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputReader != null) inputReader.close();
                if (bufReader != null) bufReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String buildDrugTipHtml() {
        StringBuilder drugTips = new StringBuilder();
        // The incompatibility section is added only when StringUtils.hasValue(routes) is true. The
        // other two sections depend only on having data.
        boolean canShowInteraction = StringUtils.hasValue(routes);
        drugTips.append("<div class='infor_block'>");
        // Sections appear in the fixed order interactions, incompatibilities, food taboos, and
        // each is skipped when its list is empty.
        if (interactions != null && interactions.size() > 0) {
            drugTips.append(buildInteractionSection("相互作用", interactions));
        }

        if (incompatibilities != null && incompatibilities.size() > 0) {
            if( canShowInteraction ){
                drugTips.append(buildIncompatibilitySection("配伍禁忌", incompatibilities));
            }
        }

        if (drugFoodTabooList != null && drugFoodTabooList.size() > 0) {
            drugTips.append(buildFoodTabooSection("药食禁忌", drugFoodTabooList));
        }

        drugTips.append("</div>");
        return drugTips.toString();
    }

    /**
     * Lists every food taboo, with no more link. Each row passes its drugFoodTabooId to
     * yaoShiClick.
     */
    private String buildFoodTabooSection(String stageTitle, List<DrugFoodTaboo> drugFoodTabooList) {
        if (TextUtils.isEmpty(stageTitle) || drugFoodTabooList == null || drugFoodTabooList.isEmpty()) {
            return "";
        }
        //药食禁忌不显示更多
        StringBuilder ruler = new StringBuilder();
        ruler.append("<div class='interactionWrapper'>");
        ruler.append("<div class='flex-between interaction_top'>");
        ruler.append("<div class='bold subTit'>").append(stageTitle).append("</div>");
        ruler.append("</div>");
        ruler.append("<div class='review_ul alter_height_auto'>");
        DrugFoodTaboo foodTaboo;
        for (int i = 0; i < drugFoodTabooList.size(); i++) {
            foodTaboo = drugFoodTabooList.get(i);
            ruler.append("<a class='review_li ' href='javascript:void(0)'>");
            ruler.append("<div class='flex-center' onClick=yaoShiClick('").append(foodTaboo.drugFoodTabooId).append("');>");
            ruler.append("<img class='r_pic' src='file:///android_asset/drugs/res/images/interact_type3.png' />");
            ruler.append("<div class='flex-item overflow-normal' >");
            ruler.append("不宜合用: ").append(foodTaboo.dftFood).append("-").append(foodTaboo.chemParentDrugName);
            ruler.append("</div>");
            ruler.append("<img class='r_sign' src='file:///android_asset/drugs/res/images/jian1.png' />");
            ruler.append("</div>");
            ruler.append("</a>");
        }
        ruler.append("</div>");
        ruler.append("</div>");

        return ruler.toString();
    }

    /**
     * The header shows the full interaction count and a more link that passes stageTitle to
     * moreInteractionClick1. The body shows at most the first two entries. Example: 5 entries give
     * a header count of 5 and rows for indexes 0 and 1.
     */
    private String buildInteractionSection(String stageTitle, List<SingleDrugNameCheck> interactions) {
        if (TextUtils.isEmpty(stageTitle) || interactions == null || interactions.isEmpty()) {
            return "";
        }

        StringBuilder rule = new StringBuilder();
        rule.append("<div class='interactionWrapper'>");
        rule.append("<div class='flex-between interaction_top'>");
        rule.append("<div class='bold subTit'>").append(stageTitle).append("</div>");
        rule.append("<div class='review_more' onclick=moreInteractionClick1('").append(stageTitle).append("')>")
                .append("<span class='r_more'>")
                .append("共" + interactions.size() + "组，查看更多")
                .append(stageTitle)
                .append("> ")
                .append("</span>")
                .append("</div>");
        rule.append("</div>");
        rule.append("<div class='review_ul alter_height_auto'>");
        //默认展示前2条
        SingleDrugNameCheck interaction;
        for (int i = 0; i < interactions.size() && i < 2; i++) {
            interaction = interactions.get(i);
            rule.append("<a class='review_li ' href='javascript:void(0)'>");
            // Row index i goes to zuoyongClick1, which reads interactions.get(i), so rows must
            // come from the same list in the same order.
            rule.append("<div class='flex-center' onClick=zuoyongClick1('").append(stageTitle).append("',").append(i).append(");>");
            // Type 1 entries use the first icon and the drugFoodTaboo name fields. Any other type
            // uses the second icon and drugCheckName with drugName.
            if (interaction.type == 1) {
                rule.append("<img class='r_pic' src='file:///android_asset/drugs/res/images/interact_type1.png' />");
            } else {
                rule.append("<img class='r_pic' src='file:///android_asset/drugs/res/images/interact_type2.png' />");
            }

            rule.append("<div class='flex-item overflow-normal' >");
            if (interaction.type == 1) {
                rule.append(interaction.effectiveLevel).append(": ").append(interaction.drugFoodTabooParentDrugName)
                        .append("-").append(interaction.drugFoodTabooName);
            } else {
                rule.append(interaction.effectiveLevel).append(": ").append(interaction.drugCheckName)
                        .append("-").append(interaction.drugName);
            }
            rule.append("</div>");
            rule.append("<img class='r_sign' src='file:///android_asset/drugs/res/images/jian1.png' />");
            rule.append("</div>");
            rule.append("</a>");
        }
        rule.append("</div>");
        rule.append("</div>");
        return rule.toString();
    }

    /**
     * Works like the interaction section, but the header shows count from the response instead of
     * the list size, and rows call zuoyongClick2 and moreInteractionClick2.
     */
    private String buildIncompatibilitySection(String stageTitle, List<Incompatibility> incompatibilities) {
        if (TextUtils.isEmpty(stageTitle) || incompatibilities == null || incompatibilities.isEmpty()) {
            return "";
        }

        StringBuilder rule = new StringBuilder();
        rule.append("<div class='interactionWrapper'>");
        rule.append("<div class='flex-between interaction_top'>");
        rule.append("<div class='bold subTit'>").append(stageTitle).append("</div>");
        rule.append("<div class='review_more' onclick=moreInteractionClick2('").append(stageTitle).append("')>")
                .append("<span class='r_more'>")
                .append("共" + count + "组，查看更多")
                .append(stageTitle)
                .append(">")
                .append("</span>")
                .append("</div>");
        rule.append("</div>");
        rule.append("<div class='review_ul alter_height_auto'>");
        Incompatibility incompatibility;
        //默认显示两条
        for (int i = 0; i < incompatibilities.size() && i < 2; i++) {
            incompatibility = incompatibilities.get(i);
            rule.append("<a class='review_li ' href='javascript:void(0)'>");

            rule.append("<div class='flex-center' onClick=zuoyongClick2('").append(stageTitle).append("',").append(i).append(");>");
            // The icon depends on whether patibility contains a fixed marker text, so patibility
            // must not be null here.
            if (incompatibility.patibility.contains("不可配")) {
                rule.append("<img class='r_pic' src='file:///android_asset/drugs/res/images/ic_incompatibility.png' />");
            } else {
                rule.append("<img class='r_pic' src='file:///android_asset/drugs/res/images/ic_compatible.png' />");
            }
            rule.append("<div class='flex-item overflow-normal' >");
            rule.append(incompatibility.patibility + ": " + incompatibility.type + "-" + incompatibility.showName);
            rule.append("</div>");
            rule.append("<img class='r_sign' src='file:///android_asset/drugs/res/images/jian1.png' />");
            rule.append("</div>");
            rule.append("</a>");
        }
        rule.append("</div>");
        rule.append("</div>");
        return rule.toString();
    }

    /**
     * Page JavaScript calls these methods by name. Each one opens another activity using data held
     * by the enclosing activity.
     */
    public class DrugJsBridge {
        private DrugJsBridge(Context context) {
            // Assigns the passed context to the activity's mContext field. The caller passes
            // mContext itself, so the value stays the same.
            mContext = context;
        }

        @JavascriptInterface
        public void yaoShiClick(String molecularDetailsId){
            Intent intent = new Intent(mContext, FoodTabooDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", molecularDetailsId);
            intent.putExtras(bundle);
            startActivity(intent);

        }
        //配伍更多
        @JavascriptInterface
        public void moreInteractionClick2(String type){
            Intent intent = new Intent(mContext, IncompatibilityListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("detailId", detailId);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        //相互作用更多
        @JavascriptInterface
        public void moreInteractionClick1(String type){
            Intent intent = new Intent(mContext, DrugInteractEachOtherActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mId", drugId);
            bundle.putSerializable("type", type);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        //配伍
        @JavascriptInterface
        public void zuoyongClick2(String type, int index) {
            // index comes from a rendered row, so it is 0 or 1 and matches the list as it stood
            // when the page was built.
            Incompatibility incompatibility = incompatibilities.get(index);
            Intent goIntent;
            Bundle bundle = new Bundle();
            // A non-empty detailId that is not the literal text null opens the detail screen by
            // id. Otherwise the fields needed to show the record are passed directly.
            if (!TextUtils.isEmpty(incompatibility.detailId) && !incompatibility.detailId.equals("null")) {
                goIntent = new Intent(mContext, IncompatibilityDetailActivity.class);
                bundle.putString("detailId", incompatibility.detailId);
                goIntent.putExtras(bundle);
            } else {
                goIntent = new Intent(mContext, IncompatibilityDetailMoreActivity.class);
                bundle.putString("patibilityId", incompatibility.patibilityId);
                bundle.putString("solution", incompatibility.solution);
                bundle.putString("patibility", incompatibility.patibility);
                bundle.putString("type", incompatibility.type);
                goIntent.putExtras(bundle);
            }
            startActivity(goIntent);
        }

        //相互作用
        @JavascriptInterface
        public void zuoyongClick1(String type, int index){
            // Builds parallel pairs, check drug first and listed drug second, for
            // openInteractDetail.
            SingleDrugNameCheck interaction = interactions.get(index);
            String[] drugs = new String[2];
            String[] drugNames = new String[2];
            drugs[0] = interaction.drugCheckId;
            drugs[1] = interaction.drugId;
            drugNames[0] = interaction.drugCheckName;
            drugNames[1] = interaction.drugName;
            openInteractDetail(drugs, drugNames, type);
        }
    }

    /**
     * Passes the id and name pairs plus the section title as extras to InteractDetailActivity.
     */
    private void openInteractDetail(String[] drugs, String[] drugNames, String type) {
        Intent intent = new Intent(mContext, InteractDetailActivity.class);
        intent.putExtra("drugs", drugs);
        intent.putExtra("drugNames", drugNames);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
