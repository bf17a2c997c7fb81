/*
 * Uploads a file chosen in a rich-text editor and reports simulated progress and the resulting URL
 * through an UploadEngine callback. doInBackground resolves the Uri to a path, publishes progress
 * 1 to 100, calls the upload API and returns the reply's data field. onPostExecute passes that
 * value to onSuccess. When a first attempt comes back empty, it also starts one new task marked as
 * retried. Only an InterruptedException cancels the task and leads to onFailure.
 */
package cn.dorvebex.android.community.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.api.CommunityApi;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import io.github.sydelor.richeditor.UploadEngine;
import io.github.sydelor.richeditor.EditorUtils;

import org.json.JSONObject;

public class PdfUploadTask extends AsyncTask<Object, Integer, String> {
    private boolean networkAvailable = false;
    private Context context;
    // 要上传的附件地址
    private Uri fileUri;
    // 回调接口对象
    private UploadEngine.UploadCallback callback;
    private String userToken;
    // 上传类型
    private int uploadType;
    // 是否为重新上传的任务
    private boolean retried = false;

    public PdfUploadTask(Context context, int type, Uri fileUri, String userToken, UploadEngine.UploadCallback callback){
        this.context = context;
        this.uploadType = type;
        this.fileUri = fileUri;
        this.userToken = userToken;
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(String fileUrl) {
        // An empty result from the first attempt starts one new task with the same arguments.
        // This task still reports its own empty result below.
        if(TextUtils.isEmpty(fileUrl) && !retried) {
            // 上传附件失败后，无论失败原因，都会重新上传
            PdfUploadTask retryTask = new PdfUploadTask(context, uploadType, fileUri, userToken, callback);
            // Set before execute, so the new task's onPostExecute already sees it as a retry.
            retryTask.retried = true;
            retryTask.execute();
        }
        // No dimensions are measured for this upload, so width and height are both passed as 0.
        callback.onSuccess(fileUri, fileUrl, 0, 0);
    }

    @Override
    protected void onCancelled(){ // 任务被取消后会被回调
        callback.onFailure(fileUri, "upload fail");
    }

    @Override
    protected void onPreExecute() {
        networkAvailable = NetworkUtil.getNetworkType(context) != 0;
    }

    @Override
    protected String doInBackground(Object[] params) {
        String result = null;
        try {
            // 根据文件地址定位路径
            String filePath = EditorUtils.PathUtils.getPath(context, fileUri);
            if (filePath != null) {
                int progress = 0;
                while (true) {
                    // 通过 publishProgress 进行通知进度更新 , 会触发 onProgressUpdate 回调方法 ，并传入进度值
                    publishProgress(++progress); // 此进度为模拟数据
                    if(progress == 100)
                        break;
                }
                // 调用上传附件接口
                String json = CommunityApi.uploadPdf(uploadType, filePath, userToken);
                if (!TextUtils.isEmpty(json)) {
                    JSONObject jsonObject = new JSONObject(json);
                    String err_msg = jsonObject.optString("err_msg");
                    if (!TextUtils.isEmpty(err_msg)) {
                        // A server err_msg is shown as a toast and result stays null, which
                        // onPostExecute treats as an empty result.
                        ToastUtil.showToast(context, "上传附件：" + err_msg);
                    } else {
                        result = jsonObject.optString("data");
                    }
                }
            }
        } catch (InterruptedException e){
            cancel(true);
        } catch (Exception e) {
            Log.e("UploadPdfTask", e.getMessage());
        }
        // 异步返回的结果，会传入 onPostExecute 回调方法中
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // 更新进度
        callback.onProgress(fileUri, values[0]);
    }
}
