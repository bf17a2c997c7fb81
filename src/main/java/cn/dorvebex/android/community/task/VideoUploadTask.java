/*
 * Uploads a video for a rich-text editor, using the caller's file path or, if that is empty, a
 * path resolved from the Uri. doInBackground publishes progress 1 to 100, uploads the file and
 * returns the reply's data field. onPostExecute passes that value to onSuccess together with a
 * size read from the video Uri. When a first attempt comes back empty, it also starts one more
 * task. retryCount limits this to two attempts.
 */
package cn.dorvebex.android.community.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.api.CommunityApi;
import cn.dorvebex.android.common.util.ImageUtil;
import cn.dorvebex.android.common.util.NetworkUtil;

import io.github.sydelor.richeditor.UploadEngine;
import io.github.sydelor.richeditor.EditorUtils;

import org.json.JSONObject;

public class VideoUploadTask extends AsyncTask<Object, Integer, String> {
    private boolean networkAvailable = false;
    private Context context;
    // 要上传的视频资源
    private Uri videoUri;
    private String userToken, filePath;
    // 回调接口对象
    private UploadEngine.UploadCallback callback;
    /**
     * 1 marks a first attempt and 2 marks a retry. Only a task still at 1 can start another task,
     * so a retry never starts a third.
     */
    private int uploadType, retryCount = 1;

    public VideoUploadTask(Context context, int type, String filePath, Uri videoUri, String userToken, UploadEngine.UploadCallback callback){
        this.context = context;
        this.uploadType = type;
        this.filePath = filePath;
        this.videoUri = videoUri;
        this.userToken = userToken;
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(String fileUrl) {
        if(TextUtils.isEmpty(fileUrl) && retryCount == 1) {
            // 上传视频失败后，无论失败原因，重新上传一次
            retryCount = 2;
            VideoUploadTask retryTask = new VideoUploadTask(context, uploadType, filePath, videoUri, userToken, callback);
            // Set before execute, so the retry's onPostExecute skips the retry branch.
            retryTask.retryCount = 2;
            retryTask.execute();
        }
        int[] imageSize = ImageUtil.getImageSize(context, videoUri);
        callback.onSuccess(videoUri, fileUrl, imageSize[0], imageSize[1]);
    }

    @Override
    protected void onCancelled() { // 任务被取消后会被回调
        callback.onFailure(videoUri, "upload fail");
    }

    @Override
    protected void onPreExecute() {
        networkAvailable = NetworkUtil.getNetworkType(context) != 0;
    }

    @Override
    protected String doInBackground(Object[] params) {
        String result = null;
        try {
            // 根据视频地址定位路径
            if (TextUtils.isEmpty(filePath)) {
                filePath = EditorUtils.PathUtils.getPath(context, videoUri);
            }
            if(filePath != null) {
                int progress = 0;
                while (true) {
                    // 通过 publishProgress 进行通知进度更新 , 会触发 onProgressUpdate 回调方法 ，并传入进度值
                    publishProgress(++progress); // 此进度为模拟数据
                    if (progress == 100)
                        break;
                }
                String json = CommunityApi.uploadVideo(uploadType, filePath, userToken);
                if (!TextUtils.isEmpty(json)) {
                    JSONObject jsonObject = new JSONObject(json);
                    jsonObject.optString("err_msg");
                    // data is read whether or not the reply carries an err_msg. optString returns
                    // an empty string when data is missing, and that counts as an empty result.
                    result = jsonObject.optString("data");
                }
            }
        } catch (InterruptedException e) {
            cancel(true);
        } catch (Exception e) {
            Log.e("UploadVideoTask", e.getMessage());
        }
        // 异步返回的结果，会传入 onPostExecute 回调方法中
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // 更新进度
        callback.onProgress(videoUri, values[0]);
    }
}
