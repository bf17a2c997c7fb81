/*
 * Shows a drug's full package insert in a WebView. The page URL is built from the drug id, the
 * stored user token and the app name. A menu icon toggles a section-index popup whose item clicks
 * and dismissal are handled by separate listener classes bound to this activity.
 */
package cn.dorvebex.android.drugs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.dorvebex.android.R;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.HttpUtil;
import cn.dorvebex.android.common.util.PrefsHolder;

/**
 * 药品说明书全文（网页），右上角索引按钮弹出章节目录，点击跳到该章节
 */
public class DrugsDetailMoreActivity extends BaseCompatActivity {

    WebView webView;
    View progressView;
    PopupWindow popupWindow;
    String detailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drugs_detail_more);
        Bundle bundle = getIntent().getExtras();
        String name = null;
        if (bundle != null) {
            detailId = bundle.getString("detailId");
            name = bundle.getString("collect_name");
            if (TextUtils.isEmpty(name)) {
                name = bundle.getString("name");
            }
        }
        initHeader();
        setHeaderBack();
        setHeaderTitle(TextUtils.isEmpty(name) ? "药品说明书" : name);
        progressView = findViewById(R.id.progress);
        webView = findViewById(R.id.webview);
        // JavaScript is enabled because the loaded page is run in the WebView and its client
        // listener works with it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new DrugsDetailMoreWebViewClient(this));
        findViewById(R.id.iv_menu).setOnClickListener(new DrugsDetailMoreToggleClickListener(this));
        // The token comes from user preferences and is "" when absent; the assembled URL is passed
        // through HttpUtil.serverUrl before loading.
        String url = "https://drugs.clinic-portal.example/drug_info.do?detailId=" + detailId
                + "&token=" + PrefsHolder.userPrefs.getString("user_token", "") + "&app_name=" + AppConstants.appName;
        webView.loadUrl(HttpUtil.serverUrl(url));
    }

    /**
     * 目录前两行为药品名称和基本信息，其后为说明书各章节（scroll2Item 的序号从章节算起）
     */
    final void showPopup() {
        // The popup and its list are built once and reused on later openings; onDestroy clears
        // them.
        if (popupWindow == null) {
            ListView listView = new ListView(this);
            listView.setBackgroundColor(0xFFFFFFFF);
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                    getResources().getStringArray(R.array.drugs_detail_sections)));
            listView.setOnItemClickListener(new DrugsDetailMoreItemClickListener(this));
            // The width is two-thirds of the screen, for example 1080 px gives 720 px, with full
            // height. The last argument makes the popup focusable so it takes touches and back
            // presses.
            popupWindow = new PopupWindow(listView, getResources().getDisplayMetrics().widthPixels * 2 / 3,
                    WindowManager.LayoutParams.MATCH_PARENT, true);
            popupWindow.setOnDismissListener(new DrugsDetailMorePopupDismissListener(this));
        }
        // The progress view is made visible while the index is open.
        progressView.setVisibility(View.VISIBLE);
        // Lowering the window alpha to 0.7 and adding FLAG_DIM_BEHIND darkens the page behind the
        // popup.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        // Anchored to the WebView with Gravity.END, so the index slides in from the trailing edge.
        popupWindow.showAtLocation(webView, Gravity.END, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing on destroy keeps the popup from outliving its activity window.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
