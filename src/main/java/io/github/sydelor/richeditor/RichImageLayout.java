/*
 * A RelativeLayout subclass that adds no layout or drawing behaviour of its own.
 */
package io.github.sydelor.richeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RichImageLayout extends RelativeLayout {

    /**
     * Layout inflation calls this two-argument constructor, so the view can be declared in XML.
     */
    public RichImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
