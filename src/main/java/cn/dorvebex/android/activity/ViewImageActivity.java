/*
 * Shows one image, given as a "url" extra, in a zoomable PhotoView. It can save that image under a
 * "dorvebex" folder in external Pictures. Saving runs in ImageSaveTask: the button is disabled,
 * the file is downloaded on a background thread, then the button is re-enabled. On success the
 * media scanner is notified; on failure a network toast is shown. The "no_download" extra controls
 * whether the save button is visible.
 */
package cn.dorvebex.android.activity;

import android.view.View;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.HttpUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class ViewImageActivity extends BaseCompatActivity {
    private Context activityContext;
    /**
     * Holds the running save task so onDestroy can cancel it.
     */
    ViewImageActivity.ImageSaveTask downloadTask;
    private ImageView downloadButton;
    private ImageView closeButton;
    String imageUrl;
    /**
     * Starts at 1, so with no extras at all the save button stays hidden. With extras present, a
     * missing "no_download" reads as 0 and the button is shown.
     */
    private int noDownload = 1;
    private PhotoView photoView;

    /**
     * Downloads imageUrl into a new file. Any exception is stored in error rather than thrown, and
     * onPostExecute reads it on the main thread.
     */
    class ImageSaveTask extends AsyncTask<Object, Integer, File> {
        private Exception error;
        private String imageUrl;
        private String savedPath;

        ImageSaveTask(String url) {
            this.imageUrl = url;
        }

        @Override
        protected void onPreExecute() {
            downloadButton.setEnabled(false);
        }

        @Override
        protected File doInBackground(Object... params) {
            File result = null;
            try {
                String ext;
                // mkdir creates only the last folder, "dorvebex", under the external Pictures
                // directory.
                File path = new File(Environment.getExternalStorageDirectory(), "Pictures" + File.separator + "dorvebex");
                if (!path.exists()) {
                    path.mkdir();
                }
                // The extension is chosen from the end of the URL, ignoring case: "a.PNG" gives
                // ".png", and anything else, such as "a.webp" or "a.png?x=1", gives ".jpg".
                if (imageUrl.toLowerCase().endsWith(".png")) {
                    ext = ".png";
                } else if (imageUrl.toLowerCase().endsWith(".gif")) {
                    ext = ".gif";
                } else {
                    ext = ".jpg";
                }
                // The file name is the current time in milliseconds plus the extension, for
                // example "1700000000000.jpg", so each save writes a new file.
                savedPath = path + File.separator + System.currentTimeMillis() + ext;
                result = HttpUtil.downloadFile(this.imageUrl, this.savedPath, (Handler) null);
            } catch (Exception e) {
                this.error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(File result) {
            downloadButton.setEnabled(true);
            // On failure only the toast is shown and no broadcast is sent; the button was already
            // re-enabled above.
            if (this.error != null) {
                ToastUtil.showToast(ViewImageActivity.this, this.error.getMessage(), MessageType.NET);
                return;
            }
            // Asks the media scanner to index the new file so it appears in gallery apps.
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(result));
            ViewImageActivity.this.sendBroadcast(intent);
            ToastUtil.showToast(ViewImageActivity.this, "图片保存成功");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        Bundle data = getIntent().getExtras();

        if (data != null) {
            imageUrl = data.getString("url");
            noDownload = data.getInt("no_download", 0);
        }
        this.activityContext = this;
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling with true interrupts the background download; the field is then cleared.
        if (this.downloadTask != null) {
            this.downloadTask.cancel(true);
            this.downloadTask = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the URL is saved; noDownload is read again from the intent extras in onCreate.
        outState.putString("url", this.imageUrl);
    }

    private void bindListeners() {
        this.closeButton.setOnClickListener(new ViewImageCloseClickListener(this));
        this.downloadButton.setOnClickListener(new ViewImageLoadClickListener(this));
    }

    private void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }
        this.photoView = findViewById(R.id.view_image_image);
        // The image loader loads imageUrl into the PhotoView asynchronously, so it must run after
        // the view is found and after imageUrl has been read in onCreate.
        ImageLoader.getInstance().displayImage(this.imageUrl, this.photoView);
        this.downloadButton = findViewById(R.id.view_image_button_load);
        this.closeButton = findViewById(R.id.view_image_button_close);
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        if (this.noDownload == 1) {
            this.downloadButton.setVisibility(View.INVISIBLE);
        }
    }
}
