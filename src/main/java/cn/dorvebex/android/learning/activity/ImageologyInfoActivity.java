/*
 * Shows one part of an imaging case, chosen by the info_type extra: "description" puts the case's
 * description2 text in a TextView, while "answer" wraps explainReply in an HTML template from the
 * app's assets and loads it into a JavaScript-enabled WebView. onCreate reads the ArticleDetail
 * and the type from the intent extras, then builds the screen. buildHtml rewrites each
 * self-closing img tag so that resizeImage runs when the image loads, and splices the result into
 * the template at its ${content} placeholder.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.content.model.ArticleDetail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageologyInfoActivity extends BaseCompatActivity {
    private static final String TAG = ImageologyInfoActivity.class.getName();
    private ArticleDetail imageologyInfo;
    private String infoType;
    private WebView webView;
    private TextView contentView;
    private Context contentContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageology_info);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imageologyInfo = (ArticleDetail) extras.getSerializable("imageology");
            infoType = extras.getString("info_type");
        }
        // This must be set before setupContent, because buildHtml reads the asset template through
        // this context.
        contentContext = this;
        setupContent();
        setupListeners();
    }

    private void setupContent() {
        setHeaderBack();
        setupWindow();

        // INVISIBLE hides the action bar but keeps its space in the layout.
        findViewById(R.id.layout_actionbar).setVisibility(View.INVISIBLE);
        contentView = findViewById(R.id.view_content);
        // Any other or missing type leaves the title unset and the text view empty.
        if ("description".equals(infoType)) {
            setHeaderTitle("病例基本情况");
            contentView.setText(imageologyInfo.description2);
        } else if ("answer".equals(infoType)) {
            setHeaderTitle("读片会答案");
            webView = findViewById(R.id.imageology_webview);
            final WebSettings ws = webView.getSettings();
            ws.setJavaScriptEnabled(true);  // 支持js
            String html = buildHtml(imageologyInfo.explainReply);
            // webView通过MIME为"text/html"的loadData函数来实现加载HTML数据字符串
            webView.loadDataWithBaseURL(null, html,"text/html", "utf-8", null);
            contentView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    private void setupListeners() {

    }

    private String buildHtml(String htmlContent) {
        if (!TextUtils.isEmpty(htmlContent)) {
            // 正则表达式匹配所有<img/>标签
            Pattern pattern = Pattern.compile("<img ([^>]+)/>");
            Matcher matcher = pattern.matcher(htmlContent);
            StringBuffer sb = new StringBuffer();
            boolean result = matcher.find();
            while (result) {
                // 在正则匹配到的标签中插入onLoad事件
                String image = matcher.group(1).replaceAll("title=\"(.*?)\"", "");
                // quoteReplacement stops a $ or a backslash inside the attributes from being read
                // by appendReplacement as a group reference.
                matcher.appendReplacement(sb, Matcher.quoteReplacement("<img " + image + " onload='resizeImage(this);' " + " />"));
                // 继续向下匹配
                result = matcher.find();
            }
            matcher.appendTail(sb);
            htmlContent = sb.toString();
        }
        // 完整的HTML文档字符串
        StringBuilder html = new StringBuilder();
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            isr = new InputStreamReader(contentContext.getResources().getAssets().open("learning/imageology_content.html"));
            reader = new BufferedReader(isr);
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are appended without line breaks, so the template becomes one string.
                if (line.indexOf("${content}") > 0) {
                    line = line.replace("${content}", htmlContent);
                }
                html.append(line);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            try {
                if (isr != null) {
                    isr.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return html.toString();
    }
}
