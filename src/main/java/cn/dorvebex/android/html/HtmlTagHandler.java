/*
 * Makes images in Html-built text clickable. For an img tag, it reads the ImageSpan on the last
 * character of the output and lays an ImageClickSpan over that same character. A click opens a
 * swipeable image list at the clicked picture when the Topic holds more than one image. Otherwise
 * it opens a single-image activity.
 */
package cn.dorvebex.android.html;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import cn.dorvebex.android.activity.ViewImageActivity;
import cn.dorvebex.android.activity.ViewImageListActivity;
import cn.dorvebex.android.discuss.model.Topic;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.XMLReader;

public class HtmlTagHandler implements Html.TagHandler {

    private Context context;
    private Topic gallery;

    public HtmlTagHandler(Context context, Topic gallery) {
        this.context = context;
        this.gallery = gallery;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Any call with an img tag, opening or closing, adds a span over the current last
        // character.
        if (tag.toLowerCase(Locale.getDefault()).equals("img")) {
            int len = output.length();
            // The output must end with a character that carries an ImageSpan; that span's source
            // URL is what a later click opens.
            ImageSpan img[] = output.getSpans(len - 1, len, ImageSpan.class);
            String imgUrl = img[0].getSource();
            //替换为可点击的ImageClickSpan
            output.setSpan(new ImageClickSpan(imgUrl), len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private class ImageClickSpan extends ClickableSpan {
        private String url;
        public ImageClickSpan(String url) {
            super();
            this.url = url;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            // gallery must be non-null; exactly one image, or none, falls through to single-image
            // mode.
            if (gallery.images != null && gallery.images.size() > 1) {
                //列表模式
                ArrayList<String> urls = new ArrayList<String>();
                // pageIndex stays 0 when no gallery URL equals the clicked one. With URLs a, b, c
                // and b clicked, it becomes 1; with duplicates, the later index wins.
                int pageIndex = 0;
                for(int i = 0; i < gallery.images.size(); i++){
                    String u = gallery.images.get(i).url;
                    urls.add(u);
                    // Each gallery URL must be non-null, because equals is called on it.
                    if(u.equals(this.url)){
                        pageIndex = i;
                    }

                }
                Bundle b = new Bundle();
                b.putStringArrayList("urls", urls);
                b.putInt("pageIndex", pageIndex);
                Intent intent = new Intent(context, ViewImageListActivity.class);
                intent.putExtras(b);
                context.startActivity(intent);
            } else {
                //单图片模式
                Bundle b = new Bundle();
                b.putString("url", this.url);
                Intent intent = new Intent(context, ViewImageActivity.class);
                intent.putExtras(b);
                context.startActivity(intent);
            }
            // The click is tracked after the activity start in both modes.
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }
    }
}
