/*
 * An ImageSpan that draws a drawable resource inline in text, built from a context and resource
 * id.
 */
package cn.dorvebex.android.mr.widget;

import android.content.Context;
import android.text.style.ImageSpan;

/**
 * 文字中的图标（drawable 资源）
 */
public class DrawableResSpan extends ImageSpan {

    public DrawableResSpan(Context context, int drawableRes) {
        super(context, drawableRes);
    }
}
