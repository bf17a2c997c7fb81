/*
 * Shows an antibacterial spectrum table in a WebView. onCreate reads a drug list and a page name
 * from the launching Intent, initView sets up the WebView and its JavaScript bridge, and initData
 * starts a DataLoadTask that fetches the page's data through ApiClient. On the UI thread the task
 * decrypts the response, parses it with Gson and passes it to renderPage, which builds two HTML
 * fragments, puts them into a bundled asset template and loads the result. The page calls back
 * through the bridge: picking an item stores a new pageName and reruns the load, so pageName is
 * state shared between the bridge and the task.
 */
package cn.dorvebex.android.drugs.activity;

import android.content.Context;
import android.content.Intent;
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
import cn.dorvebex.android.drugs.model.AntibacterialSpectrumDbValue;
import cn.dorvebex.android.drugs.model.AntibacterialSpectrumDrug;
import cn.dorvebex.android.drugs.model.AntibacterialSpectrumTableBean;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.AesDecryptUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import cn.dorvebex.android.common.util.error.MessageType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import cn.dorvebex.android.R;

import com.google.gson.Gson;

public class AntibacterialSpectrumWebActivity extends BaseCompatActivity {
    private WebView webView;
    /**
     * Groups for the filter panel in the title fragment; each group gives a heading and one list
     * item per bacterium. onCreate replaces this with the Intent's "data" extra.
     */
    private List<AntibacterialSpectrumDrug> drugs;
    private View loadingView;
    /**
     * Name sent to ApiClient when loading; first taken from the Intent's "name" extra, then
     * overwritten by kjpItemClick from the page.
     */
    private String pageName;

    public AntibacterialSpectrumWebActivity() {
        // Gives the field a non-null value until onCreate replaces it with the Intent extra.
        drugs = new ArrayList();
    }

