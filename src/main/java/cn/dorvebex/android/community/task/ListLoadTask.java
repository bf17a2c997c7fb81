/*
 * Loads one page of a searchable user list in the background and hands the parsed JSON reply to a
 * listener. In onPreExecute, the caller's action string decides whether the loading view is shown
 * and whether pageIndex is reset to 0. doInBackground requests pageIndex + 1. onPostExecute hides
 * the loading view, then either shows a toast or calls the listener. setLoadingView has to be
 * called before execute, because onPostExecute and both action branches of onPreExecute use
 * loadingView without a null check.
 */
package cn.dorvebex.android.community.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.api.CommunityApi;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.async.TaskSuccessListener;

import org.json.JSONObject;

public class ListLoadTask extends AsyncTask<Object, Integer, String> {
    // 检查网络连接
    private boolean networkAvailable = false;
    // 网络访问请求异常时候保存到 error 变量中
    private Exception error;
    // TaskSuccessListener 成功后回调函数接口
    private TaskSuccessListener listener;
    // context 全局上下文、loadingView 加载过程中提供图标或者动画显示
    private View loadingView = null;
    private Context context;
    // 首次加载、下拉刷新等动作
    private String action;
    /**
     * pageIndex counts from 0 and is sent as pageIndex + 1, so index 0 requests page 1. page and
     * pageSize are passed through unchanged.
     */
    private int pageIndex, page, pageSize;
    private String keyword;

    /**
     * @param action（动作）load_first、load_pull_refresh 等
     */
    public ListLoadTask(Context context, String action, int page, int pageSize, String keyword, int pageIndex, TaskSuccessListener listener) {
        this.context = context;
        this.action = action;
        this.page = page;
        this.pageSize = pageSize;
        this.keyword = keyword;
        this.pageIndex = pageIndex;
        this.listener = listener;
    }

    public void setLoadingView(View loadingView) { //首次加载显示或者下拉刷新
        this.loadingView = loadingView;
    }

    @Override
    protected void onPreExecute() {
        // 检查网络连接
        networkAvailable = NetworkUtil.getNetworkType(context) != 0;

        if (networkAvailable) {
            // Both first load and pull refresh start again at index 0. Any other action keeps the
            // caller's index and leaves the view alone; for example, an index of 2 requests page
            // 3.
            if ("load_first".equals(action)) {
                loadingView.setVisibility(View.VISIBLE);
                pageIndex = 0;
            } else if ("load_pull_refresh".equals(action)) {
                loadingView.setVisibility(View.GONE);
                pageIndex = 0;
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // 网络不可用，吐出提示
        if (!networkAvailable) {
            ToastUtil.showToast(context, "网络连接不可用，请稍后再试", cn.dorvebex.android.common.util.error.MessageType.NET);
            return;
        }
        // The view is hidden before the error checks, so the indicator also goes away when the
        // request fails.
        loadingView.setVisibility(View.GONE);
        // 网络连接异常处理逻辑
        if (error != null) {
            ToastUtil.showToast(context, error.getMessage(), cn.dorvebex.android.common.util.error.MessageType.NET);
            return;
        }
        // 接口返回空字符串，不处理
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // 解析返回结果，Toast 显示 err_msg字段信息，或者通过 listener，返回至调用方
        try {
            JSONObject jsonObject = new JSONObject(result);
            String err_msg = jsonObject.optString("err_msg");
            // A non-empty err_msg is shown and the listener is skipped; optString returns an empty
            // string when the key is missing.
            if (!TextUtils.isEmpty(err_msg)) {
                ToastUtil.showToast(context, err_msg);
                return;
            }

            if (listener != null) {
                listener.onTaskSuccessListener(jsonObject);
            }
        } catch (Exception e) {
            ToastUtil.showToast(context, e.getMessage());
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        try {
            // 网路可用
            if (networkAvailable) {
                // 访问接口获取数据
                result = CommunityApi.getUserList(page, pageSize, keyword, pageIndex + 1, 20);
            }
        } catch (Exception e) {
            // 捕获访问异常
            error = e;
        }

        return result;
    }
}
