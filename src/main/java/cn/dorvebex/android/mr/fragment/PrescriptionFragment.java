/*
 * Shows a prescription for one record id as HTML in a WebView. onCreateView sets up the WebView
 * with a JavaScript bridge, marks pageReady and calls loadContent. loadContent starts a
 * PrescriptionLoadTask only when both pageReady and isVisibleToUser hold. The task fetches JSON
 * off the main thread, inserts title and content into an asset template line by line, and loads
 * the result into the WebView. JsBridge lets the page's script read the text size setting and open
 * an image viewer.
 */
package cn.dorvebex.android.mr.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.ViewImageActivity;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.api.ApiClient3;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.TextSizeUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class PrescriptionFragment extends BaseLazyFragment {

    private String userToken;
    private Activity activity;
    private long mrId;
    private WebView webView;
    private PrescriptionLoadTask loadTask;
    private boolean pageReady;
    private View progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLong returns 0 if newInstance did not set "mr_dorvebex_id".
        mrId = getArguments().getLong("mr_dorvebex_id");
        activity = getActivity();
        SharedPreferences preferences = PrefsHolder.userPrefs;
        // Read once. It is an empty string when no token is stored.
        userToken = preferences.getString("user_token", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mr_prescription_fm, container, false);
        progressView = v.findViewById(R.id.progress);
        // Destroys a WebView left from an earlier view of this same fragment before taking the new
        // one.
        releaseWebView();
        webView = (WebView) v.findViewById(R.id.wv_content);
        webView.getSettings().setJavaScriptEnabled(true);
        // Methods annotated @JavascriptInterface become callable from page script as jsbridge.
        webView.addJavascriptInterface(new JsBridge(activity), "jsbridge");
        // Set only after webView exists, so loadContent never starts a task that would write to a
        // missing view.
        pageReady = true;
        loadContent();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed and the task cancelled, and a cancelled AsyncTask skips
        // onPostExecute.
        releaseWebView();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * 回收WebView时的处理
     */
    private void releaseWebView() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
    }

    @Override
    protected void loadContent() {
        // A call with either flag false does nothing. Each passing call creates a new task and
        // overwrites loadTask.
        if (pageReady && isVisibleToUser) {
            // 加载处方详情数据
            loadTask = new PrescriptionLoadTask(mrId);
            loadTask.execute();
        }
    }

    public static PrescriptionFragment newInstance(long mrDorvebexId) {
        PrescriptionFragment fragment = new PrescriptionFragment();
        Bundle args = new Bundle();
        args.putLong("mr_dorvebex_id", mrDorvebexId);
        fragment.setArguments(args);
        return fragment;
    }

    class PrescriptionLoadTask extends AsyncTask<Object, Integer, String> {

        private long mrId;
        private Exception error;

        PrescriptionLoadTask(long mrId) {
            this.mrId = mrId;
        }

        @Override
        protected void onPreExecute() {
            // Shown for every request and hidden first thing in onPostExecute, including on error.
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Object... objects) {
            String result = null;
            try {
                // On an exception, result stays null and error is kept for onPostExecute.
                result = ApiClient3.getPrescription(userToken, mrId);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progressView.setVisibility(View.GONE);
            if (error != null) {
                ToastUtil.showError(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // When success is false and msg is not empty, a toast shows and the task stops.
                // When msg is empty, processing continues to datalist.
                if (!jsonObject.optBoolean("success")) {
                    String msg = jsonObject.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showMessage(getActivity(), msg);
                        return;
                    }
                }
                JSONObject data = jsonObject.optJSONObject("datalist");
                // A response without datalist leaves the WebView unchanged.
                if (data == null) {
                    return;
                }
                // optString yields an empty string for a missing key, so a placeholder is then
                // replaced by empty text.
                String title = data.optString("title");
                String content = data.optString("content");

                InputStreamReader inputStreamReader = null;
                BufferedReader reader = null;
                try {
                    inputStreamReader = new InputStreamReader(getResources().getAssets().open("mr/prescription_content.html" ));
                    reader = new BufferedReader(inputStreamReader);
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // A placeholder counts only at an index above 0, so one at the very start
                        // of a line stays. A line holding both gets only the title. For example,
                        // "<h1>${NewsTitle}</h1>" matches at 4 and is replaced.
                        if (line.indexOf("${NewsTitle}") > 0) {
                            line = line.replace("${NewsTitle}", title);
                        } else if (line.indexOf("${NewsContent}") > 0) {
                            line = line.replace("${NewsContent}", content);
                        }
                        // Lines are appended without newlines, so the template becomes one
                        // continuous string.
                        builder.append(line);
                    }
                    // 刷新页面
                    webView.loadDataWithBaseURL(null, builder.toString(), "text/html", "utf-8", null);
                } catch (Exception e) {
                    // Template failures are only logged, and the WebView keeps its earlier
                    // content.
                    Log.e(logTag, e.getMessage());
                } finally {
                    try {
                        if (inputStreamReader != null) {
                            inputStreamReader.close();
                        }
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (Exception e) {
                        Log.e(logTag, e.getMessage());
                    }
                }
            } catch (Exception e) {
                Log.e(logTag, e.getMessage());
            }
        }
    }

    public class JsBridge {
        /**
         * Writes the given activity into the outer fragment's field. onCreateView passes that same
         * field.
         */
        public JsBridge(Activity activity) {
            PrescriptionFragment.this.activity = activity;
        }

        @android.webkit.JavascriptInterface
        public int getTextSize() {
            SharedPreferences sharedPreferences = PrefsHolder.settingPrefs;
            String textSizeKey = "user_content_text_size";
            // A missing setting falls back to "中" before TextSizeUtil.parseTextSize turns it into
            // a number.
            String textSizeValue = sharedPreferences.getString(textSizeKey, "中");
            return TextSizeUtil.parseTextSize(textSizeValue);
        }

        @android.webkit.JavascriptInterface
        public void openImage(String url) {
            Bundle data = new Bundle();
            // 图片链接
            data.putString("url", url);
            Intent intent = new Intent(activity, ViewImageActivity.class);
            intent.putExtras(data);
            activity.startActivity(intent);
        }
    }
}
