/*
 * Compresses a picked image and uploads it for a rich-text editor, reporting progress, the URL and
 * the image size through an UploadEngine callback. onPreExecute resolves the Uri to a file path
 * and writes a compressed JPEG copy, keeping that copy's path in compressedPath. doInBackground
 * uploads only that copy and returns the reply's data field. onPostExecute reports an empty result
 * as onFailure and anything else as onSuccess. Exceptions during the upload cancel the task, so
 * onCancelled reports onFailure instead.
 */
package cn.dorvebex.android.community.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.api.CommunityApi;
import cn.dorvebex.android.common.util.FileUtils;
import cn.dorvebex.android.common.util.ImageUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import io.github.sydelor.richeditor.UploadEngine;

import org.json.JSONObject;

public class ImageUploadTask extends AsyncTask<Object, Integer, String> {
    private boolean networkAvailable = false;
    private Context context;
    // 要上传的图片资源
    private Uri imageUri;
    /**
     * compressedPath stays null when the network is down, when no path could be resolved, or when
     * compression threw. doInBackground then skips the upload, and the empty result becomes
     * onFailure.
     */
    private String userToken, compressedPath;
    // 回调接口对象
    private UploadEngine.UploadCallback callback;
    // 上传类型
    private int uploadType;

    public ImageUploadTask(Context context, int type, Uri imageUri, String userToken, UploadEngine.UploadCallback callback){
        this.context = context;
        this.uploadType = type;
        this.userToken = userToken;
        this.imageUri = imageUri;
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(String fileUrl) {
        // An empty result is reported to the callback as a failed upload.
        if(TextUtils.isEmpty(fileUrl)) {
            callback.onFailure(imageUri, "upload fail");
            return;
        }
        // The size is read from the original Uri, not from the compressed copy, so the callback
        // gets the dimensions of the picked image.
        int[] imageSize = ImageUtil.getImageSize(context, imageUri);
        callback.onSuccess(imageUri, fileUrl, imageSize[0], imageSize[1]);
    }

    @Override
    protected void onCancelled()// 任务被取消后会被回调
    {
        callback.onFailure(imageUri, "upload fail");
    }

    @Override
    protected void onPreExecute() {
        networkAvailable = NetworkUtil.getNetworkType(context) != 0;
        if (networkAvailable) {
            try {
                // 压缩图片，并得到地址
                String targetFileName = System.currentTimeMillis() + "_s.jpg";
                String imagePath = FileUtils.getRealPathFromUri(context, imageUri);
                // getRealPathFromUri is tried first. getPathFromUri is used only when it gives a
                // null or empty path, and compression is skipped if both come back empty.
                if (TextUtils.isEmpty(imagePath))
                    imagePath = FileUtils.getPathFromUri(imageUri);
                if (!TextUtils.isEmpty(imagePath))
                    compressedPath = ImageUtil.compressImage(context, imagePath, targetFileName, 75);
            } catch (Exception e) {
                compressedPath = null;
            }
        }
    }

    @Override
    protected String doInBackground(Object[] params) {
        String result = null;
        try {
            if (compressedPath != null) {
                // The loop publishes 1 through 100 before the upload call, so the callback reaches
                // 100 before the request is even sent. The loop stops when progress equals 100.
                int progress = 0;
                while (true) {
                    // 通过 publishProgress 进行通知进度更新 , 会触发 onProgressUpdate 回调方法 ，并传入进度值
                    publishProgress(++progress); // 此进度为模拟数据
                    if(progress == 100)
                        break;
                }
                // 上传图片
                String json = CommunityApi.uploadPic(uploadType, compressedPath, userToken);
                if (!TextUtils.isEmpty(json)) {
                    JSONObject jsonObject = new JSONObject(json);
                    String err_msg = jsonObject.optString("err_msg");
                    if (!TextUtils.isEmpty(err_msg)) {
                        // A server err_msg is only shown as a toast here. result stays null, so
                        // onPostExecute reports onFailure.
                        ToastUtil.showToast(context, "上传图片：" + err_msg);
                    } else {
                        result = jsonObject.optString("data");
                    }
                }
            }
        } catch (InterruptedException e){
            cancel(true);
        } catch (Exception e) {
            Log.w("ImageUploadTask", "upload failed", e);
            cancel(true);
        }
        // 异步返回的结果，会传入 onPostExecute 回调方法中
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // 更新进度
        callback.onProgress(imageUri, values[0]);
    }
}
