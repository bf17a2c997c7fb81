/*
 * Image view for a case picture in the reading detail page, which fits the whole picture centred
 * in its bounds and shows a placeholder drawable from construction until another image is set.
 */
package cn.dorvebex.android.learning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 读片详情中的病例图片：按比例完整显示在页面中；图片到达前显示占位图。
 */
public class ImageologyView extends ImageView {

    public ImageologyView(Context context) {
        // Passes null attributes, so the view gets the same scale type and placeholder as when it
        // is inflated from XML.
        this(context, null);
    }

    public ImageologyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        // shown until the case's picture has loaded
        setImageResource(cn.dorvebex.android.R.drawable.placeholder_adpic);
    }
}