    /**
     * Builds two fragments: titleStringBuilder fills ${title}, hrefStringBuilder ${content}. A
     * null bean renders nothing.
     */
    private void renderPage(AntibacterialSpectrumTableBean antibacterialSpectrumTableBean) {
        if (antibacterialSpectrumTableBean == null) {
            return;
        }

        StringBuilder titleStringBuilder = new StringBuilder();
        titleStringBuilder.append("<div class=\"back_sign\"></div>");
        titleStringBuilder.append("<div>抗菌谱</div>");
        titleStringBuilder.append("<div class=\"right_box\">");
        titleStringBuilder.append(" <div class=\"help-btn\"></div>");
        titleStringBuilder.append("<div class=\"kjp-screen-btn\"></div>");
        titleStringBuilder.append("<div class=\"kjp-screen-wrap\">");
        titleStringBuilder.append("<div class=\"kjp-screen-title\">抗菌谱</div>");
        // A separator goes between groups but not before the first, so three groups get two
        // separators.
        for (int i = 0; i < drugs.size(); i++) {
            if (i > 0) {
                titleStringBuilder.append("<div class=\"kjp-screen-line\"></div>");
            }
            titleStringBuilder.append("<div class=\"kjp-screen-name\">");
            titleStringBuilder.append(escapeHtml(drugs.get(i).title));
            titleStringBuilder.append("</div>");
            titleStringBuilder.append("<ul class=\"kjp-screen-list\">");

            for (int j = 0; j < drugs.get(i).antibacterialSpectrumItemList.size(); j++) {
                titleStringBuilder.append("<li>");
                titleStringBuilder.append(escapeHtml(drugs.get(i).antibacterialSpectrumItemList.get(j).bacteria_name));
                titleStringBuilder.append("</li>");
            }
            titleStringBuilder.append("</ul>");
        }


        titleStringBuilder.append("</div></div>");
        StringBuilder hrefStringBuilder = new StringBuilder();
        hrefStringBuilder.append("<div class=\"kjp-head flex-center\">");
        hrefStringBuilder.append("<div class=\"kjp-head-l\"></div>");
        hrefStringBuilder.append("<div class=\"kjp-head-tableWrap flex1\">");
        hrefStringBuilder.append("<table class=\"kjp-head-table\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
        hrefStringBuilder.append("<tbody>");
        hrefStringBuilder.append("<tr>");

        // The drug names are the column headings and also fix the column order used when each
        // row's cells are filled below.
        List<String> listTitle = antibacterialSpectrumTableBean.getData().getDrugNameList();
        for (int i = 0; i < listTitle.size(); i++) {
            hrefStringBuilder.append("<td>");
            hrefStringBuilder.append(escapeHtml(listTitle.get(i)));
            hrefStringBuilder.append("</td>");
        }
        hrefStringBuilder.append("</tr></tbody></table></div></div>");

        List<AntibacterialSpectrumTableBean.DataBean.AntibacterialListBean> antibacterialListBeanList = antibacterialSpectrumTableBean.getData().getAntibacterialList();

        hrefStringBuilder.append("<div class=\"kjp-main flex1\">");
        for (int i = 0; i < antibacterialListBeanList.size(); i++) {
            AntibacterialSpectrumTableBean.DataBean.AntibacterialListBean antibacterialListBean = antibacterialListBeanList.get(i);
            String bacteriaType = antibacterialListBean.getBacteriaType();

            hrefStringBuilder.append("<div class=\"kjp-title\">");
            hrefStringBuilder.append(escapeHtml(bacteriaType));
            hrefStringBuilder.append("</div>");

            hrefStringBuilder.append("<div class=\"kip-main-tableWrap flex flex-center\">");
            hrefStringBuilder.append("<div class=\"kipTable-types\">");
            hrefStringBuilder.append("<ul>");
            // Copies the entries so that de-duplication edits only this copy; the cell loop below
            // still scans the full original list, repeats included, to find each drug's level.
            List<AntibacterialSpectrumTableBean.DataBean.AntibacterialListBean.AntibacterialSpectrumListBean> antibacterialSpectrumListBeans = new ArrayList<>();
            antibacterialSpectrumListBeans.addAll(antibacterialListBean.getAntibacterialSpectrumList());

            //去重
            antibacterialSpectrumListBeans = removeDuplicateBacteria(antibacterialSpectrumListBeans);
            for (int k = 0; k < antibacterialSpectrumListBeans.size(); k++) {
                AntibacterialSpectrumTableBean.DataBean.AntibacterialListBean.AntibacterialSpectrumListBean antibacterialSpectrumListBean = antibacterialSpectrumListBeans.get(k);
                // Names longer than 7 characters get "types-lone"; the row at the same index gets
                // "tr-lone" by the same test, which keeps the name column and the table rows in
                // line.
                if (antibacterialSpectrumListBean.getMasBacteriaName().length() > 7) {
                    hrefStringBuilder.append("<li class=\"types-lone\">");
                } else {
                    hrefStringBuilder.append("<li>");
                }
                hrefStringBuilder.append(escapeHtml(antibacterialSpectrumListBean.getMasBacteriaName()));
                hrefStringBuilder.append("</li>");
            }
            hrefStringBuilder.append("</ul></div>");

            hrefStringBuilder.append("<div class=\"kip-main-tableParent flex1\">");
            hrefStringBuilder.append("<table class=\"kip-main-table\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
            hrefStringBuilder.append("<tbody>");


            // One row per distinct bacterium, in the same order as the name list just built.
            for (int j = 0; j < antibacterialSpectrumListBeans.size(); j++) {
                AntibacterialSpectrumTableBean.DataBean.AntibacterialListBean.AntibacterialSpectrumListBean bean = antibacterialSpectrumListBeans.get(j);
                if (bean == null) {
                    break;
                }
                hrefStringBuilder.append("");
                if (bean.getMasBacteriaName().length() > 7) {
                    hrefStringBuilder.append("<tr class=\"tr-lone\">");
                } else {
                    hrefStringBuilder.append("<tr>");
                }

                // For each drug column, scans every entry for a matching bacterium and drug name.
                // A pair with no entry emits an empty cell, and a repeated pair emits several. With 4
                // bacteria, 3 drugs and 12 entries, that is 4×3×12 = 144 comparisons.
                for (int t = 0; t < listTitle.size(); t++) {
                    boolean found = false;
                    for (int x = 0; x < antibacterialListBean.getAntibacterialSpectrumList().size(); x++) {
                        AntibacterialSpectrumTableBean.DataBean.AntibacterialListBean.AntibacterialSpectrumListBean b = antibacterialListBean.getAntibacterialSpectrumList().get(x);

                        if (bean.getMasBacteriaName().equals(b.getMasBacteriaName())) {
                            if (listTitle.get(t).equals(b.getMasDrugName())) {
                                found = true;
                                hrefStringBuilder.append("<td ");
                                hrefStringBuilder.append("class='");
                                // The cell's class comes from AntibacterialSpectrumDbValue for
                                // this level, and the cell text is the level itself; both are
                                // HTML-escaped.
                                hrefStringBuilder.append(escapeHtml(AntibacterialSpectrumDbValue.getDbValueState(b.getMasAntibacterialLevel())));
                                hrefStringBuilder.append("'>");
                                hrefStringBuilder.append(escapeHtml(b.getMasAntibacterialLevel()));
                                hrefStringBuilder.append("</td>");
                            }
                        }
                    }
                    if (!found) {
                        hrefStringBuilder.append("<td></td>");
                    }
                }
                hrefStringBuilder.append("</tr>");
            }
            hrefStringBuilder.append("</tbody></table></div>");
            hrefStringBuilder.append("</div>");
        }
        hrefStringBuilder.append("</div>");

        // The template is read line by line, so a placeholder split across two lines would not be
        // replaced; readLine strips line breaks and none are added back.
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            isr = new InputStreamReader(getResources().getAssets().open("drugs/antibacterial_spectrum.html"));
            reader = new BufferedReader(isr);
            String line;
            StringBuilder buffer = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                if (line.contains("${title}")) {
                    line = line.replace("${title}", titleStringBuilder.toString());
                }
                if (line.contains("${content}")) {
                    line = line.replace("${content}", hrefStringBuilder.toString());
                }
                buffer.append(line);
            }

            // The WebView is loaded on the UI thread, where WebView calls must run.
            runOnUiThread(() -> loadHtml(buffer));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (isr != null) {
                    isr.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * String.valueOf turns null into the text "null" before encoding, so a missing value shows as
     * that word instead of throwing.
     */
    private static String escapeHtml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * The same arguments are passed to JSHookAop before being loaded into the WebView, with no
     * base URL.
     */
    private void loadHtml(StringBuilder buffer) {
        String html = buffer.toString();
        String mimeType = "text/html";
        String encoding = "utf-8";
        JSHookAop.loadDataWithBaseURL(webView, null, html, mimeType, encoding, null);
        webView.loadDataWithBaseURL((String) null, html, mimeType, encoding, null);
    }

    //去重
    private List<AntibacterialSpectrumTableBean.DataBean.AntibacterialListBean.AntibacterialSpectrumListBean> removeDuplicateBacteria(List<AntibacterialSpectrumTableBean.DataBean.AntibacterialListBean.AntibacterialSpectrumListBean> list) {
        // Removes later entries whose bacterium name matches an earlier one, keeping the first of
        // each in its original order, and edits and returns the passed list. Walking j down from
        // the end keeps indices below j valid after each remove. Example: A, B, A, C, B becomes A,
        // B, C, B at i=0 and then A, B, C at i=1.
        for (int i = 0; i < list.size(); i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(i).getMasBacteriaName().equals(list.get(j).getMasBacteriaName())) {
                    list.remove(j);
                }
            }
        }

        return list;
    }


    /**
     * onPreExecute sets hasNetwork, doInBackground calls ApiClient only when it is true, and
     * onPostExecute checks in order: no network, a caught error, an empty result, and then
     * decrypts, parses and renders.
     */
    private class DataLoadTask extends AsyncTask<Object, Integer,
            String> {
        /**
         * Holds an exception from the fetch so that onPostExecute can show its message on the UI
         * thread.
         */
        private Exception error;

        private boolean hasNetwork = false;

        @Override
        protected String doInBackground(Object... params) {
            // Stays null when offline; onPostExecute reports that through hasNetwork before it
            // looks at the result.
            String result = null;
            try {
                if (hasNetwork) {
                    result = ApiClient.getAntibacterialSpectrum(pageName);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden first, so every return below leaves the loading view off.
            loadingView.setVisibility(View.GONE);
            if (!hasNetwork) {
                ToastUtil.show(mContext, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.show(mContext, error.getMessage(), MessageType.NET);
                return;
            }
            // An empty or null response ends quietly, with no toast and the page left as it was.
            if (TextUtils.isEmpty(result)) {
                return;
            }

            String jsonDatas = null;
            try {
                // A decryption failure is shown as a toast.
                jsonDatas = AesDecryptUtil.decrypt(result, "YOUR_DECRYPTION_KEY");
            } catch (Exception e) {
                ToastUtil.show(mContext, e.getMessage(), MessageType.NET);
                return;
            }

            // If Gson returns null, renderPage returns without changing the page.
            AntibacterialSpectrumTableBean antibacterialSpectrumTableBean = new Gson().fromJson(jsonDatas, AntibacterialSpectrumTableBean.class);
            renderPage(antibacterialSpectrumTableBean);
        }

        @Override
        protected void onPreExecute() {
            // When the network type is 0, the loading view stays hidden and doInBackground skips
            // the fetch.
            if (NetworkUtil.getNetworkType(mContext) ==
                    0) { // 没有网络
                hasNetwork = false;
            } else {
                loadingView.setVisibility(View.VISIBLE);
                hasNetwork = true;
            }
        }
    }


    private void initData() {
        // A new task is created on each call because an AsyncTask can be executed only once.
        new DataLoadTask().execute();
    }

    private void initView() {
        setWin4TransparentStatusBar();
        webView = findViewById(R.id.web_view);
        loadingView = findViewById(R.id.loading);
        // JavaScript must be on for the page to call the bridge registered next under the name
        // drugListener.
        webView.getSettings().setJavaScriptEnabled(true);

        JsBridge jsBridge = new JsBridge(mContext);
        webView.addJavascriptInterface(jsBridge, "drugListener");

        // Page start and finish also toggle the loading view, so it covers the WebView load as
        // well as the fetch.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Methods called from page JavaScript; they run on a WebView background thread, which is why
     * kjpItemClick moves initData to the UI thread.
     */
    public class JsBridge {
        private JsBridge(Context mContext) {
            AntibacterialSpectrumWebActivity.this.mContext = mContext;
        }

        @JavascriptInterface
        public void goBack() {
            finish();
        }

        @JavascriptInterface
        public void kjpItemClick(String name) {
            // Set before the task starts so that doInBackground requests the clicked item's data.
            pageName = name;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            });
        }

        @JavascriptInterface
        public void levelThatClick() {
            startActivity(new Intent(mContext, AntibacterialLevelActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antimicrobial_spectrum_web);

        // The "data" extra must hold a serializable list of AntibacterialSpectrumDrug; renderPage
        // builds the filter panel from it.
        drugs = (List<AntibacterialSpectrumDrug>) getIntent().getSerializableExtra("data");
        pageName = getIntent().getStringExtra("name");
        // initView must run before initData, because the task uses loadingView and renderPage uses
        // webView.
        initView();
        initData();
    }
}
