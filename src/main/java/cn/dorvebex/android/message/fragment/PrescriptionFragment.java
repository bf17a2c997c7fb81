/*
 * Shows one prescription in a WebView. onCreate reads the id and the stored token. onCreateView
 * enables JavaScript, registers a jsbridge object and calls loadData, which starts a
 * PrescriptionLoadTask only when the view is ready and the inherited dataLoaded flag is set. The
 * task fetches through MrApi.getPrescription, puts the title and content into an HTML template
 * from the assets and loads the page into the WebView. Page scripts call back through JsBridge for
 * the text-size level and to open images; onDestroy destroys the WebView and cancels the task.
 */
package cn.dorvebex.android.message.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.dorvebex.android.activity.ViewImageActivity;
import cn.dorvebex.android.api.MrApi;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.TextSizeUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;

import com.shuyu.gsyvideoplayer.lib.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class PrescriptionFragment extends LazyLoadFragment {
    /**
     * Id from the "mr_dorvebex_id" argument, copied into each task.
     */
    private long dorvebexId;
    private String userToken;
    private View progressView;
    private WebView webView;

    /**
     * Set only in onCreateView after the views are found; loadData checks it so a task does not
     * start before progressView and webView exist.
     */
    private boolean viewReady;
    private PrescriptionLoadTask loadTask;

    private Activity activity;

    /**
     * Stores the id under the key onCreate reads back.
     */
    public static PrescriptionFragment newInstance(long dorvebexId) {
        PrescriptionFragment fragment = new PrescriptionFragment();
        Bundle args = new Bundle();
        args.putLong("mr_dorvebex_id", dorvebexId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dorvebexId = getArguments().getLong("mr_dorvebex_id");

        this.activity = getActivity();
        // 获取用户标识
        userToken =  PrefsHolder.userPrefs.getString("user_token", "");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_mr_clinic_prescription, container, false);

        progressView = rootView.findViewById(R.id.progress);
        webView = rootView.findViewById(R.id.content_web_view);

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        // Exposes JsBridge to page scripts as window.jsbridge; only its methods marked
        // @JavascriptInterface can be called from script.
        webView.addJavascriptInterface(new JsBridge(this.activity), "jsbridge");

        // Set before loadData so that this call can start the task when dataLoaded also holds.
        this.viewReady = true;
        loadData();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is hidden and destroyed before the task is cancelled; cancel(true) keeps
        // onPostExecute from loading into the destroyed view.
        releaseWebView();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void releaseWebView() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
    }

    @Override
    protected void loadData() {
        // Both conditions are needed: viewReady from onCreateView and dataLoaded from
        // LazyLoadFragment. Each call that passes starts a new task and stores it in loadTask.
        if (viewReady && dataLoaded) {
            loadTask = new PrescriptionLoadTask(dorvebexId);
            loadTask.execute();
        }
    }

    /**
     * Its constructor overwrites the fragment's activity field with the given activity, which
     * openImage then uses to start the image viewer.
     */
    public class JsBridge {
        public JsBridge(Activity activity) {
            PrescriptionFragment.this.activity = activity;
        }

        @JavascriptInterface
        public int getTextSize() {
            // The stored size name, or a default when none is stored, is turned into a level by
            // TextSizeUtil for the page script.
            String textSize = PrefsHolder.appPrefs.getString("user_content_text_size", "中");
            return TextSizeUtil.textSizeToLevel(textSize);
        }

        @JavascriptInterface
        public void openImage(String imgUrl) {
            // The URL arrives from page script and is passed to ViewImageActivity under "url".
            Bundle bundle = new Bundle();
            bundle.putString("url", imgUrl);
            Intent intent = new Intent(activity, ViewImageActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    class PrescriptionLoadTask extends AsyncTask<Object, Integer, String> {
        private long dorvebexId;
        private Exception error;

        PrescriptionLoadTask(long dorvebexId) {
            this.dorvebexId = dorvebexId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                result = MrApi.getPrescription(userToken, dorvebexId);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Progress shows for the whole request; onPostExecute hides it first, on every
            // outcome.
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            progressView.setVisibility(View.GONE);
            if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
            } else {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject respObj = new JSONObject(result);
                    boolean success = respObj.optBoolean("success");
                    // A server msg is shown as a toast and stops processing; a false flag with no
                    // msg falls through to parsing.
                    if (!success) {
                        String errMsg = respObj.optString("msg");
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtil.showToast(getActivity(), errMsg);
                            return;
                        }
                    }
                    JSONObject datalist = respObj.optJSONObject("datalist");
                    // Without datalist there is nothing to render, and the WebView keeps its
                    // current page.
                    if (datalist == null) {
                        return;
                    }
                    String title = datalist.optString("title");
                    String content = datalist.optString("content");

                    InputStreamReader isr = null;
                    BufferedReader br = null;
                    try {
                        // The template is read line by line from assets, and lines are joined
                        // without line breaks.
                        isr = new InputStreamReader(getResources().getAssets().open("mr/prescription_content.html"));
                        br = new BufferedReader(isr);
                        String line = null;
                        StringBuilder sb = new StringBuilder();
                        while ((line = br.readLine()) != null) {
                            // The checks are else-if, so a line with both placeholders gets only
                            // the title replaced. The title is HTML-escaped, while content is
                            // inserted as-is and may carry markup.
                            if (line.indexOf("${NewsTitle}") > 0) {
                                // 替换标题
                                line = line.replace("${NewsTitle}", TextUtils.htmlEncode(title));
                            } else if (line.indexOf("${NewsContent}") > 0) {
                                // 替换内容
                                line = line.replace("${NewsContent}", content);
                            }

                            sb.append(line);
                        }
                        // Base URL and history URL are null; the page is passed as a UTF-8 HTML
                        // string.
                        webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
                    } catch (Exception e2) {
                        Log.e(className, e2.getMessage());
                    }  finally {
                        // Both readers are closed in finally; a failure while closing is only
                        // logged.
                        try {
                            if (isr != null) {
                                isr.close();
                            }
                            if (br != null) {
                                br.close();
                            }
                        } catch (Exception e3) {
                            Log.e(className, e3.getMessage());
                        }
                    }
                } catch (Exception e1) {
                    // A malformed response ends in this log alone; no toast is shown for parse
                    // failures.
                    Log.e(className, e1.getMessage());
                }
            }
        }
    }
}
