/*
 * Serves two JavaScript bridge calls registered as media: saving a remote image into a Pictures
 * subfolder and uploading a local image for the logged-in user. Each entry point first stores the
 * application context in the static mContext, then starts an AsyncTask that reads it later, so the
 * most recent call's context is the one the tasks use. Download results are only logged through
 * AppLog, while upload results reach the page through a TaskSuccessListener that turns the
 * server's data object into a success or failure callback.
 */
package cn.dorvebex.android.jsBridgeApi;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.dorvebex.android.home.AppLog;

import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.FileUtils;
import cn.dorvebex.android.common.util.HttpUtil;
import cn.dorvebex.android.common.util.ImageUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;

import com.quick.jsbridge.bridge.Callback;
import com.quick.jsbridge.bridge.IBridgeImpl;
import com.quick.jsbridge.view.IQuickFragment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MediaApi implements IBridgeImpl {

    /**
     * Shared by both tasks and overwritten on every bridge call; holding the application context
     * rather than the page's keeps it usable after the page closes.
     */
    private static Context mContext;
    public static final String RegisterName = "media";
    private static final int REQUEST_CODE_PERMISSION_STORAGE = 1;
    /**
     * Asked for when writing storage is not yet granted; request code 1 identifies this request in
     * the activity's permission result.
     */
    private static final String[] REQUEST_PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 保存图片到相册
     */
    public static void downloadImage(final IQuickFragment storyLoader, WebView webView, JSONObject jsonObject, Callback callback) {
        mContext = storyLoader.getPageControl().getContext().getApplicationContext();
        String imageUrl = jsonObject.optString("url_img");
        // Only http and https URLs are handled; any other value, including an empty url_img,
        // returns without doing anything and without calling back.
        if (URLUtil.isNetworkUrl(imageUrl)) {
            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
                ImageDownloadTask task = new ImageDownloadTask(imageUrl);
                task.execute();
            } else {
                // Without permission the download is not started, and nothing here resumes it, so
                // the page must call again after the user grants access.
                ActivityCompat.requestPermissions(storyLoader.getPageControl().getActivity(),
                        REQUEST_PERMISSIONS_STORAGE,
                        REQUEST_CODE_PERMISSION_STORAGE);
            }
        }
    }

    /**
     * Downloads on a background thread into a timestamped file, keeping the path and any exception
     * in fields so onPostExecute, which runs on the main thread, can report the outcome.
     */
    private static class ImageDownloadTask extends AsyncTask<Object, Integer, File> {

        private String mUrl;
        private String mFilePath;
        private Exception mException;

        ImageDownloadTask(String url) {
            mUrl = url;
        }

        @Override
        protected File doInBackground(Object... params) {
            File file = null;

            try {
                // 图片保存路径
                File dir = new File(Environment.getExternalStorageDirectory(),
                        "Pictures" + File.separator + "sampleapp");

                if (!dir.exists()) {
                    dir.mkdir();
                }

                // 图片格式
                String format = ".jpg";
                // The extension follows the URL's ending, ignoring case: a.PNG gives .png, but
                // a.png?v=2 ends in a query and falls back to .jpg.
                if (mUrl.toLowerCase().endsWith(".png")) {
                    format = ".png";
                } else if (mUrl.toLowerCase().endsWith(".gif")) {
                    format = ".gif";
                }

                // 图片完整路径名
                mFilePath = dir + File.separator + System.currentTimeMillis() + format;

                file = HttpUtil.downloadFile(mUrl, mFilePath, (Handler) null);
            } catch (Exception e) {
                // Any failure, including one from HttpUtil.downloadFile, is kept for onPostExecute
                // instead of ending the worker thread.
                mException = e;
            }

            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            if (mException != null) {
                AppLog.show(mException.getMessage());
            } else {
                // The media scanner broadcast asks the system to index the new file so it shows up
                // among the device's pictures.
                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri localUri = Uri.fromFile(file);
                localIntent.setData(localUri);
                mContext.sendBroadcast(localIntent);
                AppLog.show("图片已保存至" + mFilePath);
            }
        }

    }


    /**
     * 上传图片
     *
     * @param jsonObject 调用js端jsbridge传递过来的json参数
     */
    public static void uploadImage(final IQuickFragment fragment, WebView webView, JSONObject jsonObject, Callback callback) {
        mContext = fragment.getPageControl().getContext().getApplicationContext();
        String fileRealPath = jsonObject.optString("file_path");

        // A missing file_path and a missing login token both fail at once, before any task starts.
        if (TextUtils.isEmpty(fileRealPath)) {
            callback.applyFail("文件路径为空");
            return;
        }

        SharedPreferences userPrefs = PrefsHolder.userPrefs;
        final String token = userPrefs.getString("user_token", "");

        if (TextUtils.isEmpty(token)) {
            callback.applyFail("用户未登录");
            return;
        }

        // Called on the main thread from onPostExecute with the response's data object, or with
        // null when the network was off or compression, upload or parsing failed; null becomes the
        // upload-failed callback, otherwise image_url goes back to the page.
        final TaskSuccessListener listener = new TaskSuccessListener() {
            @Override
            public void onTaskSuccessListener(JSONObject jsonObject) {
                if (jsonObject != null) {
                    String url_img = jsonObject.optString("image_url");
                    Map<String, Object> param = new HashMap<>();
                    param.put("image_url", url_img);
                    param.put("success_msg", "上传成功");
                    callback.applySuccess(param);
                } else {
                    callback.applyFail("上传失败");
                }
            }
        };

        File file = new File(fileRealPath);
        // The path is wrapped as a file Uri because the task resolves its real path from a Uri
        // before compressing.
        Uri uri = Uri.fromFile(file);

        new UploadImageTask(token, uri, listener).execute();
    }


    /**
     * Compresses the image on the main thread in onPreExecute, uploads the compressed copy in the
     * background, and hands the parsed data object to the listener.
     */
    private static class UploadImageTask extends AsyncTask<Object, Integer, String> {

        private String mToken;
        private String mCompressImagePath;
        private Exception mException;
        private boolean hasNetwork = false;
        private TaskSuccessListener listener;
        private Uri uploadUri;

        public UploadImageTask(String token, Uri uri, TaskSuccessListener listener) {
            this.mToken = token;
            this.uploadUri = uri;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            final int networkType = NetworkUtil.getNetworkType(mContext);
            // 0 表示无网络
            hasNetwork = networkType != 0;
            // Without a network mCompressImagePath stays null, which skips the upload and ends in
            // the failure callback.
            if (hasNetwork) {
                try {
                    String newPictureName = System.currentTimeMillis() + "_s.jpg";
                    // The real path from the Uri is tried first; FileUtils.getPathFromUri is the
                    // fallback when that lookup comes back empty.
                    String path = FileUtils.getRealPathFromUri(mContext, uploadUri);
                    if (TextUtils.isEmpty(path)) {
                        path = FileUtils.getPathFromUri(uploadUri);
                    }
                    if (!TextUtils.isEmpty(path)) {
                        // The copy is named like 1600000000000_s.jpg and compressed with the
                        // argument 75; the returned path is what gets uploaded.
                        mCompressImagePath = ImageUtil.compressImage(mContext, path, newPictureName,
                                75);
                    }
                } catch (Exception e) {
                    // A failed compression also leaves the path null, so it is reported the same
                    // way as a missing network.
                    mCompressImagePath = null;
                }
            }
        }

        @Override
        protected String doInBackground(Object[] params) {
            String result = null;
            try {
                if (mCompressImagePath != null) {
                    // Publishes progress values 1 through 100 in quick succession before the
                    // upload begins, so they do not track bytes sent.
                    for (int i = 0; i != 100; i++) {
                        publishProgress(i + 1);
                    }
                    result = BaseApi.uploadFile(mToken, mCompressImagePath);
                }
            } catch (InterruptedException e) {
                // An interruption cancels the task; a cancelled AsyncTask calls onCancelled
                // instead of onPostExecute, so the listener is not reached.
                cancel(true);
            } catch (Exception e) {
                mException = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            JSONObject jsonData = null;
            try {
                JSONObject json;
                // A null or empty result skips parsing and leaves jsonData null.
                if (!TextUtils.isEmpty(result)) {
                    json = new JSONObject(result);
                    jsonData = json.optJSONObject("data");
                }

            } catch (Exception e) {
                // A malformed response is only logged; jsonData stays null and the listener
                // reports failure.
                Log.e("CheckUserInfoComplete", e.getMessage());
            }
            if (listener != null) {
                listener.onTaskSuccessListener(jsonData);
            }
        }

    }

}
