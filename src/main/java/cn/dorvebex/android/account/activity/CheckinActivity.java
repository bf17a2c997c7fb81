/*
 * Shows a check-in page from a local HTML asset in a WebView, fills it with this month's check-in
 * data and lets the page's script start a check-in. onCreate first reads cached counts and the
 * last check-in date from preferences, keyed by user id, and then starts LoadCheckinInfoTask. Two
 * events post messages to uiHandler: the page finishing its load, and the server result arriving.
 * The handler pushes the full data into the page through javascript: URLs only once the page-ready
 * flag and both data flags are true. The page calls doCheckin through the bridge, which runs
 * CheckinTask; its result updates the fields, the cache and the page. Both tasks are cancelled in
 * onDestroy.
 */
package cn.dorvebex.android.account.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.HomeApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.base.BaseActivity;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到页面
 */
public class CheckinActivity extends BaseActivity {

    // debugging
    private static final String LOG_TAG = CheckinActivity.class.getName();
    // 用户信息
    private String userToken;
    /**
     * Parsed from the stored string, with "0" when the key is absent, and appended to every
     * per-user preference key, such as "user_check_in_continue_cnt_" plus this id.
     */
    private long userId;
    // 签到积分
    private int score;
    // 连续签到天数
    private int continuedCount = 0;
    // 签到次数
    private int totalCount = 0;
    // 今天是否已签到
    private volatile int checkedInToday = 0;
    // webview对象
    private WebView webView;
    // task
    private volatile CheckinTask checkinTask;
    /**
     * Kept in a field so that onDestroy can cancel a history request that is still running.
     */
    private LoadCheckinInfoTask loadTask;
    // 本月签到记录
    private String checkinDates;
    // 标记是否加载js完毕
    boolean pageLoaded = false;
    /**
     * Set together with historyLoaded when message 1 arrives, while pageLoaded is set by message
     * 0. The page receives the full data only when all three are true, whichever message comes
     * last.
     */
    boolean checkinInfoLoaded = false;
    boolean historyLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_checkin);
        mContext = this;
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // Long.parseLong throws NumberFormatException if the stored id is not numeric, and that
        // would fail onCreate.
        userId = Long.parseLong( PrefsHolder.userPrefs.getString("user_id","0") );

        // The cached date is written only after a successful check-in. If it equals today's
        // "yyyy-MM-dd" string, the flag is set before the server answers.
        String checkInDate = PrefsHolder.appPrefs.getString("user_check_in_"+userId, "");
        this.continuedCount = PrefsHolder.appPrefs.getInt("user_check_in_continue_cnt_"+userId, 0);
        this.totalCount = PrefsHolder.appPrefs.getInt("user_check_in_total_cnt_"+userId, 0);
        this.score = PrefsHolder.appPrefs.getInt("user_check_in_score_"+userId, 0);
        String date = DateUtil2.formatDate( new Date(), "yyyy-MM-dd" );
        if( checkInDate.equals(date) ){
            this.checkedInToday = 1;
        }

        // 初始化控件
        initWebView();

        // 签到信息
        Date tday = new Date();
        int year = DateUtil2.getYear(tday);
        int month = DateUtil2.getMonth(tday);
        // Asks for the current month's history, using the year and month of today.
        loadTask = new LoadCheckinInfoTask(year, month);
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling means the tasks' onPostExecute does not run after the views are gone, because
        // AsyncTask calls onCancelled in its place.
        if( checkinTask != null ){
            checkinTask.cancel( true );
            checkinTask = null;
        }
        if( loadTask != null ){
            loadTask.cancel( true );
            loadTask = null;
        }
    }

    private void initWebView(){
        initHeader();
        setHeaderTitle("签到管理");
        setHeaderBack();

        webView = findViewById(R.id.wv_content);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes CheckinJsBridge to the page script as html_listener. Only its
        // @JavascriptInterface methods are callable.
        webView.addJavascriptInterface(new CheckinJsBridge(mContext), "html_listener");
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Script alerts are also shown as a toast. Returning super's result keeps the
                // WebView's default alert handling.
                Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.loadUrl("file:///android_asset/account/checkin.html");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // 页面加载完毕，调用uiHandler初始化签到信息
                Message msg = Message.obtain();
                msg.what = 0;
                uiHandler.sendMessage(msg);
            }
        });

    }

    /**
     * Both messages are handled here on the main thread, so the flags are checked and the WebView
     * is touched from one thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 加载页面完毕
                    pageLoaded = true;
                    // Once the page is ready, cached counts are shown right away if there is a
                    // cached streak, before the server data arrives.
                    if( continuedCount > 0 ){
                        // Each value is quoted as a string. For example, flag 1, streak 5 and
                        // total 12 give javascript:initCheckinInfo('1','5','12').
                        webView.loadUrl("javascript:initCheckinInfo('"+checkedInToday+"','"+continuedCount+"','"+totalCount+"')");
                    }
                    break;
                case 1:
                    // 加载签到信息完毕
                    checkinInfoLoaded = true;
                    historyLoaded = true;
                    break;
            }

            // 处理ui绑定数据
            if( checkinInfoLoaded && historyLoaded && pageLoaded ){
                // When message 0 arrives after the data, case 0 may already have called
                // initCheckinInfo with cached counts. This call then sends the server values.
                webView.loadUrl("javascript:initCheckinInfo('"+checkedInToday+"','"+continuedCount+"','"+totalCount+"')");
                // History is sent only if this month's list produced at least one date.
                if( !TextUtils.isEmpty(checkinDates) ){
                    webView.loadUrl("javascript:initCheckinHistory('"+checkedInToday+"','"+checkinDates+"')");
                }
            }
        }
    };

    /**
     * Bridge object handed to the WebView. Its constructor assigns the activity's mContext.
     */
    public class CheckinJsBridge {

        public CheckinJsBridge(Context context) {
            mContext = context;
        }

        /**
         * Synchronized on the bridge, so overlapping calls check and start the task one at a time.
         * A pending or running CheckinTask makes a call do nothing, and a new one starts only when
         * none exists or the last one has finished.
         */
        @JavascriptInterface
        public synchronized void doCheckin(){
            // The in-memory flag and any running check-in task are checked. The flag becomes 1 from
            // the cached date, from the server's active_date or after a successful check-in, and is
            // never reset to 0.
            if( checkedInToday == 1 ){
                showToast("您今日已经签到过");
            }else if( checkinTask == null || checkinTask.getStatus() == AsyncTask.Status.FINISHED ){
                checkinTask = new CheckinTask();
                checkinTask.execute();
            }
        }
    }

    /**
     * Fetches one month of check-in history in the background. It stores the summary in fields and
     * preferences, builds checkinDates and posts message 1 to uiHandler.
     */
    class LoadCheckinInfoTask extends AsyncTask<Object, Void, String> {

        private int year;
        private int month;
        /**
         * Set in doInBackground and read in onPostExecute. When it is set, the returned json is
         * null.
         */
        private Exception e;

        LoadCheckinInfoTask(int year, int month) {
            this.year = year;
            this.month = month;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                json = UserApi.getCheckInHistory(userToken, year, month);
            } catch (Exception e) {
                this.e = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            this.handleCheckinInfo(json);
        }

        protected void handleCheckinInfo(String json) {
            // On an error, an empty reply or err_msg, no message 1 is posted. The data flags then
            // stay false, and the page keeps only the cached info shown at load.
            if (this.e != null) {
                showToast(this.e.getMessage());
            } else {
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject object = new JSONObject(json);
                        String errMsg = object.optString("err_msg");
                        if( !TextUtils.isEmpty(errMsg) ){
                            showToast(errMsg);
                        }else{
                            // 本月总览信息
                            JSONObject data = object.optJSONObject("data");
                            if( data != null ){
                                String checkinDate = data.optString("active_date");
                                String date = DateUtil2.formatDate(new Date(), "yyyy-MM-dd");
                                // Only sets the flag, never clears it. A missing or different
                                // active_date leaves an earlier 1 in place.
                                if( !TextUtils.isEmpty(checkinDate) && date.equals(checkinDate) ){
                                    // 今日已签到
                                    checkedInToday = 1;
                                }

                                // optInt returns 0 for a missing key, so absent fields overwrite
                                // the cached values in memory with 0.
                                score = data.optInt("score");
                                continuedCount = data.optInt("continued_cnt");
                                totalCount = data.optInt("checkin_cnt");

                                // A reply where both score and streak are zero leaves the cache
                                // untouched. The check-in date key is not written here.
                                if( score > 0 || continuedCount > 0 ){
                                    SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                                    editor.putInt("user_check_in_continue_cnt_"+userId,continuedCount);
                                    editor.putInt("user_check_in_total_cnt_"+userId,totalCount);
                                    editor.putInt("user_check_in_score_"+userId,score);
                                    editor.apply();
                                }

                            }

                            // 本月签到日期
                            JSONArray dataArray = object.optJSONArray("data_list");
                            if( dataArray != null && dataArray.length() > 0 ) {
                                StringBuilder stringBuilder = new StringBuilder();
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject checkinObj= dataArray.optJSONObject(i);
                                    // checkin_date is read as an int and converted by
                                    // DateUtil2.toDate.
                                    Date date = DateUtil2.toDate(checkinObj.optInt("checkin_date"));
                                    String year = DateUtil2.formatDate(date,"yyyy");
                                    String month = DateUtil2.formatDate(date,"MM");
                                    // Leading zeros are dropped, so month "03" becomes "3" and day
                                    // "07" becomes "7". Each entry has the form year-3-7.
                                    if( month.startsWith("0") ){
                                        month = month.substring(1,month.length());
                                    }
                                    String day = DateUtil2.formatDate(date,"dd");
                                    if( day.startsWith("0") ){
                                        day = day.substring(1,day.length());
                                    }
                                    stringBuilder.append(year+"-"+month+"-"+day);
                                    // The separator goes only between entries, so three dates give
                                    // "a,b,c".
                                    if( i < dataArray.length()-1 ){
                                        stringBuilder.append(",");
                                    }
                                }
                                checkinDates = stringBuilder.toString();
                                if( checkinDates.endsWith(",") ){
                                    checkinDates = checkinDates.substring(0,checkinDates.length()-1);
                                }
                            }

                            // 处理从服务器返回的签到信息
                            Message msg = Message.obtain();
                            msg.what = 1;
                            uiHandler.sendMessage(msg);
                        }

                    } catch (JSONException e) {
                        // A malformed reply is only logged, and no message is posted.
                        Log.e( LOG_TAG, e.getMessage() );
                    }
                }
            }
        }
    }

    /**
     * 异步签到
     */
    class CheckinTask extends AsyncTask<Object, Void, String> {

        /**
         * Decided on the main thread in onPreExecute, before the request. Network type 0 counts as
         * no network.
         */
        private boolean networkAvailable = false;
        private Exception error;

        @Override
        protected void onPreExecute() {
            int netWorkType = NetworkUtil.getNetworkType(mContext);
            networkAvailable = (netWorkType != 0);
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                if (networkAvailable) {
                    json = HomeApi.checkIn(userToken, null);
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            this.handleCheckinResult(json);
        }

        /**
         * 处理签到结果并更新页面
         */
        protected void handleCheckinResult(String json) {
            // Without a network, only a toast appears, and the page is not told through
            // afterCheckin.
            if( !networkAvailable ){
                showToast("网络连接不可用，请稍后再试");
            }else{
                String errorMsg = null;
                if (error != null) {
                    errorMsg = error.getMessage();
                }
                // An empty reply replaces any exception message with the generic network error
                // text.
                if (TextUtils.isEmpty(json)) {
                    errorMsg = "网络错误";
                }
                if( TextUtils.isEmpty(errorMsg) ){
                    try {
                        JSONObject object = new JSONObject(json);
                        // err_msg is kept for the end of the method. Data in the same reply is
                        // still applied, whether or not err_msg is set.
                        errorMsg = object.optString("err_msg");

                        JSONObject data = object.optJSONObject("data");
                        if( data != null ){
                            int scoreLast = data.optInt("score_last",0);
                            continuedCount = data.optInt("continued_cnt",0);
                            totalCount = data.optInt("checkin_cnt");
                            checkedInToday = 1;
                            // Score is accumulated, not replaced. For example, a cached 30 plus
                            // score_last 5 gives 35. The streak and the total come from the reply.
                            score += scoreLast;

                            // 修改webView
                            webView.loadUrl("javascript:afterCheckin(1,'"+continuedCount+"')");
                        }

                        if( score > 0 || continuedCount > 0 ){
                            SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                            // Storing today's date lets a later onCreate set checkedInToday before
                            // the server replies.
                            editor.putString("user_check_in_"+userId,DateUtil2.formatDate(new Date(), "yyyy-MM-dd"));
                            editor.putInt("user_check_in_continue_cnt_"+userId,continuedCount);
                            editor.putInt("user_check_in_total_cnt_"+userId,totalCount);
                            editor.putInt("user_check_in_score_"+userId,score);
                            editor.apply();
                        }
                    } catch (JSONException e) {
                        Log.e( LOG_TAG, e.getMessage() );
                        errorMsg = "网络错误";
                    } catch (Exception e) {
                        // Other exceptions are shown directly, and errorMsg keeps whatever err_msg
                        // held.
                        showToast(e.getMessage());
                    }
                }

                if( !TextUtils.isEmpty(errorMsg) ){
                    showToast(errorMsg);
                    // Any error text leads to afterCheckin(0, ...) with the current streak, so the
                    // page can restore its state.
                    webView.loadUrl("javascript:afterCheckin(0,'"+continuedCount+"')");
                }

            }
        }
    }

}
