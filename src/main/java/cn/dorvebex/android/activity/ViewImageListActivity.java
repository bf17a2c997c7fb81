/*
 * Shows a swipeable list of images, passed as a "urls" extra and opened at "pageIndex", with a
 * "current/total" indicator. The activity finishes at once when the list is missing or empty.
 * ImagePagerAdapter builds one PhotoView per page with Glide. PageChangeListener keeps pageIndex
 * and the indicator in step with the pager. ImageSaveTask downloads an image into external
 * Pictures/dorvebex, disabling the save button while it runs.
 */
package cn.dorvebex.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.HttpUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.widget.HackyViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ViewImageListActivity extends BaseCompatActivity {
    static final String[] storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    Context hostContext;
    /**
     * This is a zero-based page position. The indicator shows it plus one.
     */
    int pageIndex = 0;
    ArrayList<String> imageUrls;
    private ImageView closeButton;
    private ImageView saveButton;
    private TextView pageIndicator;
    /**
     * Held so onDestroy can cancel a running save.
     */
    ViewImageListActivity.ImageSaveTask saveTask;
    HackyViewPager viewPager;

    /**
     * Downloads the URL given to it on a background thread. Any exception is kept in error for
     * onPostExecute to report as a network toast.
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
            saveButton.setEnabled(false);
        }

        @Override
        protected File doInBackground(Object... params) {
            File result = null;
            try {
                String ext;
                File path = new File(Environment.getExternalStorageDirectory(), "Pictures" + File.separator + "dorvebex");
                if (!path.exists()) {
                    path.mkdir();
                }
                // The extension comes from the URL's ending, ignoring case. For example, ".GIF"
                // gives ".gif", and an unknown ending or a query string gives ".jpg".
                if (imageUrl.toLowerCase().endsWith(".png")) {
                    ext = ".png";
                } else if (imageUrl.toLowerCase().endsWith(".gif")) {
                    ext = ".gif";
                } else {
                    ext = ".jpg";
                }
                // Naming the file by millisecond time gives each save a new file rather than
                // overwriting.
                savedPath = path + File.separator + System.currentTimeMillis() + ext;
                result = HttpUtil.downloadFile(this.imageUrl, this.savedPath, (Handler) null);
            } catch (Exception e) {
                this.error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(File result) {
            saveButton.setEnabled(true);
            if (this.error != null) {
                ToastUtil.showToast(ViewImageListActivity.this, this.error.getMessage(), MessageType.NET);
                return;
            }
            // After a successful save, the media scanner is asked to index the file.
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(result));
            ViewImageListActivity.this.sendBroadcast(intent);
            ToastUtil.showToast(ViewImageListActivity.this, "图片保存成功");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            this.imageUrls = data.getStringArrayList("urls");
            // A missing "pageIndex" reads as 0, so the first image is shown.
            this.pageIndex = data.getInt("pageIndex");
        }
        // This check runs before setContentView, so an empty or missing list never inflates the
        // layout or builds the pager.
        if (this.imageUrls == null || this.imageUrls.size() == 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_view_image_list);
        this.hostContext = this;
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.saveTask != null) {
            this.saveTask.cancel(true);
            this.saveTask = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the URL list is saved; pageIndex is not put into the bundle here.
        outState.putStringArrayList("urls", this.imageUrls);
    }

    private void bindListeners() {
        this.viewPager.setOnPageChangeListener(new PageChangeListener());
        this.closeButton.setOnClickListener(new ViewImageListCloseClickListener(this));
        this.saveButton.setOnClickListener(new SaveImageClickListener(this));
    }

    private void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }
        this.pageIndicator = findViewById(R.id.view_image_list_indicator);
        // For example, pageIndex 2 with 5 URLs shows "3/5".
        this.pageIndicator.setText((this.pageIndex + 1) + "/" + this.imageUrls.size());
        this.saveButton = findViewById(R.id.view_image_button_load);
        this.closeButton = findViewById(R.id.view_image_button_close);
        this.viewPager = findViewById(R.id.view_image_view_pager);
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(this.hostContext);
        pagerAdapter.setUrls(this.imageUrls);
        this.viewPager.setAdapter(pagerAdapter);
        // The opening page is set after the adapter, so the requested index refers to pages that
        // already exist.
        this.viewPager.setCurrentItem(this.pageIndex);
    }

    private class ImagePagerAdapter extends PagerAdapter {
        private Context context;
        private ArrayList<String> urls;

        public ImagePagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Before setUrls is called, the adapter reports zero pages.
            return this.urls == null ? 0 : this.urls.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity is the right match.
            return arg0 == arg1;
        }

        public void setUrls(ArrayList<String> urls) {
            this.urls = urls;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view returned by instantiateItem is removed here, so off-screen pages release
            // their PhotoView.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object)
        {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView imageView = new PhotoView(this.context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Each page gets a new full-size PhotoView. Glide loads the URL at this position into
            // it and shows the placeholder drawable until the image arrives.
            RequestBuilder<Drawable> thumbnail = Glide.with(this.context).load(this.urls.get(position));
            thumbnail.apply(new RequestOptions().placeholder(R.drawable.common_default_image_120));
            thumbnail.into(imageView);
            // The view is inserted at index 0 of the container and returned as the page key.
            container.addView(imageView, 0);
            return imageView;
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private PageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Both the index and the indicator text change on each page selection; the other two
            // callbacks do nothing.
            ViewImageListActivity.this.pageIndex = position;
            ViewImageListActivity.this.pageIndicator.setText((ViewImageListActivity.this.pageIndex + 1) + "/" + ViewImageListActivity.this.imageUrls.size());
        }
    }
}
