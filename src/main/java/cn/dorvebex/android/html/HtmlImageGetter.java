/*
 * Supplies drawables for img sources when Html builds styled text for a TextView. A source
 * matching a known emoticon URL is served at once from a local resource. Otherwise, the no-image
 * setting (value 1) combined with a network type other than 1 returns null. In all other cases it
 * returns a 160x120 DelegatingDrawable placeholder and starts an ImageLoadTask. The task loads the
 * bitmap in the background, then in onPostExecute resizes the placeholder, sets the bitmap as its
 * delegate and resets the TextView's text so the new size is laid out.
 */
package cn.dorvebex.android.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.group.adapter.DelegatingDrawable;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlImageGetter implements Html.ImageGetter {

    private Context context;
    private TextView textView;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private DisplayMetrics displayMetrics;
    private int maxWidth;
    private int maxHeight;

    public HtmlImageGetter(TextView textView, Context context, int maxWidth) {
        this.context = context;
        this.textView = textView;
        this.imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        // RGB_565 stores two bytes per pixel, half of ARGB_8888, but drops alpha.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        this.displayOptions = builder.build();
        this.displayMetrics = this.context.getResources().getDisplayMetrics();
        this.maxWidth = maxWidth;
        // The height cap keeps a 4:3 box; a maxWidth of 640 gives 640*120/160 = 480.
        this.maxHeight = this.maxWidth * 120 / 160;
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable = null;
        int emoticonsId = getEmoticonId(source);
        // A positive id means the URL matched a local emoticon; the drawable gets its intrinsic
        // size as bounds, which Html needs to lay it out.
        if (emoticonsId > 0) {
            //表情图
            drawable = context.getResources().getDrawable(emoticonsId);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            return drawable;
        } else {
            if (PrefsHolder.settingPrefs.getInt("user_setting_no_image_no_wifi", 0) == 1) {
                //判断是否启动无图模式
                int networkType = NetworkUtil.getNetworkType(context);
                if (networkType != 1) {//非wifi模式不显示图片
                    return drawable;
                }
            }
        }
        DelegatingDrawable delegatingDrawable = new DelegatingDrawable();
        // The fixed 160x120 bounds reserve space until loading ends; onPostExecute replaces them
        // with the real size.
        delegatingDrawable.setBounds(0, 0, 160, 120);
        new ImageLoadTask(delegatingDrawable, source).execute();
        return delegatingDrawable;
    }

    private int getEmoticonId(String url) {
        String oldstr = url;
        String newstr = "";
        // The loop keeps the digits of the last match only; with no match newstr stays empty and
        // the method returns 0.
        Pattern pt = Pattern.compile("http://[\\w{2,}]+.portal.[\\w{2,}]+/webres/tiny_mce/plugins/_kyemotions/img/1/([\\d]+).gif");
        Matcher mc = pt.matcher(oldstr);
        while (mc.find()) {
            newstr = mc.group(1);
        }
        //匹配
        if (TextUtils.isEmpty(newstr)) {
            return 0;
        }
        //匹配表情图片id
        Map<String, Integer> mp = EmoticonTable.getEmoticonByTag();
        // The lookup key is rebuilt as a full img tag with one fixed host, so any host that
        // matched the pattern maps to the same table entry.
        String tag = "<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/" + newstr + ".gif' />";
        Integer emoticonsId = mp.get(tag);
        // An id missing from the table also gives 0, which getDrawable treats as not an emoticon.
        return emoticonsId != null ? emoticonsId : 0;
    }

    public class ImageLoadTask extends AsyncTask<String, Void, Drawable> {

        private DelegatingDrawable placeholder;
        private String url;
        private final String emoticonPrefix = "/tiny_mce/plugins/_kyemotions/img/";

        ImageLoadTask(DelegatingDrawable delegatingDrawable, String url) {
            this.placeholder = delegatingDrawable;
            this.url = url;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            // A URL failing checkUrl gives null, and onPostExecute then leaves the placeholder as
            // it was.
            if (!PhoneValidator.checkUrl(this.url)) {
                return null;
            }
            Drawable drawable = null;
            Bitmap thumbnail;
            // Emoticon-path images keep their own size and are loaded without a target size.
            if (this.url.contains(emoticonPrefix)) {
                //普通表情直接显示
                thumbnail = imageLoader.loadImageSync(this.url, displayOptions);
                if (thumbnail != null) {
                    // Setting the screen density on the bitmap makes the drawable's intrinsic
                    // width and height equal the bitmap's pixel size.
                    thumbnail.setDensity(displayMetrics.densityDpi);
                    drawable = new BitmapDrawable(context.getResources(), thumbnail);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
            } else {
                //等比例缩放，图片最大宽度为maxWidth
                ImageSize imageSize = new ImageSize(maxWidth, maxHeight);
                thumbnail = imageLoader.loadImageSync(this.url, imageSize, displayOptions);
                if (thumbnail != null) {
                    thumbnail.setDensity(displayMetrics.densityDpi);
                    drawable = new BitmapDrawable(context.getResources(), thumbnail);
                    int realWidth = drawable.getIntrinsicWidth();
                    int realHeight = drawable.getIntrinsicHeight();
                    //小于最大宽度和最大高度，或超过最大宽度时，按最大宽度等比例缩放
                    if ((realWidth < maxWidth && realHeight < maxHeight) || realWidth > maxWidth) {
                        // Multiplying before dividing keeps integer precision: 200*640/320 = 400.
                        realHeight = realHeight * maxWidth / realWidth;
                        realWidth = maxWidth;
                        //生成自定义大小Bitmap
                        Bitmap b = Bitmap.createScaledBitmap(thumbnail, realWidth, realHeight, true);
                        drawable = new BitmapDrawable(context.getResources(), b);
                    }
                    drawable.setBounds(0, 0, realWidth, realHeight);
                }
            }
            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            // On a failed load the placeholder keeps its 160x120 bounds and draws nothing new.
            if (drawable == null) {
                return;
            }
            if (this.url.contains(emoticonPrefix)) {
                //表情直接显示，不做适配
                placeholder.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            } else {
                int realWidth = drawable.getIntrinsicWidth();
                int realHeight = drawable.getIntrinsicHeight();
                //如果小于最大宽度和最大高度，则按最大宽度等比例放大
                if (realWidth < maxWidth && realHeight < maxHeight) {
                    realHeight = maxWidth * realHeight / realWidth;
                    realWidth = maxWidth;
                }
                placeholder.setBounds(0, 0, realWidth, realHeight);
            }
            placeholder.delegate = drawable;
            //invalidate and relayout the TextView
            textView.invalidate();
            //这里起到核心作用，没有它我们的异步下载后的Drawable不能正常进行重新布局
            textView.setText(textView.getText());
        }
    }
}
